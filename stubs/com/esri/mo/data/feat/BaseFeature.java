// Stand-in for the map library's BaseFeature, written from this project's calls.
package com.esri.mo.data.feat;

import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.cs.geom.FeatureGeometry;
import java.awt.Shape;
import java.awt.geom.Point2D;

public class BaseFeature implements Feature {
    private Fields fields;
    private Object[] values = new Object[0];
    /** The feature's key in its feature class (its record number). */
    Integer id;

    public BaseFeature() {
    }

    public void setFields(Fields fields) {
        this.fields = fields;
    }

    public void setValues(Object[] values) {
        this.values = values;
    }

    public Fields getFields() {
        return fields;
    }

    public Object getValue(int index) {
        return index >= 0 && index < values.length ? values[index] : null;
    }

    public String getDisplayValue(int index) {
        Object v = getValue(index);
        return v == null ? "" : v.toString();
    }

    public FeatureGeometry getGeometry() {
        for (Object v : values) {
            if (v instanceof FeatureGeometry g) return g;
        }
        return null;
    }

    public Envelope getEnvelope() {
        FeatureGeometry g = getGeometry();
        if (g instanceof Point2D p) return new Envelope(p.getX(), p.getY(), 0, 0);
        return g == null ? null : new Envelope(((Shape) g).getBounds2D());
    }
}
