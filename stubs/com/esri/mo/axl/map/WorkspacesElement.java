// Stand-in for the map library's WorkspacesElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.sun.xml.tree.ElementNode;

/** WORKSPACES: the workspace elements of a map, any kind, in document order. */
public class WorkspacesElement extends ElementNode {
    public WorkspacesElement() {
        super("WORKSPACES");
    }

    public WorkspaceElement[] getWorkspaces() {
        return children(WorkspaceElement.class);
    }
}
