// Stand-in for the map library's LayerInfo, written from this project's calls.
package com.esri.mo.map.dpy;

/** Names a dataset of a layer source and tells its kind. */
public class LayerInfo {
    /** Kinds: 0 points, 1 lines, 2 polygons, 3 image (other values: other data). */
    public static final int POINT = 0, LINE = 1, POLYGON = 2, IMAGE = 3;
    private final String name;
    private final int type;

    public LayerInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String toString() {
        return name;
    }
}
