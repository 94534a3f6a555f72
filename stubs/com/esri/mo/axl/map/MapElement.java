// Stand-in for the map library's MapElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.sun.xml.tree.ElementNode;

/** MAP: PROPERTIES (the extent) and WORKSPACES, plus the layers the map bean writes. */
public class MapElement extends ElementNode {
    public MapElement() {
        super("MAP");
    }

    public PropertiesElement getProperties() {
        return child(PropertiesElement.class);
    }

    public WorkspacesElement getWorkspaces() {
        return child(WorkspacesElement.class);
    }
}
