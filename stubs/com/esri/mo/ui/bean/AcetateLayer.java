// Stand-in for the map library's AcetateLayer, written from this project's calls.
package com.esri.mo.ui.bean;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import javax.swing.JComponent;

/** The transparent sheet over a Map on which its default graphics layer is drawn. */
public class AcetateLayer extends JComponent {
  private final Map map;

  AcetateLayer(Map map) {
    this.map = map;
    setOpaque(false);
  }

  protected void paintComponent(Graphics g) {
    AffineTransform t = map.worldToScreen();
    if (t != null) {
      map.getDefaultGraphicsLayer().draw((Graphics2D) g, t);
    }
  }
}
