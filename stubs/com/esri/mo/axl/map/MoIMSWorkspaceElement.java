// Stand-in for the map library's MoIMSWorkspaceElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.esri.mo.client.io.BaseEsrimap;
import com.esri.mo.client.mo.AEWeb;
import com.esri.mo.map.dpy.LayerSource;
import java.io.IOException;
import java.net.URL;

/** MOIMSWORKSPACE url esrimap service: a service of a map-component web server. */
public class MoIMSWorkspaceElement extends WorkspaceElement {
    public MoIMSWorkspaceElement() {
        super("MOIMSWORKSPACE");
    }

    /** Connects to the server at the esrimap address for the named service. */
    public LayerSource getLayerSource() throws IOException {
        return new AEWeb(new BaseEsrimap(new URL(getAttribute("esrimap"))), getAttribute("service"));
    }

    public void setEsrimap(String esrimap) {
        setAttribute("esrimap", esrimap);
    }
}
