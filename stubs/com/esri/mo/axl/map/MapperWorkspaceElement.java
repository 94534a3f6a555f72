// Stand-in for the map library's MapperWorkspaceElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.esri.mo.client.aims.ImageServer;
import com.esri.mo.map.dpy.LayerSource;
import java.io.IOException;

/** IMAGESERVERWORKSPACE name url service username password: a image-server service of an internet map server. */
public class MapperWorkspaceElement extends WorkspaceElement {
    public MapperWorkspaceElement() {
        super("IMAGESERVERWORKSPACE");
    }

    /** Connects to the service: the URL (without any query it carries) with the service's name. */
    public LayerSource getLayerSource() throws IOException {
        return new ImageServer(serviceProxy());
    }
}
