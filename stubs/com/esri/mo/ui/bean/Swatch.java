// Stand-in for the map library's legend swatch, written from this project's calls.
package com.esri.mo.ui.bean;

import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.map.dpy.DatasetLayer;
import com.esri.mo.map.dpy.Layer;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;

/** A small picture of a layer, drawn the way the map draws it; it stands for all its features. */
public class Swatch extends JComponent {
  private static final int W = 24, H = 16;
  private BufferedImage picture;

  Swatch() {
    setPreferredSize(new Dimension(W, H));
  }

  /** Draws the layer's picture again. */
  void draw(Layer layer) {
    picture = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
    Envelope e = layer instanceof DatasetLayer ? ((DatasetLayer) layer).getExtent() : null;
    if (e != null) {
      Graphics2D g = picture.createGraphics();
      try {
        layer.draw(g, Map.fit(e, W, H));
      } catch (RuntimeException ex) {
        // no picture for this layer
      }
      g.dispose();
    }
    repaint();
  }

  /** The swatch shows every feature of the layer, so no clause narrows it. */
  public String getWhereClause() {
    return null;
  }

  protected void paintComponent(Graphics g) {
    g.drawImage(picture, 0, 0, null);
    g.setColor(Color.gray);
    g.drawRect(0, 0, W - 1, H - 1);
  }
}
