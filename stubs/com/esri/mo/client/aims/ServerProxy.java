// Stand-in for the map library's ServerProxy, written from this project's calls.
package com.esri.mo.client.aims;

import com.esri.mo.map.dpy.LayerCapabilities;

/** A layer source served by a map server, which says what its layers can do. */
public interface ServerProxy {
    /** May be null when the server says nothing. */
    LayerCapabilities getCapabilities();
}
