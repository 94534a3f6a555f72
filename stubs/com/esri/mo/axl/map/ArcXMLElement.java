// Stand-in for the map library's ArcXMLElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.sun.xml.tree.ElementNode;

/** The root of a project file: ARCXML version="1.1" holding one CONFIG. */
public class ArcXMLElement extends ElementNode {
    public ArcXMLElement() {
        super("ARCXML");
        setAttribute("version", "1.1");
    }

    public ConfigElement getConfig() {
        return child(ConfigElement.class);
    }

    public void setConfig(ConfigElement config) {
        setChild(ConfigElement.class, config);
    }

    /** True from version 1.1 on (the version this stand-in writes). */
    public boolean isNewAXLVersion() {
        return getAttribute("version").compareTo("1.1") >= 0;
    }
}
