// Stand-in for the map library's MarkupTool (edit notes), written from this project's calls.
package com.esri.mo.ui.bean;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Edit notes on the map: a drag draws a note box (map coordinates), a click selects the boxes
 * under it (drawn in a second colour). The notes can be reported as text or posted to a server.
 */
public class MarkupTool extends Tool {
  /** The notes (map coordinates) and the selected ones; subclasses work on them. */
  protected final List<Rectangle2D> notes = new ArrayList<>();
  protected final List<Rectangle2D> selected = new ArrayList<>();
  private boolean modified;

  public MarkupTool() {
    super(0);
  }

  protected void used(Point a, Point b) {
    Point2D p = toWorld(a), q = toWorld(b);
    Rectangle2D r = new Rectangle2D.Double(Math.min(p.getX(), q.getX()), Math.min(p.getY(), q.getY()),
        Math.abs(p.getX() - q.getX()), Math.abs(p.getY() - q.getY()));
    if (a.distance(b) < 4) {
      selected.clear();
      notes.stream().filter(n -> n.contains(q)).forEach(selected::add);
    } else {
      notes.add(r);
      modified = true;
    }
    repaint();
  }

  public void clearSelection() {
    selected.clear();
    repaint();
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  public boolean isModified() {
    return modified;
  }

  /** One line per note: "NOTE minx miny maxx maxy". */
  public String getMarkupReport() {
    StringBuilder b = new StringBuilder();
    for (Rectangle2D n : notes) {
      b.append("NOTE ").append(n.getMinX()).append(' ').append(n.getMinY()).append(' ')
          .append(n.getMaxX()).append(' ').append(n.getMaxY()).append('\n');
    }
    return b.toString();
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

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    AffineTransform t = map.worldToScreen();
    if (t != null) {
      for (Rectangle2D n : notes) {
        g.setColor(selected.contains(n) ? Color.cyan : Color.magenta);
        ((Graphics2D) g).draw(t.createTransformedShape(n));
      }
    }
  }
}
