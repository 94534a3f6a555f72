// Stand-in for the map library's ImageServerLayer, written from this project's calls.
package com.esri.mo.map.img;

import com.esri.mo.map.dpy.GroupLayer;

public interface ImageServerLayer extends GroupLayer {
}
