// Stand-in for the map library's in-memory feature class (the project never names it), written for its callers.
package com.esri.mo.data.feat;

import com.esri.mo.cs.geom.Envelope;
import java.util.ArrayList;
import java.util.List;

/** Features held in memory; the key of a feature is its Integer record number. */
public class BaseFeatureClass implements FeatureClass {
    private final String name;
    private final BaseFields fields;
    private final List<BaseFeature> features = new ArrayList<>();

    /** fields: the shape field first, then the attribute fields. */
    public BaseFeatureClass(String name, BaseFields fields) {
        this.name = name;
        this.fields = fields;
    }

    public String getName() {
        return name;
    }

    public Fields getFields() {
        return fields;
    }

    public Field getShapeField() {
        return fields.getField(0);
    }

    /** Adds a feature with values in field order (values[0] the geometry). */
    public void addFeature(Object[] values) {
        BaseFeature f = new BaseFeature();
        f.setFields(fields);
        f.setValues(values);
        f.id = features.size();
        features.add(f);
    }

    public Object getData(Comparable key) {
        int i = key instanceof Integer n ? n : -1;
        return i >= 0 && i < features.size() ? features.get(i) : null;
    }

    public List<BaseFeature> getFeatures() {
        return features;
    }

    /** The features that pass the filter (all features for a null filter); a where clause that does not fit the fields is an IllegalArgumentException. */
    public Cursor search(QueryFilter filter) {
        if (filter instanceof BaseQueryFilter q) q.check(fields);
        List<BaseFeature> found = new ArrayList<>();
        for (BaseFeature f : features) {
            if (filter == null || filter.accepts(f)) found.add(f);
        }
        return Cursor.of(found);
    }

    public Envelope getExtent() {
        Envelope e = null;
        for (BaseFeature f : features) {
            Envelope fe = f.getEnvelope();
            if (fe == null) continue;
            if (e == null) e = fe; else Envelope.union(e, fe, e);
        }
        return e;
    }
}
