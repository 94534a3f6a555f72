// Stand-in for the map library's ScaleBarElement, written from this project's calls.
package com.esri.mo.axl.ui;

import com.sun.xml.tree.ElementNode;

/** SCALEBAR scaleunits screenunits: written by the scale bar bean. */
public class ScaleBarElement extends ElementNode {
    public ScaleBarElement() {
        super("SCALEBAR");
    }

    public String getScaleUnits() {
        return getAttribute("scaleunits");
    }

    public String getScreenUnits() {
        return getAttribute("screenunits");
    }
}
