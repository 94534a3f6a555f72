// Stand-in for the map library's LayerCapabilities, written from this project's calls.
package com.esri.mo.map.dpy;

import com.esri.mo.util.Capability;
import java.util.HashMap;

/** Capabilities by code: 1 attribute query, 2 spatial query, 3 geocode, 4 stored query. */
public class LayerCapabilities {
    private final HashMap<Integer, Capability> caps = new HashMap<>();

    /** The given codes are usable, the other three are not. */
    public LayerCapabilities(int... usable) {
        for (int code = 1; code <= 4; code++) caps.put(code, new Capability(false));
        for (int code : usable) caps.put(code, new Capability(true));
    }

    public Capability getCapability(int code) {
        return caps.get(code);
    }
}
