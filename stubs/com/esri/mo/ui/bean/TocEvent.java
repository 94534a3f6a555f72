// Stand-in for the map library's TocEvent, written from this project's calls.
package com.esri.mo.ui.bean;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/** Something that happened on one legend of a Toc: a check box, a focus change, a key, a click or a swatch click. */
public class TocEvent extends EventObject {
  public static final int CHECK = 1, CLICK = 2, KEY = 3, FOCUS_GAINED = 4, SWATCH = 5;

  private final int id;
  private final Legend legend;
  private final InputEvent input;
  private final Swatch swatch;

  public TocEvent(Toc toc, int id, Legend legend, InputEvent input, Swatch swatch) {
    super(toc);
    this.id = id;
    this.legend = legend;
    this.input = input;
    this.swatch = swatch;
  }

  public int getID() {
    return id;
  }

  public Legend getLegend() {
    return legend;
  }

  public KeyEvent getKey() {
    return input instanceof KeyEvent ? (KeyEvent) input : null;
  }

  public MouseEvent getMouse() {
    return input instanceof MouseEvent ? (MouseEvent) input : null;
  }

  public Swatch getSwatch() {
    return swatch;
  }
}
