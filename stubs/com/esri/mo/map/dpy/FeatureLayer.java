// Stand-in for the map library's FeatureLayer, written from this project's calls.
package com.esri.mo.map.dpy;

import com.esri.mo.data.feat.Dataset;
import com.esri.mo.data.feat.FeatureClass;
import com.esri.mo.data.feat.Field;
import com.esri.mo.data.feat.QueryFilter;
import com.esri.mo.data.feat.Selectable;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.map.draw.Renderer;
import com.esri.mo.map.draw.SimpleRenderer;

public interface FeatureLayer extends DatasetLayer, SelectableLayer {
    FeatureClass getFeatureClass();

    Dataset getDataset();

    Selectable getSelectableDataset();

    SelectionSet select(QueryFilter filter);

    Renderer getRenderer();

    void setRenderer(Renderer renderer);

    Renderer getLabelRenderer();

    void setLabelRenderer(Renderer renderer);

    boolean hasLabelling();

    void setSelectionRenderer(SimpleRenderer renderer) throws NotSelectableException;

    Field getMapTipField();

    void setMapTipField(Field field);
}
