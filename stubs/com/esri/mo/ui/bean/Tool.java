// Stand-in for the map library's mouse tool of the Map bean, written from this project's calls.
package com.esri.mo.ui.bean;

import com.esri.mo.cs.geom.Envelope;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/**
 * A transparent layer over a Map that takes its mouse drags. The built-in kinds zoom in, zoom out,
 * pan and select; subclasses override used(a, b) or the mouse methods for other work.
 */
public class Tool extends JComponent implements MouseListener, MouseMotionListener {
  public static final int ZOOM_IN = 1, ZOOM_OUT = 2, PAN = 3, SELECT = 4;

  private final int kind;
  /** The map the tool is on (set by Map.setMouseTool). */
  protected Map map;
  /** Start and current point of the drag under way, in pixels; null when none. */
  protected Point start, end;

  public Tool(int kind) {
    this.kind = kind;
    setOpaque(false);
    addMouseListener(this);
    addMouseMotionListener(this);
    ToolTipManager.sharedInstance().registerComponent(this);
    setCursor(Cursor.getPredefinedCursor(kind == PAN ? Cursor.MOVE_CURSOR : Cursor.CROSSHAIR_CURSOR));
  }

  /** The map's tip for the place under the mouse (the tool covers the map exactly). */
  public String getToolTipText(MouseEvent e) {
    return map == null ? null : map.getToolTipText(e);
  }

  public int getKind() {
    return kind;
  }

  protected Point2D toWorld(Point p) {
    return map.toWorld(p);
  }

  protected Point toScreen(Point2D p) {
    AffineTransform t = map.worldToScreen();
    Point2D s = t == null ? p : t.transform(p, null);
    return new Point((int) Math.round(s.getX()), (int) Math.round(s.getY()));
  }

  /** Does the tool's work for a drag from a to b (pixels); a click gives a == b. */
  protected void used(Point a, Point b) {
    Envelope view = map.getExtent();
    if (view == null) {
      return;
    }
    Point2D p = toWorld(a), q = toWorld(b);
    Envelope box = new Envelope(Math.min(p.getX(), q.getX()), Math.min(p.getY(), q.getY()),
        Math.abs(p.getX() - q.getX()), Math.abs(p.getY() - q.getY()));
    boolean click = a.distance(b) < 4;
    if (kind == ZOOM_IN || kind == ZOOM_OUT) {
      if (click) {
        view.setRect(q.getX() - view.width / 2, q.getY() - view.height / 2, view.width, view.height);
        view.grow(kind == ZOOM_IN ? 0.5 : 2);
      } else if (kind == ZOOM_IN) {
        view = box;
      } else {
        view.setRect(box.getCenterX() - view.width / 2, box.getCenterY() - view.height / 2, view.width, view.height);
        view.grow(Math.min(view.width / Math.max(box.width, 1e-12), view.height / Math.max(box.height, 1e-12)));
      }
      map.setExtent(view);
    } else if (kind == PAN && !click) {
      view.x += p.getX() - q.getX();
      view.y += p.getY() - q.getY();
      map.setExtent(view);
    } else if (kind == SELECT) {
      if (click) {
        double r = map.getPixelToWorldTransform().distance(3);
        box.setRect(q.getX() - r, q.getY() - r, 2 * r, 2 * r);
      }
      map.select(box);
    }
  }

  /** How far a pan drag has moved the map so far (the map shows its drawing moved by it). */
  Point panOffset() {
    return kind == PAN && start != null ? new Point(end.x - start.x, end.y - start.y) : null;
  }

  protected void paintComponent(Graphics g) {
    if (start != null && kind != PAN) {
      g.setColor(kind == SELECT ? Color.blue : Color.darkGray);
      g.drawRect(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.abs(start.x - end.x), Math.abs(start.y - end.y));
    }
  }

  public void mousePressed(MouseEvent e) {
    start = end = e.getPoint();
  }

  public void mouseDragged(MouseEvent e) {
    if (start != null) {
      end = e.getPoint();
      map.repaint();
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (start != null) {
      Point a = start, b = e.getPoint();
      start = end = null;
      map.repaint();
      used(a, b);
    }
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
  }
}
