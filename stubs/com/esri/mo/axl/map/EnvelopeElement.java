// Stand-in for the map library's EnvelopeElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.esri.mo.cs.geom.Envelope;
import com.sun.xml.tree.ElementNode;

/** ENVELOPE minx miny maxx maxy. */
public class EnvelopeElement extends ElementNode {
    public EnvelopeElement() {
        super("ENVELOPE");
    }

    public Envelope createEnvelope() {
        double minx = Double.parseDouble(getAttribute("minx"));
        double miny = Double.parseDouble(getAttribute("miny"));
        return new Envelope(minx, miny, Double.parseDouble(getAttribute("maxx")) - minx,
                Double.parseDouble(getAttribute("maxy")) - miny);
    }
}
