// Stand-in for the map library's Protocol, written from this project's calls.
package com.esri.mo.client.io;

import java.net.CookieHandler;
import java.net.CookieManager;

public class Protocol {
    /** Prepares HTTP for the server clients: the session cookies a server sets are kept. */
    public static void initialize() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }
}
