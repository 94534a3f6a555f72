// Stand-in for the map library's OverviewMap, written from this project's calls.
package com.esri.mo.ui.bean;

import com.esri.mo.axl.ui.OverviewMapElement;
import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.map.dpy.DatasetLayer;
import com.esri.mo.map.dpy.Layer;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;

/**
 * A small map of the layers chosen for it, at their full extent, with the extent of the Map shown
 * as a red box. A click centres the map on that point.
 */
public class OverviewMap extends JPanel {
  private final List<Layer> layers = new ArrayList<>();
  private final Runnable follow = this::repaint;
  private Map map;

  public OverviewMap() {
    setBackground(Color.white);
    setPreferredSize(new Dimension(150, 150));
    addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        AffineTransform t = transform();
        Envelope view = map == null ? null : map.getExtent();
        if (t != null && view != null) {
          try {
            Point2D p = t.inverseTransform(e.getPoint(), null);
            view.setRect(p.getX() - view.width / 2, p.getY() - view.height / 2, view.width, view.height);
            map.setExtent(view);
          } catch (NoninvertibleTransformException ex) {
            // nothing drawn yet
          }
        }
      }
    });
  }

  public void setMap(Map m) {
    map = Map.rebind(map, m, follow);
    repaint();
  }

  public void addLayer(Layer layer) {
    if (!layers.contains(layer)) {
      layers.add(layer);
    }
    redraw();
  }

  public void removeLayer(Layer layer) {
    layers.remove(layer);
    redraw();
  }

  public boolean layerExists(Layer layer) {
    return layers.contains(layer);
  }

  public void redraw() {
    repaint();
  }

  /** The union of the extents of its layers (of the map's when it has none). */
  private AffineTransform transform() {
    Envelope e = null;
    for (Layer l : layers) {
      Envelope le = l instanceof DatasetLayer ? ((DatasetLayer) l).getExtent() : null;
      if (le != null) {
        if (e == null) {
          e = new Envelope(le);
        } else {
          Envelope.union(e, le, e);
        }
      }
    }
    if (e == null && map != null) {
      e = map.getFullExtent();
    }
    return e == null || getWidth() <= 0 ? null : Map.fit(e, getWidth(), getHeight());
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    AffineTransform t = transform();
    if (t == null) {
      return;
    }
    Graphics2D g2 = (Graphics2D) g;
    for (int i = layers.size() - 1; i >= 0; i--) {
      if (map != null && !Map.allLayers(map.getLayerset(), new ArrayList<>()).contains(layers.get(i))) {
        layers.remove(i); // taken off the map
      } else if (layers.get(i).isVisible()) {
        layers.get(i).draw(g2, t);
      }
    }
    Envelope view = map == null ? null : map.getExtent();
    if (view != null) {
      g2.setColor(Color.red);
      g2.draw(t.createTransformedShape(view));
    }
  }

  /** OVERVIEWMAP with one LAYER name="..." per layer shown. */
  public OverviewMapElement toAXL(XmlDocument doc) {
    OverviewMapElement e = (OverviewMapElement) doc.createElement("OVERVIEWMAP");
    for (Layer l : layers) {
      ElementNode layer = doc.createElement("LAYER");
      layer.setAttribute("name", l.getName());
      e.getChildNodes().add(layer);
    }
    return e;
  }

  /** Shows the map's layers named by the element. */
  public void fromAXL(OverviewMapElement e) {
    for (ElementNode layer : e.getChildNodes()) {
      Layer l = map == null ? null : map.getLayer(layer.getAttribute("name"));
      if (l != null) {
        addLayer(l);
      }
    }
  }
}
