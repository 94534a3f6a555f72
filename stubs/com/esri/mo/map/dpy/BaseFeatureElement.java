// Stand-in for the map library's BaseFeatureElement, written from this project's calls.
package com.esri.mo.map.dpy;

import com.esri.mo.cs.geom.BasePolyline;
import com.esri.mo.data.feat.BaseFeature;
import com.esri.mo.map.draw.Renderer;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** A feature drawn on a graphics layer (translucent red fill, red outline). */
public class BaseFeatureElement implements Element {
    private final BaseFeature feature;

    public BaseFeatureElement(BaseFeature feature, Renderer renderer, Renderer selectionRenderer) {
        this.feature = feature;
    }

    public void draw(Graphics2D g, AffineTransform worldToScreen) {
        drawGeometry(g, worldToScreen, feature.getGeometry(), Color.red);
    }

    /** Draws a point as a 6-pixel square, a line as a path and a polygon filled and outlined. */
    public static void drawGeometry(Graphics2D g, AffineTransform t, Object geometry, Color color) {
        g.setColor(color);
        g.setStroke(new BasicStroke(1.5f));
        if (geometry instanceof Point2D p) {
            Point2D s = t.transform(p, null);
            g.fill(new Rectangle2D.Double(s.getX() - 3, s.getY() - 3, 6, 6));
        } else if (geometry instanceof Shape shape) {
            Shape s = t.createTransformedShape(shape);
            if (!(geometry instanceof BasePolyline)) {
                g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 70));
                g.fill(s);
                g.setColor(color);
            }
            g.draw(s);
        }
    }
}
