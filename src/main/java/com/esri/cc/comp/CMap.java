package com.esri.cc.comp;

import com.esri.aims.viewer.Collection;
import com.esri.ae.Resource;
import com.esri.mo.cs.geom.BasePolyline;
import com.esri.mo.data.feat.FeatureClass;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.map.dpy.DatasetLayer;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.GroupLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerNotFoundException;
import com.esri.mo.map.dpy.Layerset;
import com.esri.mo.map.dpy.NotSelectableException;
import com.esri.mo.map.dpy.SelectableLayer;
import com.esri.mo.map.draw.BaseSimpleRenderer;
import com.esri.mo.map.draw.BaseSimpleSymbol;
import com.esri.mo.map.draw.Renderer;
import com.esri.mo.map.draw.Symbol;
import com.esri.mo.ui.bean.Map;
import com.esri.mo.ui.bean.MarkupTool;
import com.esri.mo.ui.bean.Tool;
import com.esri.mo.ui.mn.MapNotesTool;
import com.esri.mo.ui.mn.MapNotesToolBar;
import com.esri.mo.ui.qry.Identify;
import com.esri.mo.ui.tool.MeasureTool;
import com.esri.mo.util.MessageCentre;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * The map of a Container: it keeps the actions of its Container in step with the layers, the
 * selection and the extent history, and holds the named tools, the measure units and the edit
 * notes and map notes sessions.
 */
public class CMap extends Map {
  /** Flags kept at 0; code that reads them takes its normal path then. */
  public static int controlFlag = 0;
  public static int flowControl = 0;
  public static int flowState = 0;

  private final Container container;
  private final HashMap tools = new HashMap();
  private final HashMap identifiableFields = new HashMap();
  private Identify identifyUI;
  private MapNotesToolBar mapNotesToolBar;
  private String mapNotesFolder = "MapNotes";
  private int layerCount;
  private SelectionSet lastSelection;

  public CMap(Container container) {
    this.container = container;
  }

  public Container getContainer() {
    return container;
  }

  /**
   * A simple renderer for the feature class, in a colour made from its name, as a layer gets when
   * its classification is cleared or when it has no renderer.
   */
  public static Renderer constructSimpleRenderer(FeatureClass featureClass) {
    BaseSimpleRenderer renderer = new BaseSimpleRenderer();
    renderer.setSymbol(new BaseSimpleSymbol(null,
        Color.getHSBColor((featureClass.getName().hashCode() & 0xff) / 255f, 0.6f, 0.7f)));
    return renderer;
  }

  /** Gives each feature layer of the group (and of its groups) without a renderer a simple one. */
  private void giveRenderers(GroupLayer group) {
    for (int i = 0; i < group.getSize(); i++) {
      Layer layer = group.layerAt(i);
      if (layer instanceof FeatureLayer && ((FeatureLayer) layer).getRenderer() == null) {
        ((FeatureLayer) layer).setRenderer(constructSimpleRenderer(((FeatureLayer) layer).getFeatureClass()));
      } else if (layer instanceof GroupLayer) {
        giveRenderers((GroupLayer) layer);
      }
    }
  }

  // ---- layers

  public void addLayer(Layer layer) {
    super.addLayer(layer);
    container.getProject().setDirty(true);
    redraw();
  }

  public void removeLayer(Layer layer) throws LayerNotFoundException {
    super.removeLayer(layer);
    container.getProject().setDirty(true);
    redraw();
    container.getActions().setLayerRemovedActions();
  }

  /** Every change of the layers ends in a redraw, where the actions follow the number of layers. */
  public void redraw() {
    giveRenderers(getLayerset());
    super.redraw();
    // the layers are being drawn until drawingDone
    container.getActions().setActionEnabled("CancelRetrievals", getLayerset().getSize() > 0);
    if (getLayerset().getSize() != layerCount) {
      layerCount = getLayerset().getSize();
      if (getSelectedLayer() != null && getLayerset().indexOf(getSelectedLayer()) < 0) {
        setSelectedLayer(null);
      }
      if (layerCount == 0) {
        container.getActions().setEmptyMapActionsEnabled(true);
      } else if (getSelectedLayer() == null) {
        container.getActions().setNoLayerSelectedActionsEnabled(true);
      }
      container.getActions().setActionEnabled("MapTips", getAllFeatureLayerNames().length > 0);
      updateExtentActionsStatus();
    }
    // a selection made elsewhere (the query dialogs) is followed too
    if (selectionSet() != lastSelection) {
      selectionChanged();
    }
  }

