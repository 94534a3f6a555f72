// Stand-in for the map library's pixel-to-world transform, written from this project's calls.
package com.esri.mo.ui.bean;

/** Converts screen distances of a Map into map units at its current extent. */
public class PixelToWorld {
  private final double unitsPerPixel;

  public PixelToWorld(double unitsPerPixel) {
    this.unitsPerPixel = unitsPerPixel;
  }

  public double distance(double pixels) {
    return pixels * unitsPerPixel;
  }
}
