// Stand-in for the map library's Symbol, written from this project's calls.
package com.esri.mo.map.draw;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public interface Symbol {
    /** Draws a geometry (in map coordinates) with the symbol; a symbol that is no feature symbol draws nothing. */
    default void draw(Graphics2D g, AffineTransform worldToScreen, Object geometry) {
    }
}
