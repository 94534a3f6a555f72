// Stand-in for the map library's MarkupTool (edit notes), written from this project's calls.
package com.esri.mo.ui.bean;

import com.esri.mo.cs.geom.BasePolygon;
import com.esri.mo.cs.geom.BasePolyline;
import com.esri.mo.cs.geom.FeatureGeometry;
import com.esri.mo.data.feat.BaseFeature;
import com.esri.mo.data.feat.BaseFeatureClass;
import com.esri.mo.data.feat.BaseFields;
import com.esri.mo.data.feat.BaseSpatialFilter;
import com.esri.mo.data.feat.Feature;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.map.dpy.BaseFeatureLayer;
import com.esri.mo.map.dpy.FeatureLayer;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import org.locationtech.jts.io.WKTWriter;

/**
 * An edit notes session on a layer: the notes are changes to the layer's features. The session
 * edits a copy of them, which the map draws in the layer's place until the session ends; the data
 * is never written. The notes can be reported as text or posted to a server; subclasses say what
 * the mouse does.
 */
public class MarkupTool extends Tool {
  private boolean modified;
  /** The layer of the session and the session's copy of it; null without a session. */
  private BaseFeatureLayer layer, copy;
  /** The copy's feature values as they were before each change, and before each undo. */
  private final Deque<List<Object[]>> undos = new ArrayDeque<>(), redos = new ArrayDeque<>();

  public MarkupTool() {
    super(0);
  }

  public void clearSelection() {
    if (copy != null) {
      copy.setSelectionSet(null);
    }
    redraw();
  }

  // ---- the edit notes session on a layer

  /** Starts a session on the layer's features, with the layer's selection; null ends it (the map draws the layer's data again). */
  public void setLayer(FeatureLayer featureLayer) {
    if (layer != null) {
      layer.showCopy(null);
    }
    layer = (BaseFeatureLayer) featureLayer;
    copy = null;
    undos.clear();
    redos.clear();
    modified = false;
    if (layer != null) {
      BaseFeatureClass data = data(layer);
      copy = layer.copyWith(new BaseFeatureClass(data.getName(), (BaseFields) data.getFields()));
      restore(data.getFeatures().stream().map(MarkupTool::values).toList());
      copy.setSelectionSet(layer.getSelectionSet());
      layer.showCopy(copy);
    }
    redraw();
  }

  public FeatureLayer getLayer() {
    return layer;
  }

  /** The session's features that the shape (map coordinates) touches become the selection. */
  public void selectFeatures(Shape area) {
    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setGeometry(area);
    filter.setSpatialRelation(1);
    copy.setSelectionSet(copy.select(filter));
    redraw();
  }

  /** The first selected feature, or null. */
  public Feature getSelectedFeature() {
    List<BaseFeature> features = selectedFeatures();
    return features.isEmpty() ? null : features.get(0);
  }

  /** Adds a feature of the geometry, with no attribute values. */
  public void addFeature(FeatureGeometry geometry) {
    Object[] values = new Object[data(copy).getFields().getNumFields()];
    values[0] = geometry;
    change();
    data(copy).addFeature(values);
    redraw();
  }

  public void moveSelectedFeatures(double dx, double dy) {
    AffineTransform t = AffineTransform.getTranslateInstance(dx, dy);
    setSelectedGeometries(g -> {
      if (g instanceof Point2D p) {
        Point2D q = t.transform(p, null);
        return new com.esri.mo.cs.geom.Point(q.getX(), q.getY());
      }
      Shape moved = t.createTransformedShape((Shape) g);
      if (g instanceof BasePolyline) {
        BasePolyline line = new BasePolyline();
        line.append(moved, false);
        return line;
      }
      return new BasePolygon(moved);
    });
    redraw();
  }

  /** Takes the selected features off the map for the session. */
  public void deleteSelectedFeatures() {
    setSelectedGeometries(g -> null);
    copy.setSelectionSet(null);
    redraw();
  }

  /** Gives each selected feature the geometry that the function makes of its own (null: deleted), as one change. */
  private void setSelectedGeometries(UnaryOperator<FeatureGeometry> function) {
    List<BaseFeature> features = selectedFeatures();
    if (!features.isEmpty()) {
      change();
    }
    for (BaseFeature f : features) {
      Object[] values = values(f);
      values[0] = function.apply(f.getGeometry());
      f.setValues(values);
    }
  }

  /** The first selected feature takes the texts for its attribute fields (by field index; an empty text is no value) where they differ from its values. */
  public void setAttributes(String[] texts) {
    BaseFeature f = (BaseFeature) getSelectedFeature();
    Object[] values = f == null ? new Object[0] : values(f);
    boolean changed = false;
    for (int i = 1; i < values.length && i < texts.length; i++) {
      if (texts[i] != null && !texts[i].equals(f.getDisplayValue(i))) {
        values[i] = texts[i].isEmpty() ? null : texts[i];
        changed = true;
      }
    }
    if (changed) {
      change();
      f.setValues(values);
      redraw();
    }
  }

