// Stand-in for the map library's BaseStoredQueryExtension, written from this project's calls.
package com.esri.mo.map.ext;

import com.esri.mo.data.feat.BaseFeatureClass;
import com.esri.mo.data.feat.Cursor;
import com.esri.mo.data.feat.QueryFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs query filters on a feature class, and keeps the stored queries a server sent with the layer
 * (a local layer has none).
 */
public class BaseStoredQueryExtension implements StoredQueryExtension {
    private final BaseFeatureClass featureClass;
    private final List<StoredQuery> queries = new ArrayList<>();

    public BaseStoredQueryExtension(BaseFeatureClass featureClass) {
        this.featureClass = featureClass;
    }

    public StoredQuery[] getStoredQueries() {
        return queries.toArray(new StoredQuery[0]);
    }

    public void addStoredQuery(StoredQuery query) {
        queries.add(query);
    }

    public int size() {
        return queries.size();
    }

    public StoredQuery getStoredQuery(int index) {
        return queries.get(index);
    }

    public void removeStoredQuery(String name) {
        queries.removeIf(q -> q.getName().equals(name));
    }

    /** A where clause that does not fit the layer is an IOException that says why. */
    public Cursor query(QueryFilter filter) throws IOException {
        try {
            return featureClass.search(filter);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
