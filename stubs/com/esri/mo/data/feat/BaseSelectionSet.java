// Stand-in for the map library's BaseSelectionSet, written from this project's calls.
package com.esri.mo.data.feat;

import java.util.Iterator;
import java.util.TreeSet;

public class BaseSelectionSet implements SelectionSet {
    private final TreeSet<Comparable> keys = new TreeSet<>();

    /** An empty selection for the feature class. */
    public BaseSelectionSet(FeatureClass featureClass) {
    }

    /** The selection of the features a query cursor returns. */
    public BaseSelectionSet(Selectable selectable, Cursor cursor) {
        while (cursor != null && cursor.hasMore()) {
            Object f = cursor.next();
            if (f instanceof BaseFeature b && b.id != null) keys.add(b.id);
        }
    }

    public Iterator iterator() {
        return keys.iterator();
    }

    public int size() {
        return keys.size();
    }
}
