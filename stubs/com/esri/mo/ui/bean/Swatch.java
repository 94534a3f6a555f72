// Stand-in for the map library's legend swatch, written from this project's calls.
package com.esri.mo.ui.bean;

import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.map.dpy.DatasetLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.draw.BaseSimpleSymbol;
import com.esri.mo.map.draw.Symbol;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;

/**
 * A small picture of a layer, drawn the way the map draws it; it stands for all its features. The
 * swatch of a value class shows the class's symbol and stands for the features of the class.
 */
public class Swatch extends JComponent {
  private static final int W = 24, H = 16;
  private BufferedImage picture;
  private String where;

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

  /** Draws the symbol of a value class; the where clause selects the class. */
  void draw(Symbol symbol, String where) {
    this.where = where;
    picture = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
    if (symbol instanceof BaseSimpleSymbol s) {
      Graphics2D g = picture.createGraphics();
      s.drawSample(g, W, H);
      g.dispose();
    }
    repaint();
  }

  /** The class's clause; null for the swatch of a whole layer, which no clause narrows. */
  public String getWhereClause() {
    return where;
  }

  protected void paintComponent(Graphics g) {
    g.drawImage(picture, 0, 0, null);
    g.setColor(Color.gray);
    g.drawRect(0, 0, W - 1, H - 1);
  }
}
