// Stand-in for the map library's client.io.Util, written from this project's calls.
package com.esri.mo.client.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class Util {
    /** Applies the proxy settings (http.proxyHost, http.proxyPort, ...) to the HTTP connections. */
    public static void setProtocolProperties(Properties props) {
        for (String key : props.stringPropertyNames()) {
            System.setProperty(key, props.getProperty(key));
        }
    }

    /** The whole stream as UTF-8 text; the stream is left open. */
    public static String readAllData(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
