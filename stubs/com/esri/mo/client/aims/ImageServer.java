// Stand-in for the map library's ImageServer, written from this project's calls.
package com.esri.mo.client.aims;

import com.esri.mo.client.io.ServiceLayers;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.img.BaseImageServerLayer;
import com.esri.mo.map.img.ImageLayerSource;

/**
 * The layers of one ImageServer service of an internet map server. Added whole, the service is one
 * group layer (map unit 0, as a new map's) holding its feature layers.
 */
public class ImageServer extends ServiceLayers implements ImageLayerSource, ServiceUser {
    private final BaseEsrimapServiceProxy service;

    public ImageServer(BaseEsrimapServiceProxy service) {
        super(service.esrimap, service.getServiceName());
        this.service = service;
    }

    public BaseEsrimapServiceProxy getService() {
        return service;
    }

    public Layer[] getLayers() {
        BaseImageServerLayer group = new BaseImageServerLayer(service.getServiceName(), this, 0);
        for (Layer l : super.getLayers()) group.addLayer(group.getSize(), l);
        return new Layer[] {group};
    }
}
