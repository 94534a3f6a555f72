// Stand-in for the map library's StoredQuery, written from this project's calls.
package com.esri.mo.map.ext;

/** A named query kept with a layer: the where clause that selects its features. */
public class StoredQuery {
    private final String name, whereClause;

    public StoredQuery(String name, String whereClause) {
        this.name = name;
        this.whereClause = whereClause;
    }

    public String getName() {
        return name;
    }

    public String getWhereClause() {
        return whereClause;
    }
}
