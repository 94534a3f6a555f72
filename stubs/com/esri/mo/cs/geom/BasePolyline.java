// Stand-in for the map library's line geometry (the project never names it), written for the shapefile reader.
package com.esri.mo.cs.geom;

import java.awt.geom.Path2D;

/** One or more open paths. */
public class BasePolyline extends Path2D.Double implements FeatureGeometry {
}
