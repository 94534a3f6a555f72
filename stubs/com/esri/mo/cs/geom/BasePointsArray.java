// Stand-in for the map library's BasePointsArray, written from this project's calls.
package com.esri.mo.cs.geom;

public class BasePointsArray {
    final double[] xs, ys;

    public BasePointsArray(double[] xs, double[] ys) {
        this.xs = xs;
        this.ys = ys;
    }
}
