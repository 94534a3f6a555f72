// Stand-in for the map library's Layerset, written from this project's calls.
package com.esri.mo.map.dpy;

import com.esri.mo.cs.geom.Envelope;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * An ordered list of layers; index 0 is drawn last, on top. The root layerset of a map also
 * keeps the map's scale for its layers (setMapScale). Group layers extend it.
 */
public class Layerset extends BaseLayer implements GroupLayer {
    private final List<Layer> layers = new ArrayList<>();
    private double mapScale;
    private BiConsumer<Layer, Boolean> changeListener;

    public int getSize() {
        return layers.size();
    }

    public Layer layerAt(int index) {
        return layers.get(index);
    }

    public int indexOf(Layer layer) {
        return layers.indexOf(layer);
    }

    /** Inserts the layer at index (0 = top). */
    public void addLayer(int index, Layer layer) {
        layers.add(index, layer);
        if (layer instanceof BaseLayer b) b.setParent(this);
    }

    /** Adds the layer on top. */
    public void addLayer(Layer layer) {
        addLayer(0, layer);
    }

    public void removeLayerAt(int index) {
        Layer layer = layers.remove(index);
        if (layer instanceof BaseLayer b && b.getParent() == this) b.setParent(null);
    }

    /** Whether the layer was here. */
    public boolean removeLayer(Layer layer) {
        int i = layers.indexOf(layer);
        if (i >= 0) removeLayerAt(i);
        return i >= 0;
    }

    /** Moves a layer to another index (0 = top). */
    public void moveLayer(int from, int to) {
        layers.add(to, layers.remove(from));
    }

    public double getMapScale() {
        return getParent() != null ? getParent().getMapScale() : mapScale;
    }

    public void setMapScale(double scale) {
        mapScale = scale;
    }

    /** The root layerset of a map tells the map when one of its layers changed (and whether it was shown or hidden). */
    public void setChangeListener(BiConsumer<Layer, Boolean> listener) {
        changeListener = listener;
    }

    void layerChanged(Layer layer, boolean visibility) {
        if (changeListener != null) changeListener.accept(layer, visibility);
    }

    /** The union of the extents of the layers (null when none has one). */
    public Envelope getExtent() {
        Envelope e = null;
        for (Layer l : layers) {
            Envelope le = l instanceof DatasetLayer d ? d.getExtent() : l instanceof Layerset s ? s.getExtent() : null;
            if (le == null) continue;
            if (e == null) e = new Envelope(le); else Envelope.union(e, le, e);
        }
        return e;
    }

    /** Draws the visible layers within their scale range, bottom (last) first. */
    public void draw(Graphics2D g, AffineTransform worldToScreen) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer l = layers.get(i);
            if (l.isVisible() && !l.isOutOfScaleRange(getMapScale())) l.draw(g, worldToScreen);
        }
    }
}
