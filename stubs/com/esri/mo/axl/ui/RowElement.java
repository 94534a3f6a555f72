// Stand-in for the map library's RowElement, written from this project's calls.
package com.esri.mo.axl.ui;

import com.sun.xml.tree.ElementNode;

/** ROW: its TOOLBAR children. */
public class RowElement extends ElementNode {
    public RowElement() {
        super("ROW");
    }

    public void addToolBar(ToolBarElement toolBar) {
        getChildNodes().add(toolBar);
    }

    public ToolBarElement[] getToolbars() {
        return children(ToolBarElement.class);
    }
}
