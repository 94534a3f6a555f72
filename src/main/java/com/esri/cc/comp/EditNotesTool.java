package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.mo.cs.geom.BasePolygon;
import com.esri.mo.cs.geom.BasePolyline;
import com.esri.mo.cs.geom.FeatureGeometry;
import com.esri.mo.data.feat.Feature;
import com.esri.mo.data.feat.Fields;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.ui.bean.MarkupTool;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The edit notes tool of a CMap: a session on the features of the layer that was selected when it
 * started, its functions chosen by code. The function chosen last says what the mouse does: select
 * the features that a shape touches, add a feature of the layer's kind, or move the selected
 * features by a drag. Delete, attributes, undo and redo act at once.
 */
class EditNotesTool extends MarkupTool {
  private int function = 10;
  /** The points clicked so far for a select polygon, or for a line or a polygon being added. */
  private final List<Point2D> vertices = new ArrayList<Point2D>();

  /** Starts a session on the layer (null ends it), selecting by rectangle. */
  public void setLayer(FeatureLayer layer) {
    super.setLayer(layer);
    function = 10;
    vertices.clear();
  }

  /** 2 add, 3 delete, 4 modify, 5 attributes, 10-13 select by rectangle, circle, line, polygon, 16 undo, 17 redo. */
  void selectFunction(int function) {
    if (function == 3) {
      deleteSelectedFeatures();
    } else if (function == 5) {
      editAttributes();
    } else if (function == 16) {
      undo();
    } else if (function == 17) {
      redo();
    } else {
      this.function = function;
      vertices.clear();
      repaint();
    }
  }

  /** The selected feature's values in a dialog of the layer's fields. */
  private void editAttributes() {
    Feature feature = getSelectedFeature();
    if (feature == null) {
      return;
    }
    Fields fields = feature.getFields();
    JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
    JTextField[] boxes = new JTextField[fields.getNumFields()];
    for (int i = 1; i < boxes.length; i++) {
      panel.add(new JLabel(fields.getField(i).getName()));
      boxes[i] = new JTextField(feature.getDisplayValue(i), 20);
      panel.add(boxes[i]);
    }
    if (JOptionPane.showConfirmDialog(this, panel, Resource.getBundleText("MarkupToolBar_Attributes"),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      String[] texts = new String[boxes.length];
      for (int i = 1; i < boxes.length; i++) {
        texts[i] = boxes[i].getText();
      }
      setAttributes(texts);
    }
  }

  /** The kind of the layer's features: LayerInfo.POINT, LINE or POLYGON. */
  private int kind() {
    return getLayer().getLayerInfo().getType();
  }

  protected void used(Point a, Point b) {
    Point2D p = toWorld(a), q = toWorld(b);
    boolean click = a.distance(b) < 4;
    if (function == 2 && kind() == LayerInfo.POINT) {
      addFeature(new com.esri.mo.cs.geom.Point(q.getX(), q.getY()));
    } else if (function == 2 || function == 13) {
      // the second click of a double click gives no second point
      if (vertices.isEmpty() || toScreen(vertices.get(vertices.size() - 1)).distance(b) >= 4) {
        vertices.add(q);
      }
    } else if (function == 4 && !click) {
      moveSelectedFeatures(q.getX() - p.getX(), q.getY() - p.getY());
    } else if (function >= 10 && function <= 12 && click) {
      // a click selects the features within three pixels
      double r = map.getPixelToWorldTransform().distance(3);
      selectFeatures(new Rectangle2D.Double(q.getX() - r, q.getY() - r, 2 * r, 2 * r));
    } else if (function == 10) {
      Rectangle2D box = new Rectangle2D.Double();
      box.setFrameFromDiagonal(p, q);
      selectFeatures(box);
    } else if (function == 11) {
      double r = p.distance(q);
      selectFeatures(new Ellipse2D.Double(p.getX() - r, p.getY() - r, 2 * r, 2 * r));
    } else if (function == 12) {
      List<Point2D> line = new ArrayList<Point2D>();
      line.add(p);
      line.add(q);
      selectFeatures(path(line, false));
    }
    repaint();
  }

  /** A double click ends the select polygon, or the line or polygon being added. */
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() != 2 || (function != 13 && function != 2)) {
      return;
    }
    boolean polygon = function == 13 || kind() == LayerInfo.POLYGON;
    if (vertices.size() >= (polygon ? 3 : 2)) {
      if (function == 13) {
        selectFeatures(path(vertices, true));
      } else {
        addFeature((FeatureGeometry) path(vertices, polygon));
      }
    }
    vertices.clear();
    repaint();
  }

  /** A polygon (closed) or a line (open) through the points. */
  private static Path2D path(List<Point2D> points, boolean closed) {
    Path2D path = closed ? new BasePolygon(1) : new BasePolyline();
    for (int i = 0; i < points.size(); i++) {
      Point2D p = points.get(i);
      if (i == 0) {
        path.moveTo(p.getX(), p.getY());
      } else {
        path.lineTo(p.getX(), p.getY());
      }
    }
    if (closed) {
      path.closePath();
    }
    return path;
  }

  /** The points clicked so far, joined. */
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setColor(Color.blue);
    Point last = null;
    for (int i = 0; i < vertices.size(); i++) {
      Point s = toScreen(vertices.get(i));
      g.fillRect(s.x - 2, s.y - 2, 5, 5);
      if (last != null) {
        g.drawLine(last.x, last.y, s.x, s.y);
      }
      last = s;
    }
  }
}
