// Stand-in for the map library's LayerSource, written from this project's calls.
package com.esri.mo.map.dpy;

import java.io.IOException;

public interface LayerSource {
    Layer[] getLayers();

    LayerInfo[] getLayerInfo();

    Layer getLayer(LayerInfo info);

    void refresh() throws IOException;
}
