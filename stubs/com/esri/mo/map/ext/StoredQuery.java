// Stand-in for the map library's StoredQuery, written from this project's calls.
package com.esri.mo.map.ext;

/** A named query kept with a layer. */
public class StoredQuery {
    private final String name;

    public StoredQuery(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
