// Stand-in for the map library's ActionElement, written from this project's calls.
package com.esri.mo.axl.ui;

import com.sun.xml.tree.ElementNode;

/** ACTION name: one action shown on a toolbar. */
public class ActionElement extends ElementNode {
    public ActionElement() {
        super("ACTION");
    }

    public String getName() {
        return getAttribute("name");
    }

    public void setName(String name) {
        setAttribute("name", name);
    }
}
