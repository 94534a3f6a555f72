// Stand-in for the map library's FeatureServer, written from this project's calls.
package com.esri.mo.client.aims;

import com.esri.mo.client.io.ServiceLayers;

/** The layers of one FeatureServer service of an internet map server, with their features. */
public class FeatureServer extends ServiceLayers implements ServiceUser {
    private final BaseEsrimapServiceProxy service;

    public FeatureServer(BaseEsrimapServiceProxy service) {
        super(service.esrimap, service.getServiceName());
        this.service = service;
    }

    public BaseEsrimapServiceProxy getService() {
        return service;
    }
}
