// Stand-in for the map library's GeoCodeExtension, written from this project's calls.
package com.esri.mo.map.ext;

import com.esri.mo.ui.bean.PickListener;

public interface GeoCodeExtension {
    GeoCodeStyle getStyle();

    /**
     * Matches the values typed for the style's input tags and hands the matches (features with
     * the fields ADDRESSFOUND and SCORE) to the listener.
     */
    void geocode(String[] values, PickListener listener);
}
