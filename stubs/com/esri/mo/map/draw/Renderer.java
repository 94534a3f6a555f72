// Stand-in for the map library's Renderer, written from this project's calls.
package com.esri.mo.map.draw;

import com.esri.mo.data.feat.Feature;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

public interface Renderer {
    /** The symbol the feature is drawn with; null: it is not drawn (label renderers draw no features). */
    default Symbol getSymbol(Feature feature) {
        return null;
    }

    /** The renderer's element of a project file's LAYER, or null when it writes none. */
    default ElementNode toAXL(XmlDocument doc) {
        return null;
    }
}
