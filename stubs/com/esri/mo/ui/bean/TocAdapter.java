// Stand-in for the map library's TocAdapter, written from this project's calls.
package com.esri.mo.ui.bean;

public class TocAdapter implements TocListener {
  public void check(TocEvent e) {
  }

  public void focus(TocEvent e) {
  }

  public void key(TocEvent e) {
  }

  public void click(TocEvent e) {
  }

  public void swatch(TocEvent e) {
  }
}
