// Stand-in for the map library's Field, written from this project's calls.
package com.esri.mo.data.feat;

public interface Field {
    /** The field that holds a feature's geometry. */
    Field ShapeField = new BaseField("#SHAPE#");

    String getName();
}
