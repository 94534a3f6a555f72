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
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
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
    }

    public double getMaximumScale() {
        return maxScale;
    }

    public void setMaximumScale(double scale) {
        maxScale = scale;
    }

    public void clearScales() {
        minScale = 0;
        maxScale = Double.MAX_VALUE;
    }

    public boolean isOutOfScaleRange(double scale) {
        return scale < minScale || scale > maxScale;
    }

    public double getMapScale() {
        return parent != null ? parent.getMapScale() : 0;
    }

    /** Nothing is cached, so each draw is fresh. */
    public void setNeedsRedraw(int flag) {
    }

    public String toString() {
        return name;
    }
}
