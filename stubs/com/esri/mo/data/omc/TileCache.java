// Stand-in for the map library's TileCache, written from this project's calls.
package com.esri.mo.data.omc;

import java.util.HashMap;
import java.util.Map;

/** The shared cache of map tiles fetched from servers, keyed by tile address. */
public class TileCache {
    private static final Map<String, byte[]> TILES = new HashMap<>();

    /** Drops every cached tile, so the next drawing fetches them again. */
    public static synchronized void close() {
        TILES.clear();
    }
}
