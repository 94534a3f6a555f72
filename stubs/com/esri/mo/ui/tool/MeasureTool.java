// Stand-in for the map library's MeasureTool, written from this project's calls.
package com.esri.mo.ui.tool;

import com.esri.mo.ui.bean.Tool;
import com.esri.mo.util.Units;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures lines on the map: each click adds a point, a double click ends the line. Shows the
 * last segment, the line and the total of all lines since clearMeasureTotals. In decimal degrees
 * the lengths are taken along the great circle (a degree of arc is Units' degree at the equator).
 */
public class MeasureTool extends Tool {
  private static final String[] UNIT_NAMES = {"degrees", "in", "cm", "ft", "mi", "m", "km", "degrees"};
  private final List<Point2D> points = new ArrayList<>();
  /** The lines ended since the totals were cleared, in meters on the ground (Units code 5). */
  private double total;
  private int unit = -1;
  private Point mouse;

  public MeasureTool() {
    super(0);
  }

  /** The unit distances are shown in (a com.esri.mo.util.Units code); -1 shows map units. */
  public void setMeasureUnit(int unit) {
    this.unit = unit;
    repaint();
  }

  public void clearMeasureTotals() {
    points.clear();
    total = 0;
    repaint();
  }

  protected void used(Point a, Point b) {
    points.add(toWorld(b));
    repaint();
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      total += Units.convert(length(points), map.getMapUnit(), 5);
      points.clear();
      repaint();
    }
  }

  public void mouseMoved(MouseEvent e) {
    mouse = e.getPoint();
    repaint();
  }

  /** In map units; in decimal degrees (x longitude, y latitude) the degrees of arc along the great circle. */
  private double length(List<Point2D> line) {
    boolean degrees = map.getMapUnit() == 0 || map.getMapUnit() == 7;
    double d = 0;
    for (int i = 1; i < line.size(); i++) {
      Point2D a = line.get(i - 1), b = line.get(i);
      if (degrees) {
        double h = Math.pow(Math.sin(Math.toRadians(b.getY() - a.getY()) / 2), 2) + Math.cos(Math.toRadians(a.getY()))
            * Math.cos(Math.toRadians(b.getY())) * Math.pow(Math.sin(Math.toRadians(b.getX() - a.getX()) / 2), 2);
        d += Math.toDegrees(2 * Math.asin(Math.min(1, Math.sqrt(h))));
      } else {
        d += a.distance(b);
      }
    }
    return d;
  }

  /** A length in map units, in the unit shown. */
  private double shown(double d) {
    return unit < 0 ? d : Units.convert(d, map.getMapUnit(), unit);
  }

  public void paintComponent(Graphics g) {
    List<Point2D> line = new ArrayList<>(points);
    if (mouse != null && !line.isEmpty()) {
      line.add(toWorld(mouse));
    }
    g.setColor(Color.red);
    Point last = null;
    for (Point2D p : line) {
      Point s = toScreen(p);
      if (last != null) {
        g.drawLine(last.x, last.y, s.x, s.y);
      }
      last = s;
    }
    String name = unit < 0 ? "map units" : UNIT_NAMES[unit];
    double lineLength = length(line);
    double segment = line.size() < 2 ? 0 : lineLength - length(line.subList(0, line.size() - 1));
    String text = String.format("Segment: %.2f %s   Line: %.2f %s   Total: %.2f %s", shown(segment), name,
        shown(lineLength), name, shown(Units.convert(total, 5, map.getMapUnit()) + lineLength), name);
    g.setColor(Color.black);
    g.drawString(text, 6, 6 + g.getFontMetrics().getAscent());
  }
}
