// Stand-in for the map library's Map bean, written from this project's calls.
package com.esri.mo.ui.bean;

import com.esri.mo.axl.map.EnvelopeElement;
import com.esri.mo.axl.map.ImageWorkspaceElement;
import com.esri.mo.axl.map.MapElement;
import com.esri.mo.axl.map.PropertiesElement;
import com.esri.mo.axl.map.SdeWorkspaceElement;
import com.esri.mo.axl.map.ShapeWorkspaceElement;
import com.esri.mo.axl.map.WorkspaceElement;
import com.esri.mo.axl.map.WorkspacesElement;
import com.esri.mo.client.aims.ImageServer;
import com.esri.mo.client.aims.ServiceUser;
import com.esri.mo.client.sde.SDE;
import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.data.feat.BaseSpatialFilter;
import com.esri.mo.data.feat.Feature;
import com.esri.mo.file.shp.ShapefileFolder;
import com.esri.mo.map.dpy.DatasetLayer;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.FolderLayerSource;
import com.esri.mo.map.dpy.GraphicsLayer;
import com.esri.mo.map.dpy.GroupLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.map.dpy.LayerNotFoundException;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.map.dpy.Layerset;
import com.esri.mo.map.dpy.SelectableLayer;
import com.esri.mo.map.draw.BaseSimpleRenderer;
import com.esri.mo.map.draw.BaseValueMapRenderer;
import com.esri.mo.util.MessageCentre;
import com.esri.mo.util.Units;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * The map: a layerset drawn at an extent, the extent history, the selected layer, the default
 * graphics layer and a mouse tool. Layers are drawn on a background thread into an image; the
 * Toc, OverviewMap and ScaleBar bound to the map are told after each redraw.
 */
public class Map extends JPanel {
  /** Metres per screen pixel (96 pixels to the inch). */
  static final double PIXEL_METERS = 0.0254 / 96;

  private final Layerset layerset = new Layerset();
  private final GraphicsLayer graphics = new GraphicsLayer();
  private final AcetateLayer acetate = new AcetateLayer(this);
  private Layer selectedLayer;
  private Envelope extent, extentLimit;
  private final List<Envelope> history = new ArrayList<>();
  private int historyPos = -1;
  private int mapUnit;
  private Tool tool;
  private boolean waiting;
  /** Called after each redraw: the Toc, overview map and scale bar bound to this map. */
  final List<Runnable> views = new ArrayList<>();

  /** Moves a view's follower from the old map to the new one, which it returns. */
  static Map rebind(Map old, Map m, Runnable follow) {
    if (old != null) {
      old.views.remove(follow);
    }
    if (m != null) {
      m.views.add(follow);
    }
    return m;
  }
  private BufferedImage image;
  private AffineTransform imageTransform;
  private volatile Thread drawer;

