// Stand-in for the map library's LayerNotFoundException, written from this project's calls.
package com.esri.mo.map.dpy;

public class LayerNotFoundException extends Exception {
    public LayerNotFoundException() {
    }

    public LayerNotFoundException(String message) {
        super(message);
    }
}