  protected void drawingDone() {
    container.getActions().setActionEnabled("CancelRetrievals", false);
  }

  public void cancel() {
    super.cancel();
    drawingDone();
  }

  private SelectionSet selectionSet() {
    Layer layer = getSelectedLayer();
    return layer instanceof SelectableLayer ? ((SelectableLayer) layer).getSelectionSet() : null;
  }

  /** "MOVE_TOP", "MOVE_BOTTOM", "MOVE_UP" or "MOVE_DOWN"; the top layer is drawn last. */
  public void moveSelectedLayer(String where) {
    Layerset layerset = getLayerset();
    int from = layerset.indexOf(getSelectedLayer());
    if (from < 0) {
      return;
    }
    int to = where.equals("MOVE_TOP") ? 0 : where.equals("MOVE_BOTTOM") ? layerset.getSize() - 1
        : where.equals("MOVE_UP") ? Math.max(from - 1, 0) : Math.min(from + 1, layerset.getSize() - 1);
    layerset.moveLayer(from, to);
    container.getProject().setDirty(true);
    redraw();
  }

  // ---- action states

  /** A zoom or a pan changes the project, as showing or hiding a layer does. */
  protected void extentChanged() {
    updateExtentActionsStatus();
    container.getProject().setDirty(true);
  }

  protected void visibilityChanged(Layer layer) {
    container.getProject().setDirty(true);
  }

  protected void selectionChanged() {
    lastSelection = selectionSet();
    Layer layer = getSelectedLayer();
    boolean selected = layer instanceof SelectableLayer && ((SelectableLayer) layer).getSelectionSet() != null
        && ((SelectableLayer) layer).getSelectionSet().size() > 0;
    container.getActions().setActionEnabled("Attributes", selected);
    container.getActions().setActionEnabled("Buffer", selected);
    if (layer instanceof FeatureLayer) {
      container.updateAttributes();
    }
  }

  public void updateExtentActionsStatus() {
    container.getActions().setActionEnabled("GoBackToExtent", canGoBack());
    container.getActions().setActionEnabled("GoForwardToExtent", canGoForward());
  }

  public boolean checkOneExtensionForLayer(Layer layer, String extension) {
    return layer != null && layer.hasExtension(extension);
  }

  /** Address matching follows the selected layer's extensions (CTocListener sets Stored Query by them). */
  public void checkExtensions() {
    Layer layer = getSelectedLayer();
    if (layer != null && !checkOneExtensionForLayer(layer, "Geocode")) {
      container.getActions().setActionEnabled("Geocode", false);
    }
  }

  /** The query tools need a feature layer. */
  public void checkQueryTools() {
    Layer layer = getSelectedLayer();
    if (layer == null || layer instanceof FeatureLayer) {
      return;
    }
    Actions actions = container.getActions();
    actions.setActionEnabled("Select", false);
    actions.setActionEnabled("QueryBuilder", false);
    actions.setActionEnabled("Attributes", false);
    actions.setActionEnabled("Buffer", false);
  }

  // ---- named tools

  /** Puts the named tool over the map; "" takes the current one off. */
  public void selectTool(String name) {
    setMouseTool(name.length() == 0 ? null : getTool(name));
  }

  public Tool getTool(String name) {
    Tool tool = (Tool) tools.get(name);
    if (tool == null) {
      if (name.equals("ZOOM_IN_TOOL")) {
        tool = new Tool(Tool.ZOOM_IN);
      } else if (name.equals("ZOOM_OUT_TOOL")) {
        tool = new Tool(Tool.ZOOM_OUT);
      } else if (name.equals("PAN_TOOL")) {
        tool = new Tool(Tool.PAN);
      } else if (name.equals("SELECT_RECTANGLE_TOOL")) {
        tool = new Tool(Tool.SELECT);
      } else if (name.startsWith("SELECT_")) {
        tool = new ShapeSelectTool(name);
      } else if (name.equals("IDENTIFY_TOOL")) {
        tool = new IdentifyTool();
      } else if (name.equals("MEASURE_TOOL")) {
        tool = new CMeasureTool();
      } else if (name.equals("EDITNOTES_TOOL")) {
        tool = new EditNotesTool();
      } else if (name.equals("MAPNOTES_TOOL")) {
        tool = new MapNotesTool();
      } else {
        return null;
      }
      tools.put(name, tool);
    }
    return tool;
  }

