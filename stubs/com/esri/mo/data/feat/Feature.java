// Stand-in for the map library's Feature, written from this project's calls.
package com.esri.mo.data.feat;

import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.cs.geom.FeatureGeometry;

public interface Feature {
    Envelope getEnvelope();

    Fields getFields();

    Object getValue(int index);

    String getDisplayValue(int index);

    FeatureGeometry getGeometry();
}
