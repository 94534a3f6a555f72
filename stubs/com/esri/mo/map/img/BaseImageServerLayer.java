// Stand-in for the map library's BaseImageServerLayer, written from this project's calls.
package com.esri.mo.map.img;

import com.esri.mo.cs.geom.BasePolygon;
import com.esri.mo.data.feat.BaseSpatialFilter;
import com.esri.mo.data.feat.Feature;
import com.esri.mo.data.feat.FeatureClass;
import com.esri.mo.map.dpy.BaseFeatureLayer;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.map.dpy.Layerset;
import com.esri.mo.map.draw.Renderer;
import com.esri.mo.util.Units;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.HashMap;
import java.util.Iterator;

/** The sub-layers of a map server service, with the buffers made around their selections. */
public class BaseImageServerLayer extends Layerset implements ImageServerLayer {
    private final HashMap<String, Area> buffers = new HashMap<>();
    /** The code of the map unit (see Units) that buffer distances are converted to. */
    private final int mapUnit;

    public BaseImageServerLayer(String name, LayerSource source, int mapUnit) {
        setName(name);
        setLayerSource(source);
        this.mapUnit = mapUnit;
    }

    /** Removes the buffer drawn for the named sub-layer. */
    public void clearBuffer(String layerName) {
        buffers.remove(layerName);
    }

    public void setNeedsRedraw(int flag, int what) {
    }

    /**
     * Buffers the selected features of source by distance (in the named unit, e.g. "Miles"), keeps
     * the buffer for drawing and, when target is given, selects its features that meet the buffer.
     */
    public void buffer(BaseFeatureLayer source, FeatureLayer target, Renderer renderer, double distance, String unitName) {
        int unit = Units.stringUnitToInt(unitName.toUpperCase());
        double d = Units.convert(distance, unit < 0 ? 4 : unit, mapUnit);
        FeatureClass fc = source.getFeatureClass();
        Area area = new Area();
        for (Iterator it = source.hasSelection() ? source.getSelectionSet().iterator() : null; it != null && it.hasNext(); ) {
            Feature f = (Feature) fc.getData((Comparable) it.next());
            if (f != null && f.getGeometry() != null) area.add(new Area(f.getGeometry().buffer(d, d / 100)));
        }
        buffers.put(source.getName(), area);
        if (target != null) {
            BaseSpatialFilter filter = new BaseSpatialFilter();
            filter.setGeometry(new BasePolygon(area));
            target.setSelectionSet(target.select(filter));
        }
    }

    public void draw(Graphics2D g, AffineTransform worldToScreen) {
        super.draw(g, worldToScreen);
        g.setColor(new Color(255, 0, 0, 70));
        for (Area a : buffers.values()) g.fill(worldToScreen.createTransformedShape(a));
    }
}