  public void setMeasureUnit(int unit) {
    ((MeasureTool) getTool("MEASURE_TOOL")).setMeasureUnit(unit);
  }

  /** Selects by a circle (drag from the centre), a line (drag) or a polygon (clicks, double click ends). */
  private class ShapeSelectTool extends Tool {
    private final String name;
    private final Path2D.Double polygon = new Path2D.Double();
    private boolean polygonStarted;

    ShapeSelectTool(String name) {
      super(Tool.SELECT);
      this.name = name;
    }

    protected void used(Point a, Point b) {
      Point2D p = toWorld(a), q = toWorld(b);
      Shape shape;
      if (name.equals("SELECT_CIRCLE_TOOL")) {
        double r = p.distance(q);
        shape = new Ellipse2D.Double(p.getX() - r, p.getY() - r, 2 * r, 2 * r);
      } else if (name.equals("SELECT_LINE_TOOL")) {
        BasePolyline line = new BasePolyline();
        line.moveTo(p.getX(), p.getY());
        line.lineTo(q.getX(), q.getY());
        shape = line;
      } else {
        if (polygonStarted) {
          polygon.lineTo(q.getX(), q.getY());
        } else {
          polygon.moveTo(q.getX(), q.getY());
          polygonStarted = true;
        }
        return;
      }
      select(shape);
    }

    public void mouseClicked(MouseEvent e) {
      if (polygonStarted && e.getClickCount() == 2) {
        polygon.closePath();
        Shape shape = (Shape) polygon.clone();
        polygon.reset();
        polygonStarted = false;
        select(shape);
      }
    }
  }

  /** A click lists the attributes of the selected layer's features under it. */
  private class IdentifyTool extends Tool {
    IdentifyTool() {
      super(0);
    }

    protected void used(Point a, Point b) {
      if (!(getSelectedLayer() instanceof FeatureLayer)) {
        return;
      }
      FeatureLayer layer = (FeatureLayer) getSelectedLayer();
      Point2D q = toWorld(b);
      double r = getPixelToWorldTransform().distance(3);
      com.esri.mo.data.feat.BaseSpatialFilter filter = new com.esri.mo.data.feat.BaseSpatialFilter();
      filter.setGeometry(new Rectangle2D.Double(q.getX() - r, q.getY() - r, 2 * r, 2 * r));
      filter.setSpatialRelation(1);
      if (identifyUI == null) {
        identifyUI = new Identify((Frame) SwingUtilities.getAncestorOfClass(Frame.class, CMap.this));
        identifyUI.setMap(CMap.this);
      }
      identifyUI.setResults(layer, layer.select(filter));
      // A layer given identifiable fields (setIdentifiableFields) shows only those columns.
      final Collection shown = (Collection) identifiableFields.get(layer);
      if (shown != null) {
        com.esri.mo.ui.bean.ComponentVisitor.postOrderVisit(identifyUI, new com.esri.mo.ui.bean.ComponentVisitor() {
          public void visit(java.awt.Component c) {
            if (c instanceof javax.swing.JTable) {
              javax.swing.JTable t = (javax.swing.JTable) c;
              for (int i = t.getColumnCount() - 1; i >= 0; i--) {
                if (!shown.contains(t.getColumnName(i))) t.removeColumn(t.getColumnModel().getColumn(i));
              }
            }
          }
        });
      }
      identifyUI.setVisible(true);
    }
  }

  public void disposeIdentifyUI() {
    if (identifyUI != null) {
      identifyUI.dispose();
      identifyUI = null;
    }
  }

  // ---- map image

