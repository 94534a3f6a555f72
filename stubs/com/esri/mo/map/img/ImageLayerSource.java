// Stand-in for the map library's ImageLayerSource, written from this project's calls.
package com.esri.mo.map.img;

import com.esri.mo.map.dpy.LayerSource;

public interface ImageLayerSource extends LayerSource {
}
