// Stand-in for the map library's graphics Element, written from this project's calls.
package com.esri.mo.map.dpy;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public interface Element {
    /** Draws the element; worldToScreen maps map coordinates to the graphics' pixels. */
    void draw(Graphics2D g, AffineTransform worldToScreen);
}
