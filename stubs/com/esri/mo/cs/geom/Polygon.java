// Stand-in for the map library's Polygon, written from this project's calls.
package com.esri.mo.cs.geom;

import java.awt.Shape;

public interface Polygon extends Shape, FeatureGeometry {
}
