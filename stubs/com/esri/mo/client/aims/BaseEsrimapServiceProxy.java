// Stand-in for the map library's BaseEsrimapServiceProxy, written from this project's calls.
package com.esri.mo.client.aims;

import com.esri.mo.client.io.BaseEsrimap;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** A service of an internet map server, named by the ServiceName parameter of the server's URL. */
public class BaseEsrimapServiceProxy extends BaseServiceProxy {
    final BaseEsrimap esrimap;

    public BaseEsrimapServiceProxy(BaseEsrimap esrimap) {
        this.esrimap = esrimap;
    }

    public URL getURL() {
        return esrimap.getURL();
    }

    /** The ServiceName parameter of the URL's query, or null. */
    public String getServiceName() {
        String query = getURL().getQuery();
        if (query != null) {
            for (String p : query.split("&")) {
                if (p.regionMatches(true, 0, "ServiceName=", 0, 12)) return URLDecoder.decode(p.substring(12), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
