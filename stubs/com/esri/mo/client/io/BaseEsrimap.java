// Stand-in for the map library's BaseEsrimap, written from this project's calls.
package com.esri.mo.client.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The connection to an internet map server: one URL that takes XML requests over HTTP. */
public class BaseEsrimap {
    private final URL url;
    private final String login;

    /** Connects once, so that a server that does not answer fails here. */
    public BaseEsrimap(URL url) throws IOException {
        this(url, null, null);
    }

    /** With a user name (neither null nor empty), each request carries it and the password (HTTP Basic). */
    public BaseEsrimap(URL url, String user, String password) throws IOException {
        this.url = url;
        login = user == null || user.isEmpty() ? null : "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        send(null);
    }

    public URL getURL() {
        return url;
    }

    /** Posts one XML request (a plain GET when null) and returns the reply. */
    public String send(String request) throws IOException {
        URLConnection c = url.openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(60000);
        if (login != null) c.setRequestProperty("Authorization", login);
        if (request != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c instanceof HttpURLConnection h) {
            if (h.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) throw new AuthenticationRequiredException(url.toString());
            if (h.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) throw new AuthenticationFailedException(url.toString());
        }
        try (InputStream in = c.getInputStream()) {
            return Util.readAllData(in);
        }
    }
}
