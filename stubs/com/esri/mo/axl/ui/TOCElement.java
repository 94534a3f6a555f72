// Stand-in for the map library's TOCElement, written from this project's calls.
package com.esri.mo.axl.ui;

import com.sun.xml.tree.ElementNode;

/** TOC: written and read by the table of contents bean. */
public class TOCElement extends ElementNode {
    public TOCElement() {
        super("TOC");
    }
}
