// Stand-in for the map library's SelectionSet, written from this project's calls.
package com.esri.mo.data.feat;

import java.util.Iterator;

/** A set of feature keys (Comparable, for FeatureClass.getData). */
public interface SelectionSet {
    Iterator iterator();

    int size();
}
