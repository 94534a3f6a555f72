// Stand-in for the map library's BaseSimpleRenderer, written from this project's calls.
package com.esri.mo.map.draw;

import com.esri.mo.data.feat.Feature;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

/** One symbol for every feature; in a project file a SIMPLERENDERER holding its symbol element. */
public class BaseSimpleRenderer implements SimpleRenderer {
    private Symbol symbol;

    public BaseSimpleRenderer() {
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    public Symbol getSymbol(Feature feature) {
        return symbol;
    }

    public static BaseSimpleRenderer fromAXL(ElementNode e) {
        BaseSimpleRenderer r = new BaseSimpleRenderer();
        r.symbol = BaseSimpleSymbol.fromAXL(e);
        return r;
    }

    /** null for a symbol without a tag: a layer without a renderer is given that one again. */
    public ElementNode toAXL(XmlDocument doc) {
        ElementNode s = symbol instanceof BaseSimpleSymbol b ? b.toAXL(doc) : null;
        if (s == null) return null;
        ElementNode e = doc.createElement("SIMPLERENDERER");
        e.getChildNodes().add(s);
        return e;
    }
}
