// Stand-in for the map library's PickEvent, written from this project's calls.
package com.esri.mo.ui.bean;

import com.esri.mo.data.feat.Cursor;
import java.util.EventObject;

/** The features found by a pick (e.g. the matches of an address search). */
public class PickEvent extends EventObject {
  private final Cursor cursor;

  public PickEvent(Object source, Cursor cursor) {
    super(source);
    this.cursor = cursor;
  }

  public Cursor getCursor() {
    return cursor;
  }
}