  public Map() {
    ToolTipManager.sharedInstance().registerComponent(this);
    setLayout(null);
    setBackground(Color.white);
    add(acetate);
    layerset.setChangeListener(this::layerChanged);
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        redraw();
      }
    });
  }

  public void doLayout() {
    for (Component c : getComponents()) {
      c.setBounds(0, 0, getWidth(), getHeight());
    }
  }

  // ---- layers

  public Layerset getLayerset() {
    return layerset;
  }

  public Layer getSelectedLayer() {
    return selectedLayer;
  }

  public void setSelectedLayer(Layer layer) {
    selectedLayer = layer;
  }

  /** The first layer of that name, searched through the group layers too. */
  public Layer getLayer(String name) {
    for (Layer l : allLayers(layerset, new ArrayList<>())) {
      if (name != null && name.equals(l.getName())) {
        return l;
      }
    }
    return null;
  }

  public String[] getAllFeatureLayerNames() {
    return allLayers(layerset, new ArrayList<>()).stream().filter(l -> l instanceof FeatureLayer)
        .map(Layer::getName).toArray(String[]::new);
  }

  /** The layers of the group and of its groups, depth first. */
  static List<Layer> allLayers(GroupLayer group, List<Layer> into) {
    for (int i = 0; i < group.getSize(); i++) {
      Layer l = group.layerAt(i);
      into.add(l);
      if (l instanceof GroupLayer) {
        allLayers((GroupLayer) l, into);
      }
    }
    return into;
  }

  /** Adds the layer on top of the others. */
  public void addLayer(Layer layer) {
    layerset.addLayer(layer);
  }

  public void removeLayer(Layer layer) throws LayerNotFoundException {
    if (!layerset.removeLayer(layer)) {
      throw new LayerNotFoundException(layer == null ? null : layer.getName());
    }
    if (selectedLayer == layer) {
      selectedLayer = null;
    }
  }

  private volatile boolean redrawQueued;

  /**
   * A layer of the map changed (visibility: it was shown or hidden): the map redraws, at once on the
   * event thread, else once there for the changes made meanwhile.
   */
  private void layerChanged(Layer layer, boolean visibility) {
    if (visibility) {
      visibilityChanged(layer);
    }
    if (SwingUtilities.isEventDispatchThread()) {
      redraw();
    } else if (!redrawQueued) {
      redrawQueued = true;
      SwingUtilities.invokeLater(() -> {
        redrawQueued = false;
        redraw();
      });
    }
  }

  /** Told after a layer of the map was shown or hidden; nothing here. */
  protected void visibilityChanged(Layer layer) {
  }

  public GraphicsLayer getDefaultGraphicsLayer() {
    return graphics;
  }

  public AcetateLayer getDefaultAcetateLayer() {
    return acetate;
  }

  // ---- selection

  /** Selects the features of the selected layer that meet the shape (map coordinates). */
  protected void select(Shape area) {
    if (selectedLayer instanceof FeatureLayer && ((FeatureLayer) selectedLayer).isSelectable()) {
      FeatureLayer fl = (FeatureLayer) selectedLayer;
      BaseSpatialFilter filter = new BaseSpatialFilter();
      filter.setGeometry(area);
      filter.setSpatialRelation(1);
      fl.setSelectionSet(fl.select(filter));
      selectionChanged();
      redraw();
    }
  }

  public void clearSelections() {
    for (Layer l : allLayers(layerset, new ArrayList<>())) {
      if (l instanceof SelectableLayer) {
        ((SelectableLayer) l).setSelectionSet(null);
      }
    }
    selectionChanged();
    redraw();
  }

  /** Told after a tool or clearSelections changed the selection; nothing here. */
  protected void selectionChanged() {
  }

  // ---- extent

  /** The extent shown (the one set, widened to the shape of the window); null before any. */
  public Envelope getExtent() {
    AffineTransform t = worldToScreen();
    if (t == null) {
      return extent == null ? null : new Envelope(extent);
    }
    try {
      return new Envelope(t.createInverse().createTransformedShape(new Rectangle2D.Double(0, 0, getWidth(), getHeight())).getBounds2D());
    } catch (NoninvertibleTransformException e) {
      return new Envelope(extent);
    }
  }

  /** Shows the extent (kept within the extent limit) and records it in the history. */
  public void setExtent(Envelope e) {
    if (e == null) {
      return;
    }
    // the extent shown already is not recorded twice
    if (historyPos < 0 || !history.get(historyPos).equals(e)) {
      while (history.size() > historyPos + 1) {
        history.remove(history.size() - 1);
      }
      history.add(new Envelope(e));
      historyPos = history.size() - 1;
    }
    show(e);
  }

  private void show(Envelope e) {
    extent = new Envelope(e);
    if (extentLimit != null && !extentLimit.contains(extent)) {
      if (extent.width > extentLimit.width || extent.height > extentLimit.height) {
        extent = new Envelope(extentLimit);
      } else {
        extent.x = Math.max(extentLimit.x, Math.min(extent.x, extentLimit.getMaxX() - extent.width));
        extent.y = Math.max(extentLimit.y, Math.min(extent.y, extentLimit.getMaxY() - extent.height));
      }
    }
    extentChanged();
    redraw();
  }

  /** Told after each change of the extent; nothing here. */
  protected void extentChanged() {
  }

  /** The union of the extents of all layers, or null when there is none. */
  public Envelope getFullExtent() {
    Envelope e = layerset.getExtent();
    if (e != null && e.width == 0 && e.height == 0) {
      e.setRect(e.x - 0.5, e.y - 0.5, 1, 1);
    }
    return e;
  }

  public Envelope getExtentLimit() {
    return extentLimit == null ? null : new Envelope(extentLimit);
  }

  public void setExtentLimit(Envelope e) {
    extentLimit = e == null ? null : new Envelope(e);
  }

  public void zoomToSelectedLayer() {
    Envelope e = selectedLayer instanceof DatasetLayer ? ((DatasetLayer) selectedLayer).getExtent()
        : selectedLayer instanceof Layerset ? ((Layerset) selectedLayer).getExtent() : null;
    setExtent(e);
  }

  /** Moves the extent half its size "PAN_NORTH", "PAN_SOUTH", "PAN_EAST" or "PAN_WEST". */
  public void pan(String direction) {
    Envelope e = getExtent();
    if (e != null) {
      e.x += direction.endsWith("EAST") ? e.width / 2 : direction.endsWith("WEST") ? -e.width / 2 : 0;
      e.y += direction.endsWith("NORTH") ? e.height / 2 : direction.endsWith("SOUTH") ? -e.height / 2 : 0;
      setExtent(e);
    }
  }

  public void goBackToExtent() {
    if (canGoBack()) {
      show(history.get(--historyPos));
    }
  }

  public void goForwardToExtent() {
    if (canGoForward()) {
      show(history.get(++historyPos));
    }
  }

  protected boolean canGoBack() {
    return historyPos > 0;
  }

  protected boolean canGoForward() {
    return historyPos < history.size() - 1;
  }

  public void clearHistory() {
    history.clear();
    historyPos = -1;
    if (extent != null) {
      history.add(new Envelope(extent));
      historyPos = 0;
    }
  }

  // ---- units and scale

  /** The unit of the map coordinates (0 or 7 decimal degrees, 3 feet, 4 miles, 5 metres, 6 km). */
  public int getMapUnit() {
    return mapUnit;
  }

  public void setMapUnit(int unit) {
    mapUnit = unit;
    redraw();
  }

  /** Map units per pixel at the current extent. */
  double unitsPerPixel() {
    Envelope e = getExtent();
    return e == null || getWidth() <= 0 ? 0 : e.width / getWidth();
  }

  /** The scale as 1:n: ground metres per metre of screen. */
  public double getScale() {
    return Units.convert(unitsPerPixel(), mapUnit, 5) / PIXEL_METERS;
  }

  public PixelToWorld getPixelToWorldTransform() {
    return new PixelToWorld(unitsPerPixel());
  }

  /** Map coordinates to pixels: the extent centred in the window at one scale for x and y, north up. */
  protected AffineTransform worldToScreen() {
    return extent == null || getWidth() <= 0 || getHeight() <= 0 ? null : fit(extent, getWidth(), getHeight());
  }

  static AffineTransform fit(Rectangle2D e, int w, int h) {
    double s = Math.min(w / Math.max(e.getWidth(), 1e-12), h / Math.max(e.getHeight(), 1e-12));
    AffineTransform t = AffineTransform.getTranslateInstance(w / 2.0, h / 2.0);
    t.scale(s, -s);
    t.translate(-e.getCenterX(), -e.getCenterY());
    return t;
  }

  /** The map point under a pixel. */
  protected Point2D toWorld(Point p) {
    try {
      return worldToScreen().inverseTransform(new Point2D.Double(p.x, p.y), null);
    } catch (NoninvertibleTransformException | NullPointerException e) {
      return new Point2D.Double();
    }
  }

  // ---- tools

  /** Puts the tool over the map to take its mouse drags; null takes the current one off. */
  protected void setMouseTool(Tool t) {
    if (tool != null) {
      remove(tool);
    }
    tool = t;
    if (t != null) {
      t.map = this;
      add(t, 0);
      t.setBounds(0, 0, getWidth(), getHeight());
    }
    setWaiting(waiting);
    repaint();
  }

  /** The map tip of a feature under the mouse, from the first layer that has a map tip field. */
  public String getToolTipText(MouseEvent e) {
    Point2D p = toWorld(e.getPoint());
    double r = getPixelToWorldTransform().distance(3);
    BaseSpatialFilter filter = new BaseSpatialFilter();
    filter.setGeometry(new Rectangle2D.Double(p.getX() - r, p.getY() - r, 2 * r, 2 * r));
    filter.setSpatialRelation(1);
    for (Layer l : allLayers(layerset, new ArrayList<>())) {
      if (l instanceof FeatureLayer && l.isVisible() && ((FeatureLayer) l).getMapTipField() != null) {
        FeatureLayer fl = (FeatureLayer) l;
        Iterator keys = fl.select(filter).iterator();
        if (keys.hasNext()) {
          Feature f = (Feature) fl.getFeatureClass().getData((Comparable) keys.next());
          return f.getDisplayValue(f.getFields().findField(fl.getMapTipField().getName()));
        }
      }
    }
    return null;
  }

  /** Shows the wait cursor over the map (and its tool) while on. */
  public void setWaiting(boolean on) {
    waiting = on;
    Cursor c = on ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null;
    setCursor(c);
    if (tool != null) {
      tool.setCursor(c != null ? c : Cursor.getPredefinedCursor(tool.getKind() == Tool.PAN ? Cursor.MOVE_CURSOR : Cursor.CROSSHAIR_CURSOR));
    }
  }

  // ---- drawing

  /** Draws the layers again in the background, then tells the bound Toc, overview map and scale bar. */
  public void redraw() {
    if (layerset.getSize() == 0) {
      extent = null;
    } else if (extent == null && getFullExtent() != null) {
      setExtent(getFullExtent());
      return;
    }
    layerset.setMapScale(getScale());
    startDrawing();
    repaint();
    for (Runnable r : new ArrayList<>(views)) {
      r.run();
    }
  }

  private synchronized void startDrawing() {
    AffineTransform t = worldToScreen();
    drawer = null;
    if (t == null) {
      image = null;
      return;
    }
    int w = getWidth(), h = getHeight();
    double scale = getScale();
    drawer = new Thread(() -> draw(w, h, t, scale), "map drawing");
    drawer.setDaemon(true);
    drawer.start();
  }

  private void draw(int w, int h, AffineTransform t, double scale) {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    try {
      for (int i = layerset.getSize() - 1; i >= 0 && drawer == Thread.currentThread(); i--) {
        Layer l = layerset.layerAt(i);
        if (l.isVisible() && !l.isOutOfScaleRange(scale)) {
          l.draw(g, t);
        }
      }
    } catch (RuntimeException e) {
      MessageCentre.get().log(this, e);
    }
    g.dispose();
    synchronized (this) {
      if (drawer != Thread.currentThread()) {
        return;
      }
      image = img;
      imageTransform = t;
      drawer = null;
    }
    SwingUtilities.invokeLater(() -> {
      repaint();
      drawingDone();
    });
  }

  /** Told on the event thread when a drawing has finished; nothing here. */
  protected void drawingDone() {
  }

  /** Stops the drawing under way; the last finished drawing stays. */
  public synchronized void cancel() {
    drawer = null;
  }

  /** The last drawing, moved and scaled to the current extent (and by a pan drag under way). */
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    AffineTransform now = worldToScreen();
    BufferedImage img;
    AffineTransform then;
    synchronized (this) {
      img = image;
      then = imageTransform;
    }
    if (img == null || now == null) {
      return;
    }
    try {
      Point pan = tool == null ? null : tool.panOffset();
      AffineTransform a = pan == null ? new AffineTransform() : AffineTransform.getTranslateInstance(pan.x, pan.y);
      a.concatenate(now);
      a.concatenate(then.createInverse());
      ((Graphics2D) g).drawImage(img, a, null);
    } catch (NoninvertibleTransformException e) {
      // a degenerate extent: nothing to show
    }
  }

  // ---- project file

  /** MAP: the extent and map units, one workspace per folder the layers come from and one LAYER per layer (with its renderer). */
  public MapElement toAXL(XmlDocument doc) {
    MapElement map = (MapElement) doc.createElement("MAP");
    PropertiesElement props = (PropertiesElement) doc.createElement("PROPERTIES");
    Envelope e = getExtent();
    if (e != null) {
      EnvelopeElement env = (EnvelopeElement) doc.createElement("ENVELOPE");
      env.setAttribute("minx", Double.toString(e.getMinX()));
      env.setAttribute("miny", Double.toString(e.getMinY()));
      env.setAttribute("maxx", Double.toString(e.getMaxX()));
      env.setAttribute("maxy", Double.toString(e.getMaxY()));
      props.getChildNodes().add(env);
    }
    ElementNode units = doc.createElement("MAPUNITS");
    units.setAttribute("units", Units.intToStringUnit(mapUnit));
    props.getChildNodes().add(units);
    map.getChildNodes().add(props);
    WorkspacesElement workspaces = (WorkspacesElement) doc.createElement("WORKSPACES");
    map.getChildNodes().add(workspaces);
    HashMap<String, String> names = new HashMap<>();
    for (int i = 0; i < layerset.getSize(); i++) {
      Layer l = layerset.layerAt(i);
      LayerSource src = l.getLayerSource();
      String dir = src instanceof FolderLayerSource f ? f.getPath()
          : src instanceof SDE sde ? sde.getUser() + "@" + sde.getHost() + ":" + sde.getInstance() + "/" + sde.getDatabase()
          : src instanceof ServiceUser su ? su.getService().getURL().toString() : null;
      if (dir == null || !(l instanceof DatasetLayer) || ((DatasetLayer) l).getLayerInfo() == null) {
        continue; // only layers of local folders, spatial databases and server services can be found again
      }
      String key = src.getClass().getName() + dir;
      if (!names.containsKey(key)) {
        names.put(key, "ws" + names.size());
        WorkspaceElement ws;
        if (src instanceof SDE sde) {
          ws = sdeWorkspace(doc, sde);
        } else if (src instanceof ServiceUser su) {
          ws = (WorkspaceElement) doc.createElement(src instanceof ImageServer ? "IMAGESERVERWORKSPACE" : "FEATURESERVERWORKSPACE");
          ws.setAttribute("url", dir.replaceFirst("\\?.*", ""));
          ws.setAttribute("service", su.getService().getServiceName());
        } else if (src instanceof ShapefileFolder) {
          ShapeWorkspaceElement s = (ShapeWorkspaceElement) doc.createElement("SHAPEWORKSPACE");
          s.setDirectory(dir);
          ws = s;
        } else {
          ImageWorkspaceElement s = (ImageWorkspaceElement) doc.createElement("IMAGEWORKSPACE");
          s.setDirectory(dir);
          ws = s;
        }
        ws.setName(names.get(key));
        workspaces.getChildNodes().add(ws);
      }
      ElementNode layer = doc.createElement("LAYER");
      layer.setAttribute("name", l.getName());
      layer.setAttribute("dataset", ((DatasetLayer) l).getLayerInfo().getName());
      layer.setAttribute("workspace", names.get(key));
      layer.setAttribute("visible", Boolean.toString(l.isVisible()));
      ElementNode renderer = l instanceof FeatureLayer fl && fl.getRenderer() != null ? fl.getRenderer().toAXL(doc) : null;
      if (renderer != null) {
        layer.getChildNodes().add(renderer);
      }
      map.getChildNodes().add(layer);
    }
    return map;
  }

  /** SDEWORKSPACE: the connection of a spatial database's layers. */
  private static WorkspaceElement sdeWorkspace(XmlDocument doc, SDE sde) {
    SdeWorkspaceElement s = (SdeWorkspaceElement) doc.createElement("SDEWORKSPACE");
    s.setHost(sde.getHost());
    s.setInstance(sde.getInstance());
    s.setDatabase(sde.getDatabase());
    s.setUser(sde.getUser());
    s.setPassword(sde.getPassword());
    return s;
  }

  /**
   * Adds the layers of the MAP (with their renderers) below the present ones; a leading map also takes its extent and map units.
   * A workspace or dataset that cannot be opened is an IOException.
   */
  public void fromAXL(MapElement map, boolean isLeading) throws IOException {
    // a workspace is opened when a layer uses it
    HashMap<String, WorkspaceElement> workspaceElements = new HashMap<>();
    HashMap<String, LayerSource> sources = new HashMap<>();
    WorkspacesElement workspaces = map.getWorkspaces();
    for (WorkspaceElement ws : workspaces == null ? new WorkspaceElement[0] : workspaces.getWorkspaces()) {
      workspaceElements.put(ws.getName(), ws);
    }
    for (ElementNode e : map.getChildNodes()) {
      if (!e.getTagName().equals("LAYER")) {
        continue;
      }
      WorkspaceElement ws = workspaceElements.get(e.getAttribute("workspace"));
      if (ws != null && !sources.containsKey(ws.getName())) {
        sources.put(ws.getName(), ws.getLayerSource());
      }
      LayerSource src = sources.get(e.getAttribute("workspace"));
      Layer layer = null;
      for (LayerInfo info : src == null ? new LayerInfo[0] : src.getLayerInfo()) {
        if (info.getName().equals(e.getAttribute("dataset"))) {
          layer = src.getLayer(info);
        }
      }
      if (layer == null) {
        throw new IOException("Data not found: " + e.getAttribute("dataset") + " in workspace " + e.getAttribute("workspace"));
      }
      layer.setName(e.getAttribute("name"));
      layer.setVisible(!e.getAttribute("visible").equals("false"));
      for (ElementNode r : e.getChildNodes()) {
        if (layer instanceof FeatureLayer fl && r.getTagName().equals("SIMPLERENDERER")) {
          fl.setRenderer(BaseSimpleRenderer.fromAXL(r));
        } else if (layer instanceof FeatureLayer fl && r.getTagName().equals("VALUEMAPRENDERER")) {
          fl.setRenderer(BaseValueMapRenderer.fromAXL(r));
        }
      }
      layerset.addLayer(layerset.getSize(), layer);
    }
    PropertiesElement props = map.getProperties();
    if (isLeading) {
      // decimal degrees unless the file says otherwise
      mapUnit = 0;
      for (ElementNode p : props != null ? props.getChildNodes() : new ArrayList<ElementNode>()) {
        if (p.getTagName().equals("MAPUNITS") && Units.stringUnitToInt(p.getAttribute("units")) >= 0) {
          mapUnit = Units.stringUnitToInt(p.getAttribute("units"));
        }
      }
    }
    if (isLeading && props != null && props.getExtent() != null) {
      setExtent(props.getExtent().createEnvelope());
    } else {
      redraw();
    }
  }
}
