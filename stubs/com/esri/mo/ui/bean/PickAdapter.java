// Stand-in for the map library's PickAdapter, written from this project's calls.
package com.esri.mo.ui.bean;

public class PickAdapter implements PickListener {
  public void foundData(PickEvent e) {
  }
}
