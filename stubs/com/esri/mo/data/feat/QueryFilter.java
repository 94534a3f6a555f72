// Stand-in for the map library's query filter type, written from this project's calls.
package com.esri.mo.data.feat;

public interface QueryFilter {
    /** Whether the feature passes the filter. */
    boolean accepts(Feature feature);
}
