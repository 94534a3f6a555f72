// Stand-in for the map library's address matching on a feature layer (the project never names the class), written for GeocodingUI.
package com.esri.mo.map.ext;

import com.esri.mo.data.feat.BaseFeature;
import com.esri.mo.data.feat.BaseFeatureClass;
import com.esri.mo.data.feat.BaseFields;
import com.esri.mo.data.feat.BaseField;
import com.esri.mo.data.feat.Cursor;
import com.esri.mo.data.feat.Field;
import com.esri.mo.data.feat.Fields;
import com.esri.mo.ui.bean.PickEvent;
import com.esri.mo.ui.bean.PickListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Matches a typed address against the text attributes of each feature. A feature's score is the
 * best over its text values of 100 * 2 * (words in common) / (typed words + value words); matches
 * scoring at least 40 are returned, best first.
 */
public class BaseGeoCodeExtension implements GeoCodeExtension {
    private static final int MIN_SCORE = 40, MAX_RESULTS = 100;
    private final BaseFeatureClass featureClass;
    private final GeoCodeStyle style = new GeoCodeStyle(
            new String[] {"Address"}, new String[] {"TEXT"}, new int[] {20}, new boolean[] {true});

    private BaseGeoCodeExtension(BaseFeatureClass featureClass) {
        this.featureClass = featureClass;
    }

    /** The extension for a feature class with text attributes (judged by its first feature), else null. */
    public static BaseGeoCodeExtension forFeatureClass(BaseFeatureClass fc) {
        for (int i = 0; !fc.getFeatures().isEmpty() && i < fc.getFields().getNumFields(); i++) {
            if (fc.getFeatures().get(0).getValue(i) instanceof String) return new BaseGeoCodeExtension(fc);
        }
        return null;
    }

    public GeoCodeStyle getStyle() {
        return style;
    }

    public void geocode(String[] values, PickListener listener) {
        List<String> typed = words(String.join(" ", values));
        BaseFields fields = new BaseFields(3);
        fields.addField(Field.ShapeField);
        fields.addField(new BaseField("ADDRESSFOUND"));
        fields.addField(new BaseField("SCORE"));
        List<Object[]> found = new ArrayList<>();
        Fields fcFields = featureClass.getFields();
        for (BaseFeature f : featureClass.getFeatures()) {
            int best = 0;
            String address = null;
            for (int i = 0; i < fcFields.getNumFields() && !typed.isEmpty(); i++) {
                if (!(f.getValue(i) instanceof String s)) continue;
                List<String> have = words(s);
                int common = 0;
                for (String w : typed) if (have.contains(w)) common++;
                int score = 200 * common / (typed.size() + have.size());
                if (score > best) {
                    best = score;
                    address = s.trim();
                }
            }
            if (best >= MIN_SCORE) found.add(new Object[] {f.getGeometry(), address, best});
        }
        found.sort((a, b) -> (Integer) b[2] - (Integer) a[2]);
        List<BaseFeature> results = new ArrayList<>();
        for (Object[] v : found.subList(0, Math.min(found.size(), MAX_RESULTS))) {
            BaseFeature r = new BaseFeature();
            r.setFields(fields);
            r.setValues(v);
            results.add(r);
        }
        listener.foundData(new PickEvent(this, Cursor.of(results)));
    }

    private static List<String> words(String s) {
        List<String> w = new ArrayList<>(Arrays.asList(s.toUpperCase().split("[^\\p{L}\\p{N}]+")));
        w.removeIf(String::isEmpty);
        return w;
    }
}
