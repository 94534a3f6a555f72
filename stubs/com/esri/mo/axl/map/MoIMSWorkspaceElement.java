// Stand-in for the map library's MoIMSWorkspaceElement, written from this project's calls.
package com.esri.mo.axl.map;

/** MOIMSWORKSPACE url esrimap service: a service of a map-component web server. */
public class MoIMSWorkspaceElement extends WorkspaceElement {
    public MoIMSWorkspaceElement() {
        super("MOIMSWORKSPACE");
    }

    public void setURL(String url) {
        setAttribute("url", url);
    }

    public void setEsrimap(String esrimap) {
        setAttribute("esrimap", esrimap);
    }

    public void setService(String service) {
        setAttribute("service", service);
    }
}
