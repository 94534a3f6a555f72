// Stand-in for the map library's simple polygon, line and marker symbols (the project never names them), written for the project file's symbols.
package com.esri.mo.map.draw;

import com.esri.mo.cs.geom.BasePolyline;
import com.esri.mo.map.dpy.BaseFeatureElement;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * One colour: a project file's SIMPLEPOLYGONSYMBOL, SIMPLELINESYMBOL or SIMPLEMARKERSYMBOL
 * (color="r,g,b"), or, without a tag, a symbol made for any kind of feature.
 */
public class BaseSimpleSymbol implements Symbol {
    private static final List<String> TAGS = List.of("SIMPLEPOLYGONSYMBOL", "SIMPLELINESYMBOL", "SIMPLEMARKERSYMBOL");
    private final String tag;
    private final Color color;

    public BaseSimpleSymbol(String tag, Color color) {
        this.tag = tag;
        this.color = color;
    }

    /** Points as squares, lines as paths, polygons filled and outlined, in the colour. */
    public void draw(Graphics2D g, AffineTransform worldToScreen, Object geometry) {
        BaseFeatureElement.drawGeometry(g, worldToScreen, geometry, color);
    }

    /** Draws the symbol on a w by h picture: a line across for a line symbol, a point for a marker, else a box. */
    public void drawSample(Graphics2D g, int w, int h) {
        Object sample = new Rectangle2D.Double(3, 3, w - 6, h - 6);
        if (TAGS.get(1).equals(tag)) {
            BasePolyline line = new BasePolyline();
            line.moveTo(3, h / 2.0);
            line.lineTo(w - 3, h / 2.0);
            sample = line;
        } else if (TAGS.get(2).equals(tag)) {
            sample = new Point2D.Double(w / 2.0, h / 2.0);
        }
        draw(g, new AffineTransform(), sample);
    }

    /** The symbol of the first symbol element among the element's children, or null. */
    static BaseSimpleSymbol fromAXL(ElementNode parent) {
        for (ElementNode e : parent.getChildNodes()) {
            if (TAGS.contains(e.getTagName())) {
                String[] rgb = e.getAttribute("color").split(",");
                return new BaseSimpleSymbol(e.getTagName(), new Color(Integer.parseInt(rgb[0].trim()),
                        Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())));
            }
        }
        return null;
    }

    /** The symbol element; null for a symbol without a tag. */
    ElementNode toAXL(XmlDocument doc) {
        if (tag == null) return null;
        ElementNode e = doc.createElement(tag);
        e.setAttribute("color", color.getRed() + "," + color.getGreen() + "," + color.getBlue());
        return e;
    }
}
