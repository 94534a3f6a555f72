// Stand-in for the map library's Capability, written from this project's calls.
package com.esri.mo.util;

/** Whether a layer or server may do one kind of work. */
public class Capability {
    private final boolean ok;

    public Capability(boolean ok) {
        this.ok = ok;
    }

    public boolean isOkToUse() {
        return ok;
    }

    public boolean isEnabled() {
        return ok;
    }
}
