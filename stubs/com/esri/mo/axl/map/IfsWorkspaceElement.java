// Stand-in for the map library's IfsWorkspaceElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.esri.mo.client.aims.BaseEsrimapServiceProxy;
import com.esri.mo.client.aims.FeatureServer;
import com.esri.mo.client.io.BaseEsrimap;
import com.esri.mo.map.dpy.LayerSource;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** FEATURESERVERWORKSPACE name url service username password: a feature-server service of an internet map server. */
public class IfsWorkspaceElement extends WorkspaceElement {
    public IfsWorkspaceElement() {
        super("FEATURESERVERWORKSPACE");
    }

    /** Connects to the service: the URL (without any query it carries) with the service's name. */
    public LayerSource getLayerSource() throws IOException {
        String url = getAttribute("url");
        url = url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
        return new FeatureServer(new BaseEsrimapServiceProxy(new BaseEsrimap(new URL(url + "?ServiceName=" + URLEncoder.encode(getAttribute("service"), StandardCharsets.UTF_8)))));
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
