// Stand-in for the map library's DataSelectionSet, written from this project's calls.
package com.esri.mo.data.feat;

public class DataSelectionSet extends BaseSelectionSet {
    public DataSelectionSet(Selectable selectable, Cursor cursor) {
        super(selectable, cursor);
    }
}
