// Stand-in for the map library's DatasetLayer, written from this project's calls.
package com.esri.mo.map.dpy;

import com.esri.mo.cs.geom.Envelope;

public interface DatasetLayer extends Layer {
    LayerInfo getLayerInfo();

    Envelope getExtent();
}
