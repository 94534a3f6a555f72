// Stand-in for the map library's StoredQueryExtension, written from this project's calls.
package com.esri.mo.map.ext;

import com.esri.mo.data.feat.Cursor;
import com.esri.mo.data.feat.QueryFilter;
import java.io.IOException;

public interface StoredQueryExtension {
    StoredQuery[] getStoredQueries();

    int size();

    StoredQuery getStoredQuery(int index);

    void removeStoredQuery(String name);

    /** The features that pass the filter. */
    Cursor query(QueryFilter filter) throws IOException;
}
