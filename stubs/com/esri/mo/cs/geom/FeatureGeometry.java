// Stand-in for the map library's FeatureGeometry, written from this project's calls.
package com.esri.mo.cs.geom;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import org.locationtech.jts.algorithm.PointLocation;
import org.locationtech.jts.awt.ShapeWriter;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;

/** A feature's shape: a Point, a BasePolygon or a BasePolyline. */
public interface FeatureGeometry {
    GeometryFactory FACTORY = new GeometryFactory();

    /** Buffers the shape by distance; tolerance is the largest gap between the result and a true arc. */
    default Polygon buffer(double distance, double tolerance) {
        int quadSegs = 8;
        if (tolerance > 0 && distance > 0) {
            double step = 2 * Math.acos(Math.max(-1, 1 - tolerance / distance));
            quadSegs = (int) Math.max(2, Math.min(64, Math.ceil(Math.PI / 2 / step)));
        }
        Geometry g = toJts(this).buffer(distance, quadSegs);
        return new BasePolygon(new ShapeWriter().toShape(g));
    }

    /**
     * Converts a Point2D, a Rectangle2D, a BasePolyline or any other Shape (taken as polygon rings,
     * a ring inside an odd number of others being a hole) to a JTS geometry.
     */
    static Geometry toJts(Object g) {
        if (g instanceof Point2D p) return FACTORY.createPoint(new Coordinate(p.getX(), p.getY()));
        if (g instanceof Rectangle2D r) return FACTORY.toGeometry(new org.locationtech.jts.geom.Envelope(
                r.getMinX(), r.getMaxX(), r.getMinY(), r.getMaxY()));
        List<Coordinate[]> parts = new ArrayList<>();
        List<Coordinate> cur = new ArrayList<>();
        double[] c = new double[6];
        for (PathIterator it = ((Shape) g).getPathIterator(null, 0); ; it.next()) {
            int type = it.isDone() ? PathIterator.SEG_MOVETO : it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO && cur.size() > 1) parts.add(cur.toArray(new Coordinate[0]));
            if (type == PathIterator.SEG_MOVETO) cur = new ArrayList<>();
            if (it.isDone()) break;
            if (type == PathIterator.SEG_CLOSE) {
                if (!cur.isEmpty() && !cur.get(0).equals2D(cur.get(cur.size() - 1))) cur.add(new Coordinate(cur.get(0)));
            } else {
                cur.add(new Coordinate(c[0], c[1]));
            }
        }
        if (g instanceof BasePolyline) {
            return FACTORY.buildGeometry(parts.stream().map(FACTORY::createLineString).toList());
        }
        List<Coordinate[]> rings = new ArrayList<>();
        for (Coordinate[] p : parts) {
            if (!p[0].equals2D(p[p.length - 1])) {
                p = java.util.Arrays.copyOf(p, p.length + 1);
                p[p.length - 1] = new Coordinate(p[0]);
            }
            if (p.length >= 4) rings.add(p);
        }
        List<Geometry> polys = new ArrayList<>();
        for (Coordinate[] shell : rings) {
            if (depth(shell, rings) % 2 == 1) continue;
            List<LinearRing> holes = new ArrayList<>();
            for (Coordinate[] h : rings) {
                if (h != shell && depth(h, rings) == depth(shell, rings) + 1 && PointLocation.isInRing(h[0], shell)) {
                    holes.add(FACTORY.createLinearRing(h));
                }
            }
            polys.add(FACTORY.createPolygon(FACTORY.createLinearRing(shell), holes.toArray(new LinearRing[0])));
        }
        return FACTORY.buildGeometry(polys);
    }

    /** The map's form of a WKT geometry: a Point, a BasePolyline or a BasePolygon (null for none or for points other than one). */
    static Object fromWkt(String wkt) throws ParseException {
        Geometry g = wkt == null ? null : new WKTReader().read(wkt);
        if (g instanceof org.locationtech.jts.geom.Point p) return new Point(p.getX(), p.getY());
        if (g == null || g.getDimension() == 0) return null;
        if (g.getDimension() == 2) return new BasePolygon(new ShapeWriter().toShape(g));
        BasePolyline line = new BasePolyline();
        line.append(new ShapeWriter().toShape(g), false);
        return line;
    }

    private static int depth(Coordinate[] ring, List<Coordinate[]> rings) {
        int n = 0;
        for (Coordinate[] r : rings) {
            if (r != ring && PointLocation.isInRing(ring[0], r)) n++;
        }
        return n;
    }
}
