// Stand-in for the map library's WorkspaceElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.esri.mo.client.aims.BaseEsrimapServiceProxy;
import com.esri.mo.client.io.BaseEsrimap;
import com.esri.mo.map.dpy.LayerSource;
import com.sun.xml.tree.ElementNode;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * WORKSPACE name="...": base of the workspace kinds; each kind opens its own layer source. The
 * kinds that name a server's service keep its url, service, username and password attributes.
 */
public class WorkspaceElement extends ElementNode {
    public WorkspaceElement() {
        super("WORKSPACE");
    }

    protected WorkspaceElement(String tag) {
        super(tag);
    }

    /**
     * The proxy of the service named by the url (without any query it carries) and service
     * attributes; its requests carry the username and password attributes, when set.
     */
    protected BaseEsrimapServiceProxy serviceProxy() throws IOException {
        String url = getAttribute("url");
        url = url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
        return new BaseEsrimapServiceProxy(new BaseEsrimap(new URL(url + "?ServiceName=" + URLEncoder.encode(getAttribute("service"), StandardCharsets.UTF_8)),
                getAttribute("username"), getAttribute("password")));
    }

    /** Opens the data the workspace names; kinds without a client here fail with IOException. */
    public LayerSource getLayerSource() throws IOException {
        throw new IOException("No data source can be opened for a " + getTagName() + " workspace");
    }

    public String getName() {
        return getAttribute("name");
    }

    public void setName(String name) {
        setAttribute("name", name);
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

    public void setUserCredentials(String user, String password) {
        setAttribute("username", user);
        setAttribute("password", password);
    }

    /** The catalog tree shows favourites by this text. */
    public String toString() {
        return getName();
    }
}
