// Stand-in for the map library's ToolBarElement, written from this project's calls.
package com.esri.mo.axl.ui;

import com.sun.xml.tree.ElementNode;

/** TOOLBAR: its ACTION children. */
public class ToolBarElement extends ElementNode {
    public ToolBarElement() {
        super("TOOLBAR");
    }

    public void addAction(ActionElement action) {
        getChildNodes().add(action);
    }

    public ActionElement[] getActions() {
        return children(ActionElement.class);
    }
}
