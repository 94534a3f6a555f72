// Stand-in for the map library's AEWeb, written from this project's calls.
package com.esri.mo.client.mo;

import com.esri.mo.client.io.BaseEsrimap;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.map.dpy.LayerSource;
import java.io.IOException;

/**
 * The layers of one service of a map server built on this map library. This stand-in only
 * connects: it reads no layers from the server, so it lists none.
 */
public class AEWeb implements LayerSource {
    private final BaseEsrimap server;
    private final String serviceName;

    public AEWeb(BaseEsrimap server, String serviceName) {
        this.server = server;
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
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
