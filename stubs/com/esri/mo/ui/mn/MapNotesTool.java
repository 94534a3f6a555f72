// Stand-in for the map library's map notes tool, written from this project's calls.
package com.esri.mo.ui.mn;

import com.esri.mo.ui.bean.Tool;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

/**
 * Map notes on the map: a drag draws a note box and asks for its text, shown in the box (cancelled,
 * no note is drawn); a click selects the notes under it (drawn in a second colour), which
 * deleteSelected takes away. The notes are reported as text and taken back from such a report.
 */
public class MapNotesTool extends Tool {
  /** A note: its box in map coordinates and its text. */
  private static class Note {
    final Rectangle2D box;
    final String text;

    Note(Rectangle2D box, String text) {
      this.box = box;
      this.text = text;
    }
  }

  private final List<Note> notes = new ArrayList<>();
  private final List<Note> selected = new ArrayList<>();
  private boolean modified;

  public MapNotesTool() {
    super(0);
  }

  protected void used(Point a, Point b) {
    Point2D p = toWorld(a), q = toWorld(b);
    if (a.distance(b) < 4) {
      selected.clear();
      notes.stream().filter(n -> n.box.contains(q)).forEach(selected::add);
    } else {
      String text = JOptionPane.showInputDialog(this, "Note text:", "Map Notes", JOptionPane.PLAIN_MESSAGE);
      if (text != null) {
        notes.add(new Note(new Rectangle2D.Double(Math.min(p.getX(), q.getX()), Math.min(p.getY(), q.getY()),
            Math.abs(p.getX() - q.getX()), Math.abs(p.getY() - q.getY())), text));
        modified = true;
      }
    }
    repaint();
  }

  /** Takes the selected notes away. */
  public void deleteSelected() {
    modified |= notes.removeAll(selected);
    selected.clear();
    repaint();
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  public boolean isModified() {
    return modified;
  }

  /** One line per note: "NOTE minx miny maxx maxy text". */
  public String getMarkupReport() {
    StringBuilder b = new StringBuilder();
    for (Note n : notes) {
      Rectangle2D r = n.box;
      b.append("NOTE ").append(r.getMinX()).append(' ').append(r.getMinY()).append(' ')
          .append(r.getMaxX()).append(' ').append(r.getMaxY()).append(' ').append(n.text).append('\n');
    }
    return b.toString();
  }

  /** The notes of a report that getMarkupReport wrote take the place of those on the map. */
  public void setMarkupReport(String report) {
    notes.clear();
    selected.clear();
    for (String line : report.split("\n")) {
      String[] f = line.split(" ", 6);
      if (f.length >= 5 && f[0].equals("NOTE")) {
        double x = Double.parseDouble(f[1]), y = Double.parseDouble(f[2]);
        notes.add(new Note(new Rectangle2D.Double(x, y, Double.parseDouble(f[3]) - x, Double.parseDouble(f[4]) - y),
            f.length > 5 ? f[5] : ""));
      }
    }
    modified = false;
    repaint();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    for (Note n : notes) {
      Point a = toScreen(new Point2D.Double(n.box.getMinX(), n.box.getMaxY()));
      Point b = toScreen(new Point2D.Double(n.box.getMaxX(), n.box.getMinY()));
      g.setColor(selected.contains(n) ? Color.cyan : Color.magenta);
      g.drawRect(a.x, a.y, b.x - a.x, b.y - a.y);
      g.drawString(n.text, a.x + 3, a.y + g.getFontMetrics().getAscent() + 1);
    }
  }
}
