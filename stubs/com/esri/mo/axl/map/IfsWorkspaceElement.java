// Stand-in for the map library's IfsWorkspaceElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.esri.mo.client.aims.FeatureServer;
import com.esri.mo.map.dpy.LayerSource;
import java.io.IOException;

/** FEATURESERVERWORKSPACE name url service username password: a feature-server service of an internet map server. */
public class IfsWorkspaceElement extends WorkspaceElement {
    public IfsWorkspaceElement() {
        super("FEATURESERVERWORKSPACE");
    }

    /** Connects to the service: the URL (without any query it carries) with the service's name. */
    public LayerSource getLayerSource() throws IOException {
        return new FeatureServer(serviceProxy());
    }
}
