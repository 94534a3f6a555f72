// Stand-in for the map library's SDE, written from this project's calls.
package com.esri.mo.client.sde;

import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.map.dpy.LayerSource;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A connection to a spatial database server. The instance names the TCP port ("port:5151" or
 * "5151"). This stand-in only connects: it reads no layers, so it lists none.
 */
public class SDE implements LayerSource {
    private final String host, instance, database, user, password;

    private SDE(String host, String instance, String database, String user, String password) throws IOException {
        this.host = host;
        this.instance = instance;
        this.database = database;
        this.user = user;
        this.password = password;
        refresh();
    }

    public static SDE getLayerSource(String server, String instance, String user, String password) throws IOException {
        return new SDE(server, instance, "", user, password);
    }

    public static SDE getLayerSource(String server, String instance, String database, String user, String password) throws IOException {
        return new SDE(server, instance, database, user, password);
    }

    public String getHost() {
        return host;
    }

    public String getInstance() {
        return instance;
    }

    public String getDatabase() {
        return database;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public Layer[] getLayers() {
        return new Layer[0];
    }

    public LayerInfo[] getLayerInfo() {
        return new LayerInfo[0];
    }

    public Layer getLayer(LayerInfo info) {
        return null;
    }

    /** Connects to the server's port; fails when nothing answers there. */
    public void refresh() throws IOException {
        String port = instance == null ? "" : instance.regionMatches(true, 0, "port:", 0, 5) ? instance.substring(5) : instance;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port.trim())), 15000);
        } catch (NumberFormatException e) {
            throw new IOException("The instance names no port: " + instance);
        }
    }
}