  private BufferedImage getMapImage() {
    BufferedImage image = new BufferedImage(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
        BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    paint(g);
    g.dispose();
    return image;
  }

  public void copyMapImageToFile() {
    File file = Util.getSaveFile(container, "jpg", "JPEG");
    if (file == null) {
      return;
    }
    try {
      ImageIO.write(getMapImage(), "jpg", file);
    } catch (IOException ex) {
      MessageCentre.get().log(this, ex);
    }
  }

  public void copyMapImageToClipboard() {
    final BufferedImage image = getMapImage();
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavor.imageFlavor};
      }

      public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor);
      }

      public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
          throw new UnsupportedFlavorException(flavor);
        }
        return image;
      }
    }, null);
  }

  // ---- buffer and viewer settings

  /** The buffer has just replaced the target layer's selection. */
  public void setBufferTarget(FeatureLayer layer) {
    selectionChanged();
  }

  public void setIdentifiableFields(DatasetLayer layer, Collection fields) {
    identifiableFields.put(layer, fields);
  }

  /** The layer's selected features are drawn with the symbol. */
  public void setSelectionSymbolForLayer(FeatureLayer layer, Symbol symbol) {
    BaseSimpleRenderer renderer = new BaseSimpleRenderer();
    renderer.setSymbol(symbol);
    try {
      layer.setSelectionRenderer(renderer);
    } catch (NotSelectableException ex) {
      MessageCentre.get().log(this, ex);
    }
    redraw();
  }

  // ---- map notes

  public MapNotesToolBar getMapNotesToolBar() throws IOException {
    if (mapNotesToolBar == null) {
      mapNotesToolBar = new MapNotesToolBar((MapNotesTool) getTool("MAPNOTES_TOOL"));
    }
    return mapNotesToolBar;
  }

  public void setMapNotesFolder(String folder) {
    mapNotesFolder = folder;
  }

  /** Starts a session showing the notes kept in the map notes folder. */
  public void startMapNotesTool(boolean show) {
    File file = mapNotesFile();
    if (file.isFile()) {
      try {
        ((MapNotesTool) getTool("MAPNOTES_TOOL")).setMarkupReport(new String(Files.readAllBytes(file.toPath())));
      } catch (IOException ex) {
        MessageCentre.get().log(this, ex);
      }
    }
    selectTool("MAPNOTES_TOOL");
  }

  /** The file of the map notes folder in the home folder that keeps the notes. */
  private File mapNotesFile() {
    return new File(new File(System.getProperty("user.home"), mapNotesFolder), "mapnotes.txt");
  }

  /** Ends the session and hides its tool bar; with save set the notes go to the map notes folder in the home folder. */
  public void stopMapNotesTool(boolean save) {
    MapNotesTool tool = (MapNotesTool) getTool("MAPNOTES_TOOL");
    selectTool("");
    try {
      container.getToolBarContainer().setMapNotesToolBarVisible(false);
      if (save && tool.isModified()) {
        File file = mapNotesFile();
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
          writer.write(tool.getMarkupReport());
        }
        tool.setModified(false);
      }
    } catch (IOException ex) {
      MessageCentre.get().log(this, ex);
    }
  }

  // ---- edit notes

  /** Starts an edit notes session on the selected feature layer; false when there is none. */
  public boolean startEditNotesTool() {
    if (!(getSelectedLayer() instanceof FeatureLayer)) {
      MessageCentre.get().log(this, Resource.getBundleText("Actions_EditNotes_Tool"), 1);
      return false;
    }
    selectTool("EDITNOTES_TOOL");
    ((MarkupTool) getTool("EDITNOTES_TOOL")).setLayer((FeatureLayer) getSelectedLayer());
    return true;
  }

  /** The edit notes function by code: 2 add, 3 delete, 4 modify, 5 attributes, 10-13 select, 16 undo, 17 redo. */
  public void selectEditNotesToolFunction(int function) {
    ((EditNotesTool) getTool("EDITNOTES_TOOL")).selectFunction(function);
    selectTool("EDITNOTES_TOOL");
  }

  /** Ends the session: the map draws the layer from its data again. */
  public void stopEditNotesTool(boolean clear) {
    MarkupTool tool = (MarkupTool) getTool("EDITNOTES_TOOL");
    if (clear) {
      tool.clearSelection();
    }
    tool.setLayer(null);
    selectTool("");
  }
}
