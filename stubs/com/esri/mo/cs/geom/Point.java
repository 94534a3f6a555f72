// Stand-in for the map library's Point, written from this project's calls.
package com.esri.mo.cs.geom;

import java.awt.geom.Point2D;

public class Point extends Point2D.Double implements FeatureGeometry {
    public Point(double x, double y) {
        super(x, y);
    }
}
