// Stand-in for the map library's BaseFeatureClassProxy, written from this project's calls.
package com.esri.mo.map.img;

import com.esri.mo.data.feat.BaseFeatureClass;
import com.esri.mo.data.feat.BaseFields;

/** The features of a server layer, held in memory like any other feature class. */
public class BaseFeatureClassProxy extends BaseFeatureClass {
    public BaseFeatureClassProxy(String name, BaseFields fields) {
        super(name, fields);
    }
}
