// Stand-in for the map library's AEWeb, written from this project's calls.
package com.esri.mo.client.mo;

import com.esri.mo.client.io.BaseEsrimap;
import com.esri.mo.client.io.ServiceLayers;

/** The layers of one service of a map server built on this map library, with their features. */
public class AEWeb extends ServiceLayers {
    public AEWeb(BaseEsrimap server, String serviceName) {
        super(server, serviceName);
    }

    public String getServiceName() {
        return service;
    }
}
