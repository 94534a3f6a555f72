// Stand-in for the map library's TileCache, written from this project's calls.
package com.esri.mo.data.omc;

import java.util.HashMap;
import java.util.Map;

/** The shared cache of what servers sent (the features of the web clients' layers), keyed by request. */
public class TileCache {
    private static final Map<String, String> REPLIES = new HashMap<>();

    /** Null when the cache does not hold the request's reply. */
    public static synchronized String get(String request) {
        return REPLIES.get(request);
    }

    public static synchronized void put(String request, String reply) {
        REPLIES.put(request, reply);
    }

    /** Drops everything cached, so the next drawing asks the servers again. */
    public static synchronized void close() {
        REPLIES.clear();
    }
}
