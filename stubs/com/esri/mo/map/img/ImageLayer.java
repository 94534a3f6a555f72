// Stand-in for the map library's ImageLayer, written from this project's calls.
package com.esri.mo.map.img;

import com.esri.mo.map.dpy.DatasetLayer;

public interface ImageLayer extends DatasetLayer {
}
