// Stand-in for the map library's ImageServer, written from this project's calls.
package com.esri.mo.client.aims;

import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.map.dpy.LayerSource;
import java.io.IOException;

/**
 * The layers of one ImageServer service of an internet map server. This stand-in only connects:
 * it reads no layers from the server's replies, so it lists none.
 */
public class ImageServer implements LayerSource, ServiceUser {
    private final BaseEsrimapServiceProxy service;

    public ImageServer(BaseEsrimapServiceProxy service) {
        this.service = service;
    }

    public BaseEsrimapServiceProxy getService() {
        return service;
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
        service.esrimap.send(null);
    }
}
