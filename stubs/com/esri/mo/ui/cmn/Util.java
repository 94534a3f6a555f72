// Stand-in for the map library's ui.cmn.Util, written from this project's calls.
package com.esri.mo.ui.cmn;

import com.esri.mo.data.feat.FeatureClass;
import com.esri.mo.data.feat.Field;
import java.util.ArrayList;
import java.util.List;

public class Util {
    /** The feature class's field names without its shape field. */
    public static String[] getNonShapeFieldNames(FeatureClass featureClass) {
        Field shape = featureClass.getShapeField();
        List<String> names = new ArrayList<>();
        for (String name : featureClass.getFields().getNames()) {
            if (shape == null || !name.equals(shape.getName())) names.add(name);
        }
        return names.toArray(new String[0]);
    }
}
