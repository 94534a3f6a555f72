// Stand-in for the map library's BaseFeatureLayer, written from this project's calls.
package com.esri.mo.map.dpy;

import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.data.feat.BaseFeature;
import com.esri.mo.data.feat.BaseFeatureClass;
import com.esri.mo.data.feat.BaseSelectionSet;
import com.esri.mo.data.feat.Dataset;
import com.esri.mo.data.feat.Feature;
import com.esri.mo.data.feat.FeatureClass;
import com.esri.mo.data.feat.Field;
import com.esri.mo.data.feat.QueryFilter;
import com.esri.mo.data.feat.Selectable;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.map.draw.BaseSimpleRenderer;
import com.esri.mo.map.draw.BaseSimpleSymbol;
import com.esri.mo.map.draw.Renderer;
import com.esri.mo.map.draw.SimpleRenderer;
import com.esri.mo.map.draw.Symbol;
import com.esri.mo.map.ext.BaseGeoCodeExtension;
import com.esri.mo.map.ext.BaseStoredQueryExtension;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A layer of in-memory features. Draws each feature with the symbol its renderer gives it (none
 * without a renderer) and the selected ones with the selection renderer's symbol, else in yellow.
 * Has the "StoredQuery" extension (runs query filters on the features) and, when it has text
 * attributes, "Geocode".
 */
public class BaseFeatureLayer extends BaseDatasetLayer implements FeatureLayer {
    private static final BaseSimpleRenderer SELECTED = new BaseSimpleRenderer();
    static {
        SELECTED.setSymbol(new BaseSimpleSymbol(null, Color.yellow));
    }
    private final BaseFeatureClass featureClass;
    private Renderer renderer, labelRenderer;
    private SimpleRenderer selectionRenderer;
    private Field mapTipField;
    private SelectionSet selection;
    private boolean selectable = true;
    /** While set, an edit notes session's copy of this layer, which is drawn in its place. */
    private BaseFeatureLayer shownCopy;

    public BaseFeatureLayer(BaseFeatureClass featureClass, LayerInfo info, LayerSource source) {
        super(info, source);
        this.featureClass = featureClass;
        extensions.put("StoredQuery", new BaseStoredQueryExtension(featureClass));
        BaseGeoCodeExtension geocode = BaseGeoCodeExtension.forFeatureClass(featureClass);
        if (geocode != null) extensions.put("Geocode", geocode);
        setCapabilities(geocode != null ? new LayerCapabilities(1, 2, 3, 4) : new LayerCapabilities(1, 2, 4));
    }

    public FeatureClass getFeatureClass() {
        return featureClass;
    }

    public Dataset getDataset() {
        return featureClass;
    }

    public Selectable getSelectableDataset() {
        return featureClass;
    }

    public Envelope getExtent() {
        return featureClass.getExtent();
    }

    /** A layer of these features that draws them as this layer draws its own (same name, source and renderers). */
    public BaseFeatureLayer copyWith(BaseFeatureClass features) {
        BaseFeatureLayer copy = new BaseFeatureLayer(features, getLayerInfo(), getLayerSource());
        copy.setName(getName());
        copy.renderer = renderer;
        copy.selectionRenderer = selectionRenderer;
        return copy;
    }

    /** Has the copy drawn in this layer's place (null: this layer's own features again); the data stays as it is. */
    public void showCopy(BaseFeatureLayer copy) {
        shownCopy = copy;
    }

    public SelectionSet select(QueryFilter filter) {
        return new BaseSelectionSet(featureClass, featureClass.search(filter));
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public Renderer getLabelRenderer() {
        return labelRenderer;
    }

    public void setLabelRenderer(Renderer renderer) {
        labelRenderer = renderer;
    }

    public boolean hasLabelling() {
        return labelRenderer != null;
    }

    public void setSelectionRenderer(SimpleRenderer renderer) throws NotSelectableException {
        if (!selectable) throw new NotSelectableException(getName());
        selectionRenderer = renderer;
    }

    public Field getMapTipField() {
        return mapTipField;
    }

    public void setMapTipField(Field field) {
        mapTipField = field;
    }

    public SelectionSet getSelectionSet() {
        return selection;
    }

    public void setSelectionSet(SelectionSet set) {
        selection = set;
        changed(false);
    }

    public boolean hasSelection() {
        return selection != null && selection.size() > 0;
    }

    public void clear() {
        selection = null;
        changed(false);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void draw(Graphics2D g, AffineTransform worldToScreen) {
        if (shownCopy != null) {
            shownCopy.draw(g, worldToScreen);
            return;
        }
        HashSet<Object> selected = new HashSet<>();
        for (Iterator it = selection == null ? null : selection.iterator(); it != null && it.hasNext(); ) {
            selected.add(featureClass.getData((Comparable) it.next()));
        }
        for (BaseFeature f : featureClass.getFeatures()) {
            if (!selected.contains(f)) drawFeature(g, worldToScreen, f, renderer);
        }
        for (Object f : selected) {
            if (f != null) drawFeature(g, worldToScreen, (Feature) f, selectionRenderer != null ? selectionRenderer : SELECTED);
        }
    }

    /** Draws one feature with the symbol the renderer gives it; nothing when it gives none. */
    public static void drawFeature(Graphics2D g, AffineTransform worldToScreen, Feature feature, Renderer renderer) {
        Symbol symbol = renderer == null ? null : renderer.getSymbol(feature);
        if (symbol != null) symbol.draw(g, worldToScreen, feature.getGeometry());
    }
}
