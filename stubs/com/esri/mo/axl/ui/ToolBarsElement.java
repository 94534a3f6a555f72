// Stand-in for the map library's ToolBarsElement, written from this project's calls.
package com.esri.mo.axl.ui;

import com.sun.xml.tree.ElementNode;

/** TOOLBARS: its ROW children. */
public class ToolBarsElement extends ElementNode {
    public ToolBarsElement() {
        super("TOOLBARS");
    }

    public void addRow(RowElement row) {
        getChildNodes().add(row);
    }

    /** Null when there is no ROW (the caller reads the first row of a non-null result). */
    public RowElement[] getRows() {
        RowElement[] rows = children(RowElement.class);
        return rows.length == 0 ? null : rows;
    }
}
