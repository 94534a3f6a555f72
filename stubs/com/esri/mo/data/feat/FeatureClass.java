// Stand-in for the map library's FeatureClass, written from this project's calls.
package com.esri.mo.data.feat;

public interface FeatureClass extends Selectable, Dataset {
    String getName();

    Fields getFields();

    Field getShapeField();

    /** The feature with the given key (an element of a SelectionSet), or null. */
    Object getData(Comparable key);
}
