// Stand-in for the map library's SdeWorkspaceElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.esri.mo.client.sde.SDE;
import com.esri.mo.map.dpy.LayerSource;
import java.io.IOException;

/** SDEWORKSPACE name host instance database user password: a spatial database connection. */
public class SdeWorkspaceElement extends WorkspaceElement {
    public SdeWorkspaceElement() {
        super("SDEWORKSPACE");
    }

    public LayerSource getLayerSource() throws IOException {
        return SDE.getLayerSource(getHost(), getAttribute("instance"), getAttribute("database"),
                getAttribute("user"), getAttribute("password"));
    }

    public String getHost() {
        return getAttribute("host");
    }

    public void setHost(String host) {
        setAttribute("host", host);
    }

    public void setInstance(String instance) {
        setAttribute("instance", instance);
    }

    public void setDatabase(String database) {
        setAttribute("database", database);
    }

    public void setUser(String user) {
        setAttribute("user", user);
    }

    public void setPassword(String password) {
        setAttribute("password", password);
    }
}
