// Stand-in for the map library's map notes tool, written from this project's calls.
package com.esri.mo.ui.mn;

import com.esri.mo.ui.bean.MarkupTool;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import javax.swing.JOptionPane;

/**
 * Map notes: markup whose drag asks for the note's text, shown in its box (cancelled, no note is
 * drawn); a click selects as in markup, and deleteSelected takes the selected notes away. The
 * report gives each note's text after its box, and a report taken back shows its notes again.
 */
public class MapNotesTool extends MarkupTool {
  /** A note's box in map coordinates, with its text. */
  private static class Note extends Rectangle2D.Double {
    final String text;

    Note(double x0, double y0, double x1, double y1, String text) {
      super(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
      this.text = text;
    }
  }

  protected void used(Point a, Point b) {
    if (a.distance(b) < 4) {
      super.used(a, b);
      return;
    }
    String text = JOptionPane.showInputDialog(this, "Note text:", "Map Notes", JOptionPane.PLAIN_MESSAGE);
    if (text != null) {
      Point2D p = toWorld(a), q = toWorld(b);
      notes.add(new Note(p.getX(), p.getY(), q.getX(), q.getY(), text));
      setModified(true);
      repaint();
    }
  }

  /** Takes the selected notes away. */
  public void deleteSelected() {
    if (notes.removeIf(n -> selected.stream().anyMatch(s -> s == n))) {
      setModified(true);
    }
    clearSelection();
  }

  /** The markup line of each note ("NOTE minx miny maxx maxy") with the note's text after it. */
  public String getMarkupReport() {
    String[] boxes = super.getMarkupReport().split("\n");
    StringBuilder report = new StringBuilder();
    for (int i = 0; i < notes.size(); i++) {
      report.append(boxes[i]).append(' ').append(((Note) notes.get(i)).text).append('\n');
    }
    return report.toString();
  }

  /** The notes of a report that getMarkupReport wrote take the place of those on the map. */
  public void setMarkupReport(String report) {
    notes.clear();
    selected.clear();
    for (String line : report.split("\n")) {
      String[] f = line.split(" ", 6);
      if (f.length >= 5 && f[0].equals("NOTE")) {
        notes.add(new Note(Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]),
            Double.parseDouble(f[4]), f.length > 5 ? f[5] : ""));
      }
    }
    setModified(false);
    repaint();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setColor(Color.darkGray);
    for (Rectangle2D n : notes) {
      Point corner = toScreen(new Point2D.Double(n.getMinX(), n.getMaxY()));
      g.drawString(((Note) n).text, corner.x + 3, corner.y + g.getFontMetrics().getAscent() + 1);
    }
  }
}
