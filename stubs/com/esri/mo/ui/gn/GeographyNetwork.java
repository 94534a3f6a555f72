// Stand-in for the map library's GeographyNetwork, written from this project's calls.
package com.esri.mo.ui.gn;

import com.esri.mo.ui.bean.Map;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * A window on a web data portal: it shows the portal's page (its address from setPortal, the
 * port from setPort when the address has none, the client kind from setMode as "mode=") and
 * opens the links in the web browser of setBrowser, or in itself when there is none.
 * setVisible(true) throws UncheckedIOException when the portal does not answer.
 */
public class GeographyNetwork extends JFrame {
    private final JEditorPane page = new JEditorPane();
    private String browser, portal, mode;
    private int port = -1;

    public GeographyNetwork() {
        super("Data portal");
        page.setEditable(false);
        page.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) open(e.getURL());
        });
        add(new JScrollPane(page));
        setSize(800, 600);
    }

    /** Data found on the portal is not added to the map by this stand-in. */
    public void setMap(Map map) {
    }

    public void setBrowser(String browser) {
        this.browser = browser;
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
            if (portal == null) throw new IllegalStateException("No portal address is set");
            try {
                URL u = new URL(portal);
                if (port > 0 && u.getPort() < 0) u = new URL(u.getProtocol(), u.getHost(), port, u.getFile());
                if (mode != null) u = new URL(u + (u.getQuery() == null ? "?" : "&") + "mode=" + mode);
                page.setPage(u);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        super.setVisible(visible);
    }

    private void open(URL url) {
        try {
            if (browser != null) new ProcessBuilder(browser, url.toString()).start();
            else page.setPage(url);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
