// Stand-in for the map library's MapperWorkspaceElement, written from this project's calls.
package com.esri.mo.axl.map;

/** IMAGESERVERWORKSPACE name url service username password: a image-server service of an internet map server. */
public class MapperWorkspaceElement extends WorkspaceElement {
    public MapperWorkspaceElement() {
        super("IMAGESERVERWORKSPACE");
    }

    public void setURL(String url) {
        setAttribute("url", url);
    }

    public void setService(String service) {
        setAttribute("service", service);
    }

    public String getUserName() {
        return getAttribute("username");
    }
}
