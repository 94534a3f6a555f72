// Stand-in for the map library's TocListener, written from this project's calls.
package com.esri.mo.ui.bean;

import java.util.EventListener;

/** Told about what happens on the legends of a Toc. */
public interface TocListener extends EventListener {
  void check(TocEvent e);

  void focus(TocEvent e);

  void key(TocEvent e);

  void click(TocEvent e);

  void swatch(TocEvent e);
}
