// Stand-in for the map library's Envelope, written from this project's calls.
package com.esri.mo.cs.geom;

import java.awt.geom.Rectangle2D;

public class Envelope extends Rectangle2D.Double {
    public Envelope() {
    }

    public Envelope(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    public Envelope(Rectangle2D r) {
        super(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /** Scales the envelope about its centre by the given factor (1.05 grows it by 5%). */
    public void grow(double factor) {
        double w = width * factor, h = height * factor;
        setRect(getCenterX() - w / 2, getCenterY() - h / 2, w, h);
    }
}
