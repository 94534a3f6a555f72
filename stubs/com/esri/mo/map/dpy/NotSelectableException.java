// Stand-in for the map library's NotSelectableException, written from this project's calls.
package com.esri.mo.map.dpy;

public class NotSelectableException extends Exception {
    public NotSelectableException() {
    }

    public NotSelectableException(String message) {
        super(message);
    }
}
