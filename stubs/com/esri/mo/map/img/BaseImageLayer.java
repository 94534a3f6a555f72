// Stand-in for the map library's BaseImageLayer, written from this project's calls.
package com.esri.mo.map.img;

import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.data.feat.Dataset;
import com.esri.mo.map.dpy.BaseDatasetLayer;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.util.MessageCentre;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.IOException;

/** One image file drawn at its world-file place. */
public class BaseImageLayer extends BaseDatasetLayer implements ImageLayer {
    private final BaseImageFile file;

    public BaseImageLayer(BaseImageFile file, LayerInfo info, LayerSource source) {
        super(info, source);
        this.file = file;
    }

    public Dataset getDataset() {
        return file;
    }

    public Envelope getExtent() {
        try {
            return file.getExtent();
        } catch (IOException e) {
            MessageCentre.get().log(this, e);
            return null;
        }
    }

    public void draw(Graphics2D g, AffineTransform worldToScreen) {
        try {
            double[] w = file.getWorld();
            AffineTransform t = new AffineTransform(worldToScreen);
            t.concatenate(new AffineTransform(w[0], w[1], w[2], w[3], w[4] - w[0] / 2 - w[2] / 2, w[5] - w[1] / 2 - w[3] / 2));
            g.drawImage(file.getImage(), t, null);
        } catch (IOException e) {
            MessageCentre.get().log(this, e);
        }
    }
}
