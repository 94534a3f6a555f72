// Stand-in for the map library's GroupLayer, written from this project's calls.
package com.esri.mo.map.dpy;

public interface GroupLayer extends Layer {
    int getSize();

    Layer layerAt(int index);
}
