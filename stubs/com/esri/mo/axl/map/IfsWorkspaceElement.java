// Stand-in for the map library's IfsWorkspaceElement, written from this project's calls.
package com.esri.mo.axl.map;

/** FEATURESERVERWORKSPACE name url service username password: a feature-server service of an internet map server. */
public class IfsWorkspaceElement extends WorkspaceElement {
    public IfsWorkspaceElement() {
        super("FEATURESERVERWORKSPACE");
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
