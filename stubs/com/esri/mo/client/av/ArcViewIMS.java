// Stand-in for the map library's ArcViewIMS, written from this project's calls.
package com.esri.mo.client.av;

import com.esri.mo.client.io.BaseEsrimap;
import com.esri.mo.client.io.ServiceLayers;

/**
 * The layers of one view of one map on a desktop-GIS map server, with their features; the server
 * serves the map as the service of that name.
 */
public class ArcViewIMS extends ServiceLayers {
    private final String viewName;

    public ArcViewIMS(BaseEsrimap server, String mapName, String viewName) {
        super(server, mapName);
        this.viewName = viewName;
    }

    public String getMapName() {
        return service;
    }

    public String getViewName() {
        return viewName;
    }
}
