// Stand-in for the map library's PropertiesElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.sun.xml.tree.ElementNode;

/** PROPERTIES of a MAP: holds the ENVELOPE of the extent. */
public class PropertiesElement extends ElementNode {
    public PropertiesElement() {
        super("PROPERTIES");
    }

    public EnvelopeElement getExtent() {
        return child(EnvelopeElement.class);
    }
}
