// Stand-in for the map library's value map renderer (the project never names it), written for the project file's VALUEMAPRENDERER.
package com.esri.mo.map.draw;

import com.esri.mo.data.feat.Feature;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A symbol for each value of one field: VALUEMAPRENDERER lookupfield="FIELD" holding EXACT
 * value="..." elements, each with its symbol element. Features of other values are not drawn.
 */
public class BaseValueMapRenderer implements Renderer {
    private final String lookupField;
    private final LinkedHashMap<String, Symbol> classes = new LinkedHashMap<>();

    private BaseValueMapRenderer(String lookupField) {
        this.lookupField = lookupField;
    }

    public String getLookupField() {
        return lookupField;
    }

    /** The values and their symbols, in the file's order. */
    public Map<String, Symbol> getClasses() {
        return classes;
    }

    public Symbol getSymbol(Feature feature) {
        int i = feature.getFields() == null ? -1 : feature.getFields().findField(lookupField);
        return i < 0 ? null : classes.get(feature.getDisplayValue(i).trim());
    }

    public static BaseValueMapRenderer fromAXL(ElementNode e) {
        BaseValueMapRenderer r = new BaseValueMapRenderer(e.getAttribute("lookupfield"));
        for (ElementNode c : e.getChildNodes()) {
            if (c.getTagName().equals("EXACT")) r.classes.put(c.getAttribute("value").trim(), BaseSimpleSymbol.fromAXL(c));
        }
        return r;
    }

    public ElementNode toAXL(XmlDocument doc) {
        ElementNode e = doc.createElement("VALUEMAPRENDERER");
        e.setAttribute("lookupfield", lookupField);
        classes.forEach((value, symbol) -> {
            ElementNode c = doc.createElement("EXACT");
            c.setAttribute("value", value);
            if (symbol instanceof BaseSimpleSymbol s) c.getChildNodes().add(s.toAXL(doc));
            e.getChildNodes().add(c);
        });
        return e;
    }
}