  public void undo() {
    step(undos, redos);
  }

  public void redo() {
    step(redos, undos);
  }

  private void step(Deque<List<Object[]>> from, Deque<List<Object[]>> to) {
    if (!from.isEmpty()) {
      to.push(state());
      restore(from.pop());
      modified = true;
      redraw();
    }
  }

  /** Keeps the session's features as they are for undo, before a change. */
  private void change() {
    undos.push(state());
    redos.clear();
    modified = true;
  }

  private List<Object[]> state() {
    return data(copy).getFeatures().stream().map(MarkupTool::values).toList();
  }

  private void restore(List<Object[]> state) {
    BaseFeatureClass features = data(copy);
    features.getFeatures().clear();
    for (Object[] values : state) {
      features.addFeature(values.clone());
    }
  }

  private List<BaseFeature> selectedFeatures() {
    List<BaseFeature> found = new ArrayList<>();
    SelectionSet set = copy == null ? null : copy.getSelectionSet();
    for (Iterator it = set == null ? null : set.iterator(); it != null && it.hasNext(); ) {
      Object f = data(copy).getData((Comparable) it.next());
      if (f instanceof BaseFeature b && b.getGeometry() != null) {
        found.add(b);
      }
    }
    return found;
  }

  private static BaseFeatureClass data(BaseFeatureLayer layer) {
    return (BaseFeatureClass) layer.getFeatureClass();
  }

  /** A feature's values in field order (values[0] its geometry, null once deleted). */
  private static Object[] values(Feature f) {
    Object[] values = new Object[f.getFields().getNumFields()];
    for (int i = 0; i < values.length; i++) {
      values[i] = f.getValue(i);
    }
    return values;
  }

  private void redraw() {
    if (map != null) {
      map.redraw();
    }
    repaint();
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  public boolean isModified() {
    return modified;
  }

  /**
   * Without a session, nothing. In a session, "LAYER" and the layer's name, then a line per feature
   * the session added, moved, deleted or gave other values: the change (ADDED, MOVED, ATTRIBUTES,
   * MOVED+ATTRIBUTES or DELETED), the feature's id, its geometry as WKT and its values as
   * FIELD=value, tab separated.
   */
  public String getMarkupReport() {
    if (layer == null) {
      return "";
    }
    StringBuilder b = new StringBuilder();
    b.append("LAYER\t").append(layer.getName()).append('\n');
    List<BaseFeature> before = data(layer).getFeatures(), now = data(copy).getFeatures();
    for (int id = 0; id < now.size(); id++) {
      BaseFeature was = id < before.size() ? before.get(id) : null, is = now.get(id);
      boolean gone = is.getGeometry() == null;
      String change;
      if (was == null) {
        change = gone ? null : "ADDED";
      } else if (gone) {
        change = was.getGeometry() == null ? null : "DELETED";
      } else {
        boolean moved = !wkt(was).equals(wkt(is)), attributes = false;
        for (int i = 1; i < was.getFields().getNumFields(); i++) {
          attributes |= !Objects.equals(was.getValue(i), is.getValue(i));
        }
        change = moved && attributes ? "MOVED+ATTRIBUTES" : moved ? "MOVED" : attributes ? "ATTRIBUTES" : null;
      }
      if (change != null) {
        BaseFeature f = gone ? was : is;
        b.append(change).append('\t').append(id).append('\t').append(wkt(f));
        for (int i = 1; i < f.getFields().getNumFields(); i++) {
          b.append('\t').append(f.getFields().getField(i).getName()).append('=').append(f.getDisplayValue(i));
        }
        b.append('\n');
      }
    }
    return b.toString();
  }

  private static String wkt(Feature f) {
    return f.getGeometry() == null ? "" : new WKTWriter().write(FeatureGeometry.toJts(f.getGeometry()));
  }

  /** Whether the server answers at the address. */
  public boolean ping(URL url) {
    try {
      HttpURLConnection c = (HttpURLConnection) url.openConnection();
      c.setConnectTimeout(10000);
      return c.getResponseCode() < 400;
    } catch (IOException | ClassCastException e) {
      return false;
    }
  }

  /** Posts the description and the report to the server; when it is taken and clear is set, the notes count as saved. */
  public boolean submitSession(URL url, String description, boolean clear) {
    try {
      HttpURLConnection c = (HttpURLConnection) url.openConnection();
      c.setDoOutput(true);
      c.setRequestMethod("POST");
      String body = "description=" + URLEncoder.encode(description, StandardCharsets.UTF_8)
          + "&notes=" + URLEncoder.encode(getMarkupReport(), StandardCharsets.UTF_8);
      try (OutputStream out = c.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
      boolean ok = c.getResponseCode() < 400;
      if (ok && clear) {
        modified = false;
      }
      return ok;
    } catch (IOException | ClassCastException e) {
      return false;
    }
  }
}
