// Stand-in for the map library's GeographyNetwork, written from this project's calls.
package com.esri.mo.ui.gn;

import com.esri.mo.ui.bean.Map;
import java.net.MalformedURLException;
import java.net.URL;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * A plain window on a web data portal: it shows the portal's address (from setPortal, with the
 * port of setPort when the address names none and the client kind of setMode as "mode=").
 * setVisible(true) throws IllegalStateException when no address is set or it is no URL.
 */
public class GeographyNetwork extends JFrame {
    private final JTextField address = new JTextField(40);
    private String portal, mode;
    private int port = -1;

    public GeographyNetwork() {
        super("Data portal");
        address.setEditable(false);
        add(address);
        pack();
    }

    /** Data found on the portal is not added to the map by this stand-in. */
    public void setMap(Map map) {
    }

    /** This plain window opens no links, so it needs no browser. */
    public void setBrowser(String browser) {
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            try {
                URL u = new URL(portal);
                if (port > 0 && u.getPort() < 0) u = new URL(u.getProtocol(), u.getHost(), port, u.getFile());
                address.setText(u + (mode == null ? "" : (u.getQuery() == null ? "?" : "&") + "mode=" + mode));
            } catch (MalformedURLException e) {
                throw new IllegalStateException("No portal address: " + portal, e);
            }
        }
        super.setVisible(visible);
    }
}
