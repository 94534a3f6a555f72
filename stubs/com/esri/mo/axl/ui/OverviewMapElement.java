// Stand-in for the map library's OverviewMapElement, written from this project's calls.
package com.esri.mo.axl.ui;

import com.sun.xml.tree.ElementNode;

/** OVERVIEWMAP: written and read by the overview map bean. */
public class OverviewMapElement extends ElementNode {
    public OverviewMapElement() {
        super("OVERVIEWMAP");
    }
}
