// Stand-in for the map library's BaseRing, written from this project's calls.
package com.esri.mo.cs.geom;

public class BaseRing {
    final BasePointsArray points;

    public BaseRing(BasePointsArray points) {
        this.points = points;
    }
}
