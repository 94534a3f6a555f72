// Stand-in for the map library's BasePolygon, written from this project's calls.
package com.esri.mo.cs.geom;

import java.awt.Shape;
import java.awt.geom.Path2D;

/** A polygon of closed rings; holes by the even-odd rule. */
public class BasePolygon extends Path2D.Double implements Polygon {
    public BasePolygon(int parts) {
        super(WIND_EVEN_ODD);
    }

    public BasePolygon(Shape shape) {
        super(WIND_EVEN_ODD);
        append(shape, false);
    }

    /** Appends the ring as a closed part (parts are kept in the order they are set). */
    public void setExteriorRing(BaseRing ring, int index) {
        double[] xs = ring.points.xs, ys = ring.points.ys;
        for (int i = 0; i < xs.length; i++) {
            if (i == 0) moveTo(xs[i], ys[i]); else lineTo(xs[i], ys[i]);
        }
        closePath();
    }
}
