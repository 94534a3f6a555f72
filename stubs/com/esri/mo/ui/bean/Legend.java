// Stand-in for the map library's Legend, written from this project's calls.
package com.esri.mo.ui.bean;

import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.draw.BaseValueMapRenderer;
import com.esri.mo.map.draw.Renderer;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * One layer in a Toc: a check box that shows or hides it, its swatch and its name; below, while
 * the Toc does not hide its classification, the value classes of its renderer (swatch and value).
 */
public class Legend extends JPanel {
  private final Toc toc;
  private final Layer layer;
  private final JCheckBox check = new JCheckBox();
  private final Swatch swatch = new Swatch();
  private final JLabel label = new JLabel();
  private final JPanel classes = new JPanel();
  private final MouseAdapter clicks;
  private Renderer shownClasses;
  private boolean selected;

  Legend(Toc toc, Layer layer, int depth) {
    super(new BorderLayout());
    this.toc = toc;
    this.layer = layer;
    setOpaque(false);
    setFocusable(true);
    setBorder(BorderFactory.createEmptyBorder(0, depth * 16, 0, 0));
    check.setOpaque(false);
    JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 1));
    row.setOpaque(false);
    row.add(check);
    row.add(swatch);
    row.add(label);
    add(row, BorderLayout.NORTH);
    classes.setLayout(new BoxLayout(classes, BoxLayout.Y_AXIS));
    classes.setOpaque(false);
    add(classes, BorderLayout.CENTER);
    check.addActionListener(e -> {
      layer.setVisible(check.isSelected());
      toc.fire(new TocEvent(toc, TocEvent.CHECK, this, null, null));
    });
    clicks = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        requestFocusInWindow();
        Swatch onSwatch = e.getComponent() instanceof Swatch s ? s : null;
        toc.fire(new TocEvent(toc, onSwatch != null ? TocEvent.SWATCH : TocEvent.CLICK, Legend.this, e, onSwatch));
      }
    };
    addMouseListener(clicks);
    label.addMouseListener(clicks);
    swatch.addMouseListener(clicks);
    addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        // focus coming back to the selected legend (after a menu or a dialog) is no news
        if (toc.getSelectedLegend() != Legend.this) {
          toc.fire(new TocEvent(toc, TocEvent.FOCUS_GAINED, Legend.this, null, null));
        }
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        toc.fire(new TocEvent(toc, TocEvent.KEY, Legend.this, e, null));
      }
    });
    update();
    swatch.draw(layer);
  }

  /** Shows the layer's present name, visibility and scale range. */
  void update() {
    check.setSelected(layer.isVisible());
    label.setText(layer.getName());
    boolean greyed = toc.getLegendOutOfScaleBehaviour() != 0 && toc.getMap() != null
        && layer.isOutOfScaleRange(toc.getMap().getScale());
    label.setForeground(greyed ? UIManager.getColor("Label.disabledForeground") : toc.getForeground());
    swatch.setVisible(!toc.isHidden(layer));
    Renderer r = layer instanceof FeatureLayer fl && !toc.isHidden(layer) ? fl.getRenderer() : null;
    if (r != shownClasses) {
      shownClasses = r;
      showClasses(r instanceof BaseValueMapRenderer v ? v : null);
    }
  }

  /** One row a value class: its swatch (whose clause selects the class) and its value. */
  private void showClasses(BaseValueMapRenderer renderer) {
    classes.removeAll();
    if (renderer != null) {
      renderer.getClasses().forEach((value, symbol) -> {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 1));
        row.setOpaque(false);
        row.setBorder(BorderFactory.createEmptyBorder(0, 24, 0, 0));
        Swatch s = new Swatch();
        s.draw(symbol, "\"" + renderer.getLookupField() + "\" = '" + value.replace("'", "''") + "'");
        s.addMouseListener(clicks);
        row.add(s);
        row.add(new JLabel(value));
        classes.add(row);
      });
    }
    revalidate();
    repaint();
  }

  public Layer getLayer() {
    return layer;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
    setOpaque(selected);
    setBackground(UIManager.getColor("List.selectionBackground"));
    repaint();
  }

  public boolean isSelected() {
    return selected;
  }
}
