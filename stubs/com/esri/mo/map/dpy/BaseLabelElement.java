// Stand-in for the map library's BaseLabelElement, written from this project's calls.
package com.esri.mo.map.dpy;

import com.esri.mo.map.draw.SimpleTextSymbol;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/** A text whose lower left corner sits at a map point, turned by angle degrees. */
public class BaseLabelElement implements Element {
    private final String text;
    private final double x, y, angle;
    private final SimpleTextSymbol symbol;

    public BaseLabelElement(String text, double x, double y, double angle, SimpleTextSymbol symbol) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.symbol = symbol;
    }

    public void draw(Graphics2D g, AffineTransform worldToScreen) {
        Point2D p = worldToScreen.transform(new Point2D.Double(x, y), null);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(p.getX(), p.getY());
        g2.rotate(-Math.toRadians(angle));
        g2.setFont(symbol.getFont());
        FontMetrics fm = g2.getFontMetrics();
        if (symbol.getBlockOut() != null) {
            g2.setColor(symbol.getBlockOut());
            g2.fillRect(-2, -fm.getAscent() - 1, fm.stringWidth(text) + 4, fm.getHeight() + 2);
        }
        g2.setColor(symbol.getColor());
        g2.drawString(text, 0, 0);
        g2.dispose();
    }
}
