// Stand-in for the map library's BaseDatasetLayer, written from this project's calls.
package com.esri.mo.map.dpy;

import com.esri.mo.cs.geom.Envelope;

/** A layer drawn from one dataset of a layer source. */
public abstract class BaseDatasetLayer extends BaseLayer implements DatasetLayer {
    private final LayerInfo info;

    protected BaseDatasetLayer(LayerInfo info, LayerSource source) {
        this.info = info;
        setName(info.getName());
        setLayerSource(source);
    }

    public LayerInfo getLayerInfo() {
        return info;
    }

    public abstract Envelope getExtent();
}
