// Stand-in for the map library's Fields, written from this project's calls.
package com.esri.mo.data.feat;

public interface Fields {
    String[] getNames();

    /** Index of the named field (case ignored), or -1. */
    int findField(String name);

    /** The field at index, or null when the index is out of range. */
    Field getField(int index);

    int getNumFields();
}
