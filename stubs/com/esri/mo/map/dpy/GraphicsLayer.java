// Stand-in for the map library's GraphicsLayer, written from this project's calls.
package com.esri.mo.map.dpy;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/** Graphic elements drawn over the map, in the order they were added. */
public class GraphicsLayer {
    private final List<Element> elements = new ArrayList<>();

    public synchronized void removeAllElements() {
        elements.clear();
    }

    public synchronized void addElement(Element element) {
        elements.add(element);
    }

    public synchronized void draw(Graphics2D g, AffineTransform worldToScreen) {
        for (Element e : elements) e.draw(g, worldToScreen);
    }
}
