// Stand-in for the map library's ArcViewIMS, written from this project's calls.
package com.esri.mo.client.av;

import com.esri.mo.client.io.BaseEsrimap;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.map.dpy.LayerSource;
import java.io.IOException;

/**
 * The layers of one view of one map on a desktop-GIS map server. This stand-in only connects:
 * it reads no layers from the server, so it lists none.
 */
public class ArcViewIMS implements LayerSource {
    private final BaseEsrimap server;
    private final String mapName, viewName;

    public ArcViewIMS(BaseEsrimap server, String mapName, String viewName) {
        this.server = server;
        this.mapName = mapName;
        this.viewName = viewName;
    }

    public String getMapName() {
        return mapName;
    }

    public String getViewName() {
        return viewName;
    }

    public Layer[] getLayers() {
        return new Layer[0];
    }

    public LayerInfo[] getLayerInfo() {
        return new LayerInfo[0];
    }

    public Layer getLayer(LayerInfo info) {
        return null;
    }

    /** Connects again; fails when the server does not answer. */
    public void refresh() throws IOException {
        server.send(null);
    }
}
