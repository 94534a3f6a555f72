// Stand-in for the map library's Layer, written from this project's calls.
package com.esri.mo.map.dpy;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public interface Layer {
    String getName();

    void setName(String name);

    boolean isVisible();

    void setVisible(boolean visible);

    GroupLayer getParent();

    LayerSource getLayerSource();

    /** May be null: then every capability counts as usable. */
    LayerCapabilities getCapabilities();

    boolean hasExtension(String name);

    Object getExtension(String name);

    /** 0 when unset. */
    double getMinimumScale();

    void setMinimumScale(double scale);

    /** Double.MAX_VALUE when unset. */
    double getMaximumScale();

    void setMaximumScale(double scale);

    void clearScales();

    /** Whether the scale lies outside [minimum scale, maximum scale]. */
    boolean isOutOfScaleRange(double scale);

    /** The scale of the map the layer is drawn in (kept by the root Layerset). */
    double getMapScale();

    void setNeedsRedraw(int flag);

    /** Draws the layer; worldToScreen maps map coordinates to the graphics' pixels. */
    default void draw(Graphics2D g, AffineTransform worldToScreen) {
    }
}
