package com.esri.cc.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.esri.TestData.find;

import com.esri.TestData;
import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.map.draw.SimpleRenderer;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.ui.bean.Legend;
import com.esri.mo.ui.ren.LayerProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LayerJobsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Container c;

  /**
   * Writes the squares parcels (0,0 and 20,0), lots (0,20) and roads (20,20), each of side 10, and
   * an image photo.png, and opens a project of the given datasets (top first) at 0 0 30 30; parcels
   * are drawn by NAME, A red and B blue, lots in green.
   */
  static Container openProject(File dir, String... datasets) throws Exception {
    File data = new File(dir, "data");
    TestData.writeSquares(data, "parcels", new double[][] {{0, 0}, {20, 0}}, new String[] {"A", "B"});
    TestData.writeSquares(data, "lots", new double[][] {{0, 20}}, new String[] {"C"});
    TestData.writeSquares(data, "roads", new double[][] {{20, 20}}, new String[] {"D"});
    ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(data, "photo.png"));
    File file = TestData.writeProject(dir, datasets[0], "0 0 30 30");
    String axl = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
        .replace("</WORKSPACES>", "<IMAGEWORKSPACE name=\"img_ws\" directory=\"./data\"/></WORKSPACES>");
    for (int i = 1; i < datasets.length; i++) {
      axl = axl.replace("</MAP>", "<LAYER name=\"" + datasets[i] + "\" dataset=\"" + datasets[i]
          + "\" workspace=\"" + (datasets[i].endsWith(".png") ? "img_ws" : "shp_ws") + "\"/></MAP>");
    }
    axl = axl.replace("\"parcels\" workspace=\"shp_ws\"/>", "\"parcels\" workspace=\"shp_ws\"><VALUEMAPRENDERER lookupfield=\"NAME\">"
        + "<EXACT value=\"A\"><SIMPLEPOLYGONSYMBOL color=\"255,0,0\"/></EXACT><EXACT value=\"B\"><SIMPLEPOLYGONSYMBOL color=\"0,0,255\"/>"
        + "</EXACT></VALUEMAPRENDERER></LAYER>").replace("\"lots\" workspace=\"shp_ws\"/>",
        "\"lots\" workspace=\"shp_ws\"><SIMPLERENDERER><SIMPLEPOLYGONSYMBOL color=\"0,160,0\"/></SIMPLERENDERER></LAYER>");
    Files.write(file.toPath(), axl.getBytes(StandardCharsets.UTF_8));
    Container c = TestData.openWindow();
    TestData.open(c, file);
    return c;
  }

  /** Presses mouse button 1 or 3 on the named layer's legend, as a user selects it; 3 opens its popup. */
  static void press(Container c, String layer, int button) throws Exception {
    TestData.onEdt(() -> {
      for (Object o : c.getToc().getAllLegends()) {
        Legend g = (Legend) o;
        if (g.getLayer().getName().equals(layer)) {
          g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, button == 3 ? InputEvent.BUTTON3_DOWN_MASK
              : InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, button == 3, button));
        }
      }
    });
  }

  /** The popup menu showing, found as Swing tracks it. */
  static MenuElement popup() {
    return MenuSelectionManager.defaultManager().getSelectedPath()[0];
  }

  /** The item with the text in the menu or its submenus (null when none); an action name stands for its text. */
  static AbstractButton item(Container c, MenuElement menu, String text) {
    Action action = c.getActions().getAction(text);
    String name = action == null ? text : ((String) action.getValue(Action.NAME)).trim();
    for (MenuElement e : menu.getSubElements()) {
      if (e instanceof AbstractButton && name.equals(((AbstractButton) e).getText().trim())) {
        return (AbstractButton) e;
      }
      AbstractButton found = item(c, e, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Clicks the named action's item of the popup showing, and closes the popup. */
  static void choose(Container c, String action) throws Exception {
    TestData.onEdt(() -> {
      item(c, popup(), action).doClick();
      MenuSelectionManager.defaultManager().clearSelectedPath();
    });
  }

  /** Waits up to five seconds for the condition, checked on the event thread. */
  static void waitFor(Callable<Boolean> condition) throws Exception {
    boolean[] met = new boolean[1];
    for (int i = 0; i < 100 && !met[0]; i++) {
      Thread.sleep(50);
      TestData.onEdt(() -> {
        try {
          met[0] = condition.call();
        } catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      });
    }
    assertTrue("waited in vain", met[0]);
  }

  /** The colour of the map as painted now at the map point x, y. */
  static int colourAt(CMap map, double x, double y) {
    BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
    map.paint(image.getGraphics());
    Envelope e = map.getExtent();
    double s = Math.min(map.getWidth() / e.width, map.getHeight() / e.height);
    int px = (int) (map.getWidth() / 2 + s * (x - e.getCenterX()));
    int py = (int) (map.getHeight() / 2 - s * (y - e.getCenterY()));
    return image.getRGB(px, py) & 0xffffff;
  }

  /** Whether the map as painted now shows something at the map point x, y. */
  static boolean drawnAt(CMap map, double x, double y) {
    return colourAt(map, x, y) != 0xffffff;
  }

  private List<String> layerNames() {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < c.getMap().getLayerset().getSize(); i++) {
      names.add(c.getMap().getLayerset().layerAt(i).getName());
    }
    return names;
  }

  private boolean enabled(String... actions) {
    boolean all = true;
    for (String a : actions) {
      all &= c.getActions().isActionEnabled(a);
    }
    return all;
  }

  private Layer layer(String name) {
    return c.getMap().getLayer(name);
  }

  /** The texts of the layer's legend in the TOC: its name, then its value classes. */
  private static List<String> legendTexts(Container c, String layer) {
    List<String> texts = new ArrayList<>();
    for (Object o : c.getToc().getAllLegends()) {
      if (((Legend) o).getLayer().getName().equals(layer)) {
        for (JLabel label : labels((java.awt.Container) o, new ArrayList<>())) {
          texts.add(label.getText());
        }
      }
    }
    return texts;
  }

  private static List<JLabel> labels(java.awt.Container parent, List<JLabel> into) {
    for (Component child : parent.getComponents()) {
      if (child instanceof JLabel) {
        into.add((JLabel) child);
      } else if (child instanceof java.awt.Container) {
        labels((java.awt.Container) child, into);
      }
    }
    return into;
  }

  @Before
  public void setUp() throws Exception {
    c = openProject(tmp.getRoot(), "parcels", "lots", "roads", "photo.png");
  }

  @After
  public void tearDown() throws Exception {
    TestData.closeAll();
  }

  @Test
  public void layerActionsFollowTheKindOfLayerSelectedInTheToc() throws Exception {
    String[] layerActions = {"RemoveLayer", "MoveLayerToTop", "MoveLayerUp", "MoveLayerDown", "MoveLayerToBottom",
        "SetMinScale", "SetMaxScale", "RemoveScales", "UseInOverviewMap", "DisplayLayerClassification", "LayerProperties"};
    for (String a : layerActions) {
      assertFalse(a, enabled(a));
    }
    press(c, "parcels", 1);
    assertTrue(enabled(layerActions));
    assertTrue(enabled("Identify", "Select"));

    // an image layer keeps the layer actions but cannot be identified or selected from
    press(c, "photo.png", 1);
    assertEquals("photo.png", c.getMap().getSelectedLayer().getName());
    assertTrue(enabled(layerActions));
    assertFalse(enabled("Identify"));
    assertFalse(enabled("Select"));

    // a second click on the selected legend selects none
    press(c, "photo.png", 1);
    assertNull(c.getMap().getSelectedLayer());
    for (String a : layerActions) {
      assertFalse(a, enabled(a));
    }
  }

  @Test
  public void removeLayerTakesItOffTheMapAndTheToc() throws Exception {
    waitFor(() -> drawnAt(c.getMap(), 5, 25));
    press(c, "lots", 1);
    TestData.fire(c, "RemoveLayer");
    assertEquals(List.of("parcels", "roads", "photo.png"), layerNames());
    assertEquals(3, c.getToc().getAllLegends().size());
    assertTrue(c.getProject().isDirty());
    waitFor(() -> !drawnAt(c.getMap(), 5, 25));
    assertFalse(enabled("RemoveLayer"));
  }

  @Test
  public void moveLayerFromThePopupReordersMapAndToc() throws Exception {
    press(c, "lots", 3);
    choose(c, "MoveLayerToBottom");
    assertEquals(List.of("parcels", "roads", "photo.png", "lots"), layerNames());
    press(c, "lots", 3);
    choose(c, "MoveLayerUp");
    assertEquals(List.of("parcels", "roads", "lots", "photo.png"), layerNames());
    press(c, "lots", 3);
    choose(c, "MoveLayerToTop");
    assertEquals(List.of("lots", "parcels", "roads", "photo.png"), layerNames());
    press(c, "lots", 3);
    choose(c, "MoveLayerDown");
    assertEquals(List.of("parcels", "lots", "roads", "photo.png"), layerNames());
    assertEquals("lots", ((Legend) c.getToc().getAllLegends().get(1)).getLayer().getName());
  }

  @Test
  public void scaleFactorsAreTheMapScaleWithinTheOtherLimitOrAWarning() throws Exception {
    CMap map = c.getMap();
    Layer lots = layer("lots");
    double scale = map.getScale();
    AtomicReference<String> warning = new AtomicReference<>();
    press(c, "lots", 3);
    choose(c, "SetMinScale");
    assertEquals(scale, lots.getMinimumScale(), 1e-9);
    press(c, "lots", 3);
    assertTrue(item(c, popup(), "SetMinScale").isSelected());
    TestData.onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());

    // zoomed in past the minimum the layer is not drawn; its maximum cannot be set there
    TestData.onEdt(() -> map.setExtent(new Envelope(0, 20, 10, 10)));
    waitFor(() -> !drawnAt(map, 5, 25));
    TestData.whenDialog(d -> {
      warning.set(((JOptionPane) d.getContentPane().getComponent(0)).getMessage().toString());
      d.dispose();
    });
    TestData.fire(c, "SetMaxScale");
    assertTrue(warning.get(), warning.get().contains("maximum scale factor cannot be set"));
    assertEquals(Double.MAX_VALUE, lots.getMaximumScale(), 0);

    // zoomed out the maximum takes the scale; the minimum cannot be set above it
    TestData.onEdt(() -> map.setExtent(new Envelope(-30, -30, 90, 90)));
    TestData.fire(c, "SetMaxScale");
    assertEquals(map.getScale(), lots.getMaximumScale(), 1e-9);
    warning.set(null);
    TestData.whenDialog(d -> {
      warning.set(((JOptionPane) d.getContentPane().getComponent(0)).getMessage().toString());
      d.dispose();
    });
    TestData.onEdt(() -> map.setExtent(new Envelope(-60, -60, 150, 150)));
    TestData.fire(c, "SetMinScale");
    assertTrue(String.valueOf(warning.get()), String.valueOf(warning.get()).contains("minimum scale factor cannot be set"));
    assertEquals(0, lots.getMinimumScale(), 0);

    TestData.fire(c, "RemoveScales");
    assertEquals(0, lots.getMinimumScale(), 0);
    assertEquals(Double.MAX_VALUE, lots.getMaximumScale(), 0);
    waitFor(() -> drawnAt(map, 5, 25));
  }

  @Test
  public void useInOverviewMapFromThePopupOnceTheOverviewMapShows() throws Exception {
    press(c, "roads", 3);
    assertNull(item(c, popup(), "UseInOverviewMap"));
    TestData.onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
    TestData.fire(c, "OverviewMap");
    press(c, "roads", 3);
    choose(c, "UseInOverviewMap");
    assertTrue(c.getOverviewMap().layerExists(layer("roads")));
    press(c, "roads", 3);
    assertTrue(item(c, popup(), "UseInOverviewMap").isSelected());
    choose(c, "UseInOverviewMap");
    assertFalse(c.getOverviewMap().layerExists(layer("roads")));
  }

  @Test
  public void theProjectsSymbolsAndClassesShowUntilTheClassificationIsCleared() throws Exception {
    CMap map = c.getMap();
    waitFor(() -> drawnAt(map, 5, 5) && drawnAt(map, 25, 5) && drawnAt(map, 5, 25));
    Color a = new Color(colourAt(map, 5, 5)), b = new Color(colourAt(map, 25, 5)), lots = new Color(colourAt(map, 5, 25));
    assertTrue(a.getRed() > a.getBlue() && b.getBlue() > b.getRed() && lots.getGreen() > lots.getRed());
    assertEquals(List.of("parcels", "A", "B"), legendTexts(c, "parcels"));
    press(c, "parcels", 3);
    assertTrue(item(c, popup(), "DisplayLayerClassification").isSelected());
    choose(c, "DisplayLayerClassification");
    assertTrue(c.getToc().isHidden(layer("parcels")));
    assertEquals(List.of("parcels"), legendTexts(c, "parcels"));
    press(c, "parcels", 3);
    choose(c, "DisplayLayerClassification");
    assertEquals(List.of("parcels", "A", "B"), legendTexts(c, "parcels"));

    // saved, the classes come back
    File copy = new File(tmp.getRoot(), "copy.axl");
    ProjectJobsTest.chooseFile(copy);
    TestData.fire(c, "SaveAsProject");
    Container other = TestData.openWindow();
    TestData.open(other, copy);
    assertEquals(List.of("parcels", "A", "B"), legendTexts(other, "parcels"));

    // the tool bar button of a project that lists it draws the layer in one symbol again
    c.getActions().getAction("ClearLayerClassification", true);
    TestData.fire(c, "ClearLayerClassification");
    assertTrue(((FeatureLayer) layer("parcels")).getRenderer() instanceof SimpleRenderer);
    assertEquals(List.of("parcels"), legendTexts(c, "parcels"));
    waitFor(() -> colourAt(map, 5, 5) == colourAt(map, 25, 5));
  }

  @Test
  public void layerPropertiesRenamesTheLayer() throws Exception {
    press(c, "roads", 1);
    TestData.fire(c, "LayerProperties");
    LayerProperties dialog = null;
    for (Window w : Window.getWindows()) {
      if (w instanceof LayerProperties && w.isShowing()) {
        dialog = (LayerProperties) w;
      }
    }
    LayerProperties shown = dialog;
    assertTrue(shown.getTitle().endsWith("roads"));
    TestData.onEdt(() -> {
      find(shown, JTextField.class, null).setText("streets");
      find(shown, AbstractButton.class, "OK").doClick();
    });
    assertNotNull(layer("streets"));
    assertNotNull(find(c.getToc(), JLabel.class, "streets"));
    assertTrue(c.getProject().isDirty());
  }
}
