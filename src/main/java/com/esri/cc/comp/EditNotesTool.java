package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.mo.ui.bean.MarkupTool;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The edit notes tool of a CMap: the notes session's functions, chosen by code. Drags add a note,
 * move the selected notes or select notes by a shape, as the function chosen last says.
 */
class EditNotesTool extends MarkupTool {
  /** A note: its box on the map and its text attribute. */
  static class Note extends Rectangle2D.Double {
    String text;

    Note(Rectangle2D box, String text) {
      super(box.getX(), box.getY(), box.getWidth(), box.getHeight());
      this.text = text;
    }
  }

  private int function = 2;
  private final Path2D.Double polygon = new Path2D.Double();
  private boolean polygonStarted;
  /** The notes as they were before each change, and before each undo. */
  private final Deque<List<Note>> undos = new ArrayDeque<>(), redos = new ArrayDeque<>();

  /** 2 add, 3 delete, 4 modify, 5 attributes, 10-13 select by rectangle, circle, line, polygon, 16 undo, 17 redo. */
  void selectFunction(int function) {
    if (function == 3 && !selected.isEmpty()) {
      change();
      notes.removeIf(n -> selected.stream().anyMatch(m -> m == n));
      selected.clear();
    } else if (function == 5 && !selected.isEmpty()) {
      String text = JOptionPane.showInputDialog(this, Resource.getBundleText("MarkupToolBar_Attributes"),
          ((Note) selected.get(0)).text);
      if (text != null) {
        change();
        for (Rectangle2D n : selected) {
          ((Note) n).text = text;
        }
      }
    } else if (function == 16 || function == 17) {
      Deque<List<Note>> from = function == 16 ? undos : redos;
      if (!from.isEmpty()) {
        (function == 16 ? redos : undos).push(copy());
        notes.clear();
        notes.addAll(from.pop());
        selected.clear();
        setModified(true);
      }
    } else if (function != 3 && function != 5) {
      this.function = function;
      polygon.reset();
      polygonStarted = false;
    }
    repaint();
  }

  /** Keeps the notes as they are for undo, before a change. */
  private void change() {
    undos.push(copy());
    redos.clear();
    setModified(true);
  }

  private List<Note> copy() {
    List<Note> copy = new ArrayList<>();
    for (Rectangle2D n : notes) {
      copy.add(new Note(n, ((Note) n).text));
    }
    return copy;
  }

  protected void used(Point a, Point b) {
    Point2D p = toWorld(a), q = toWorld(b);
    boolean click = a.distance(b) < 4;
    Rectangle2D box = new Rectangle2D.Double();
    box.setFrameFromDiagonal(p, q);
    if (function == 2 && !click) {
      change();
      notes.add(new Note(box, ""));
    } else if (function == 4 && !click && !selected.isEmpty()) {
      change();
      for (Rectangle2D n : selected) {
        n.setRect(n.getX() + q.getX() - p.getX(), n.getY() + q.getY() - p.getY(), n.getWidth(), n.getHeight());
      }
    } else if (function == 13) {
      if (polygonStarted) {
        polygon.lineTo(q.getX(), q.getY());
      } else {
        polygon.moveTo(q.getX(), q.getY());
        polygonStarted = true;
      }
    } else if (function >= 10 && function <= 12 && click) {
      // a click selects the notes within three pixels
      double r = toWorld(new Point(b.x + 3, b.y)).distance(q);
      select(new Rectangle2D.Double(q.getX() - r, q.getY() - r, 2 * r, 2 * r));
    } else if (function >= 10 && function <= 12) {
      double r = p.distance(q);
      select(function == 10 ? box : function == 11 ? new Ellipse2D.Double(p.getX() - r, p.getY() - r, 2 * r, 2 * r)
          : new Line2D.Double(p, q));
    }
    repaint();
  }

  public void mouseClicked(MouseEvent e) {
    if (function == 13 && polygonStarted && e.getClickCount() == 2) {
      polygon.closePath();
      select(polygon);
      polygon.reset();
      polygonStarted = false;
      repaint();
    }
  }

  private void select(Shape shape) {
    selected.clear();
    for (Rectangle2D n : notes) {
      if (shape.intersects(n)) {
        selected.add(n);
      }
    }
  }

  /** The stand-in's line for each note, with the note's text at its end. */
  public String getMarkupReport() {
    String[] lines = super.getMarkupReport().split("\n");
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < notes.size(); i++) {
      b.append(lines[i]).append(' ').append(((Note) notes.get(i)).text).append('\n');
    }
    return b.toString();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    for (Rectangle2D n : notes) {
      Point s = toScreen(new Point2D.Double(n.getMinX(), n.getMaxY()));
      g.drawString(((Note) n).text, s.x + 2, s.y + 12);
    }
  }
}
