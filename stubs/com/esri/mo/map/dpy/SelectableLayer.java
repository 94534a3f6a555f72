// Stand-in for the map library's SelectableLayer, written from this project's calls.
package com.esri.mo.map.dpy;

import com.esri.mo.data.feat.SelectionSet;

public interface SelectableLayer extends Layer {
    SelectionSet getSelectionSet();

    /** null clears the selection. */
    void setSelectionSet(SelectionSet set);

    boolean hasSelection();

    /** Clears the selection. */
    void clear();

    boolean isSelectable();

    void setSelectable(boolean selectable);
}
