// Stand-in for the map library's common layer state (the project never names it), written for its callers.
package com.esri.mo.map.dpy;

import java.util.HashMap;

/** Name, visibility, parent, source, capabilities, extensions and scale range of a layer. */
public abstract class BaseLayer implements Layer {
    private String name;
    private boolean visible = true;
    private GroupLayer parent;
    private LayerSource source;
    private LayerCapabilities capabilities = new LayerCapabilities();
    private double minScale, maxScale = Double.MAX_VALUE;
    /** Extensions by name ("StoredQuery", "Geocode"). */
    protected final HashMap<String, Object> extensions = new HashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        changed(false);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        boolean was = this.visible;
        this.visible = visible;
        if (was != visible) changed(true);
    }

    public GroupLayer getParent() {
        return parent;
    }

    public void setParent(GroupLayer parent) {
        this.parent = parent;
    }

    public LayerSource getLayerSource() {
        return source;
    }

    public void setLayerSource(LayerSource source) {
        this.source = source;
    }

    public LayerCapabilities getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(LayerCapabilities capabilities) {
        this.capabilities = capabilities;
    }

    public boolean hasExtension(String name) {
        return extensions.containsKey(name);
    }

    public Object getExtension(String name) {
        return extensions.get(name);
    }

    public double getMinimumScale() {
        return minScale;
    }

    public void setMinimumScale(double scale) {
        minScale = scale;
        changed(false);
    }

    public double getMaximumScale() {
        return maxScale;
    }

    public void setMaximumScale(double scale) {
        maxScale = scale;
        changed(false);
    }

    public void clearScales() {
        minScale = 0;
        maxScale = Double.MAX_VALUE;
        changed(false);
    }

    public boolean isOutOfScaleRange(double scale) {
        return scale < minScale || scale > maxScale;
    }

    public double getMapScale() {
        return parent != null ? parent.getMapScale() : 0;
    }

    /** Tells the map the layer belongs to (through its root layerset) that the layer changed; visibility: it was shown or hidden. */
    protected void changed(boolean visibility) {
        Layer root = this;
        while (root.getParent() != null) root = root.getParent();
        if (root instanceof Layerset set) set.layerChanged(this, visibility);
    }

    /** Nothing is cached, so each draw is fresh. */
    public void setNeedsRedraw(int flag) {
    }

    public String toString() {
        return name;
    }
}
