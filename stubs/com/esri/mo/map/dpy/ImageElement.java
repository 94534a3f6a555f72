// Stand-in for the map library's ImageElement, written from this project's calls.
package com.esri.mo.map.dpy;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/** An image (a marker) drawn centred on a map point at its own pixel size. */
public class ImageElement implements Element {
    private final Image image;
    private final double x, y;

    public ImageElement(Image image, double x, double y) {
        this.image = image;
        this.x = x;
        this.y = y;
    }

    public void draw(Graphics2D g, AffineTransform worldToScreen) {
        Point2D p = worldToScreen.transform(new Point2D.Double(x, y), null);
        g.drawImage(image, (int) p.getX() - image.getWidth(null) / 2, (int) p.getY() - image.getHeight(null) / 2, null);
    }
}
