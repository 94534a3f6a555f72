// Stand-in for the map library's Toc (table of contents), written from this project's calls.
package com.esri.mo.ui.bean;

import com.esri.mo.axl.ui.TOCElement;
import com.esri.mo.map.dpy.DatasetLayer;
import com.esri.mo.map.dpy.GroupLayer;
import com.esri.mo.map.dpy.Layer;
import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * One Legend per layer of a Map (group layers followed by their layers, indented), top layer
 * first. Tells its TocListeners about checks, clicks, keys, focus and swatch clicks on the legends;
 * follows the map's layers after each redraw of the map.
 */
public class Toc extends JPanel {
  private final JPanel list = new JPanel();
  private final Vector<Legend> legends = new Vector<>();
  private final List<TocListener> listeners = new ArrayList<>();
  private final Set<Layer> hidden = new HashSet<>();
  private final Color defaultBackground = Color.white;
  private final Runnable follow = this::follow;
  private Map map;
  private Legend selected;
  private int outOfScaleBehaviour;

  public Toc() {
    super(new BorderLayout());
    setBackground(defaultBackground);
    list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
    list.setOpaque(false);
    JPanel top = new JPanel(new BorderLayout());
    top.setOpaque(false);
    top.add(list, BorderLayout.NORTH);
    JScrollPane scroll = new JScrollPane(top);
    scroll.setOpaque(false);
    scroll.getViewport().setOpaque(false);
    scroll.setBorder(null);
    add(scroll);
    // The width the owner lays out a new TOC with, before it is first shown.
    setSize(180, 400);
  }

  public void addTocListener(TocListener l) {
    listeners.add(l);
  }

  void fire(TocEvent e) {
    for (TocListener l : new ArrayList<>(listeners)) {
      switch (e.getID()) {
        case TocEvent.CHECK -> l.check(e);
        case TocEvent.CLICK -> l.click(e);
        case TocEvent.KEY -> l.key(e);
        case TocEvent.FOCUS_GAINED -> l.focus(e);
        default -> l.swatch(e);
      }
    }
  }

  public void setMap(Map m) {
    map = Map.rebind(map, m, follow);
    refresh();
  }

  protected Map getMap() {
    return map;
  }

  private List<Layer> layers() {
    return map == null ? new ArrayList<>() : Map.allLayers(map.getLayerset(), new ArrayList<>());
  }

  /** After a redraw of the map: new legends when its layers changed, else the legends brought up to date. */
  private void follow() {
    List<Layer> now = new ArrayList<>();
    legends.forEach(g -> now.add(g.getLayer()));
    if (!now.equals(layers())) {
      refresh();
    } else {
      legends.forEach(Legend::update);
    }
  }

  /** Makes the legends again from the map's layers; the selected layer stays selected. */
  public void refresh() {
    Layer sel = getSelectedLayer();
    legends.clear();
    list.removeAll();
    selected = null;
    for (Layer l : layers()) {
      int depth = 0;
      for (GroupLayer p = l.getParent(); p != null && p != map.getLayerset(); p = p.getParent()) {
        depth++;
      }
      Legend g = new Legend(this, l, depth);
      legends.add(g);
      list.add(g);
      if (l == sel) {
        setSelectedLegend(g);
      }
    }
    revalidate();
    repaint();
  }

  /** Makes the legend of one layer again (its picture included). */
  public void refresh(DatasetLayer layer) {
    for (int i = 0; i < legends.size(); i++) {
      Legend old = legends.get(i);
      if (old.getLayer() == layer) {
        Legend g = new Legend(this, layer, 0);
        g.setBorder(old.getBorder());
        legends.set(i, g);
        list.remove(i);
        list.add(g, i);
        if (old == selected) {
          setSelectedLegend(g);
        }
      }
    }
    revalidate();
    repaint();
  }

  public Legend getSelectedLegend() {
    return selected;
  }

  /** Marks the legend selected and the others not; null selects none. */
  public void setSelectedLegend(Legend legend) {
    selected = legend;
    for (Legend g : legends) {
      g.setSelected(g == legend);
    }
  }

  public Layer getSelectedLayer() {
    return selected == null ? null : selected.getLayer();
  }

  public Vector getAllLegends() {
    return new Vector<>(legends);
  }

  /** Whether the layer's swatch is hidden. */
  public boolean isHidden(Layer layer) {
    return hidden.contains(layer);
  }

  public void setHidden(Layer layer, boolean hide) {
    if (hide) {
      hidden.add(layer);
    } else {
      hidden.remove(layer);
    }
    legends.forEach(Legend::update);
  }

  /** 0 shows the legends of layers outside their scale range as the others; any other value greys their names. */
  public void setLegendOutOfScaleBehaviour(int behaviour) {
    outOfScaleBehaviour = behaviour;
    legends.forEach(Legend::update);
  }

  int getLegendOutOfScaleBehaviour() {
    return outOfScaleBehaviour;
  }

  public Color getDefaultBackground() {
    return defaultBackground;
  }

  /** The TOC element holds no settings of its own here: the legends are made for the map just read. */
  public void fromAXL(TOCElement e) {
    refresh();
  }
}
