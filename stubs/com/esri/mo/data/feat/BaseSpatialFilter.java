// Stand-in for the map library's BaseSpatialFilter, written from this project's calls.
package com.esri.mo.data.feat;

import com.esri.mo.cs.geom.FeatureGeometry;
import org.locationtech.jts.geom.prep.PreparedGeometry;
import org.locationtech.jts.geom.prep.PreparedGeometryFactory;

/** A where clause plus a geometry: features whose shapes intersect the geometry pass. */
public class BaseSpatialFilter extends BaseQueryFilter {
    private PreparedGeometry geometry;

    public BaseSpatialFilter() {
    }

    /** The project only uses 1, intersection, which is what every filter tests. */
    public void setSpatialRelation(int relation) {
    }

    /** A BasePolygon, an Envelope, a Point or any other Shape. */
    public void setGeometry(Object g) {
        geometry = g == null ? null : PreparedGeometryFactory.prepare(FeatureGeometry.toJts(g));
    }

    public boolean accepts(Feature f) {
        if (!super.accepts(f)) return false;
        if (geometry == null) return true;
        FeatureGeometry g = f.getGeometry();
        return g != null && geometry.intersects(FeatureGeometry.toJts(g));
    }
}
