/*
 * Opens a saved project of three layers and drives the view, measuring, export, print, cancel,
 * help and portal actions of its window. Results are read from text painted by components (matched
 * with a regex), pixels of a saved or copied image, menu items' selected state, settings files
 * under user.home, and a file written by a small browser script that records what it was asked to
 * open. setUp gives TestData a fresh home folder before opening the project, and tearDown closes
 * every window. The click helper walks the window's menu bar by item names and clicks the last
 * item on the event thread.
 */
package com.esri.cc.comp;

import static com.esri.TestData.drawnAt;
import static com.esri.TestData.find;
import static com.esri.TestData.item;
import static com.esri.TestData.painted;
import static com.esri.TestData.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.esri.TestData;
import com.esri.mo.file.shp.ShapefileFolder;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.ui.bean.Print;
import com.esri.mo.ui.gn.GNFileDialog;
import com.esri.mo.ui.gn.GeographyNetwork;
import com.esri.mo.util.Units;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ViewJobsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Container c;
  private CMap map;

  @Before
  public void setUp() throws Exception {
    TestData.home(tmp.newFolder("home"));
    c = TestData.openProject(tmp.getRoot(), "parcels", "lots", "roads");
    map = c.getMap();
  }

  @After
  public void tearDown() throws Exception {
    TestData.closeAll();
  }

  /** The first number painted after the label, and the word after it. */
  private static String[] value(String painted, String label) {
    // The label is put into the regex unescaped. For "Total: 1,234.5 km" the match gives
    // {"1234.5", "km"}; the commas are removed so parseDouble accepts thousands separators.
    Matcher m = Pattern.compile(label + "\\s*([0-9.,]+) (\\w+)").matcher(painted);
    // The painted text is the failure message, so a failed match shows what was actually drawn.
    assertTrue(painted, m.find());
    return new String[] {m.group(1).replace(",", ""), m.group(2)};
  }

  private void click(String... path) throws Exception {
    TestData.onEdt(() -> {
      MenuElement menu = c.getCMenuBar();
      for (String text : path) {
        // Each name picks an item below the previous menu element, starting from the menu bar; the
        // element reached last is the one clicked.
        menu = (MenuElement) item(c, menu, text);
      }
      ((AbstractButton) menu).doClick();
    });
  }

  @Test
  public void measureInFeetMilesMetersAndKilometersAndClearTheTotals() throws Exception {
    click("MapUnitsMeters");
    // a pixel is 5 km: the clicks are 200 pixels apart
    TestData.onEdt(() -> map.setExtent(new com.esri.mo.cs.geom.Envelope(0, 0, map.getWidth() * 5e3, map.getHeight() * 5e3)));
    TestData.fire(c, "MeasureMeters");
    JComponent tool = (JComponent) map.getTool("MEASURE_TOOL");
    // The measure tool must be the map's first child, in front of the other components.
    assertEquals(tool, map.getComponent(0));
    // The first two points are 1e6 world units apart, which is 200 pixels at 5 km per pixel; the
    // last point is given twice.
    TestData.clicks(c, 5e5, 5e5, 15e5, 5e5, 15e5, 5e5);
    // The expected total in meters: 200 pixels are turned into world distance, then converted from
    // the map unit to unit 5 (meters), about 1e6 m.
    double meters = Units.convert(map.getPixelToWorldTransform().distance(200), map.getMapUnit(), 5);
    // Each row gives an action, the unit word the total shows, and how many meters make one unit.
    // For example, miles expects 1e6 / 1609.344, about 621.4.
    String[][] units = {{"MeasureMeters", "m", "1"}, {"MeasureFeet", "ft", "0.3048"}, {"MeasureMiles", "mi", "1609.344"},
        {"MeasureKilometers", "km", "1000"}};
    for (String[] u : units) {
      TestData.fire(c, u[0]);
      String[] total = value(painted(tool), "Total:");
      assertEquals(u[1], total[1]);
      // The tolerance is meters / 1e5, about 10 for 1e6 m.
      assertEquals(meters / Double.parseDouble(u[2]), Double.parseDouble(total[0]), meters / 1e5);
    }
    TestData.fire(c, "MeasureClearTotal");
    assertEquals(0, Double.parseDouble(value(painted(tool), "Total:")[0]), 0);
  }

  @Test
  public void mapUnitsFromTheScaleBarMenuChangeTheScale() throws Exception {
    // The unit codes are 5 for meters, 3 for feet and 0 for decimal degrees.
    click("Scale Bar Properties", "Map Units", "MapUnitsMeters");
    assertEquals(5, map.getMapUnit());
    double meters = map.getScale();
    click("Scale Bar Properties", "Map Units", "MapUnitsFeet");
    assertEquals(3, map.getMapUnit());
    // Switching to feet multiplies the reported scale by 0.3048 and marks the project as changed.
    assertEquals(meters * 0.3048, map.getScale(), meters / 1e9);
    assertTrue(c.getProject().isDirty());
    click("Scale Bar Properties", "Map Units", "MapUnitsDecimalDegrees");
    assertEquals(0, map.getMapUnit());
    TestData.onEdt(() -> assertTrue(item(c, c.getCMenuBar(), "MapUnitsDecimalDegrees").isSelected()));
  }

  @Test
  public void scaleAndScreenUnitsFromTheScaleBarMenuShowInTheScaleBar() throws Exception {
    click("MapUnitsMeters");
    click("ScaleBar");
    assertTrue(c.getScaleBar().isShowing());
    String[] inch = value(painted(c.getScaleBar()), "1 inch =");
    assertEquals("miles", inch[1]);
    // One inch is 0.0254 m. At a scale of 100000 that is 2540 m on the ground, about 1.578 miles.
    assertEquals(map.getScale() * 0.0254 / 1609.344, Double.parseDouble(inch[0]), map.getScale() * 1e-7);
    click("Scale Bar Properties", "Scale Units", "Kilometers");
    click("Scale Bar Properties", "Screen Units", "Centimeters");
    String[] cm = value(painted(c.getScaleBar()), "1 centimeter =");
    assertEquals("kilometers", cm[1]);
    // One centimeter is 0.01 m, shown in kilometers, so a scale of 100000 gives 1 km.
    assertEquals(map.getScale() * 0.01 / 1000, Double.parseDouble(cm[0]), map.getScale() * 1e-7);
  }

  @Test
  public void overviewMapLegendAndScaleBarOnAndOffFromTheViewMenu() throws Exception {
    for (String name : new String[] {"OverviewMap", "ToggleLegend", "ScaleBar"}) {
      // Each view is toggled twice; each time the menu item's check must match whether the view is
      // showing, and a shown view must be taller than 40 pixels.
      for (int n = 0; n < 2; n++) {
        click(name);
        Component view = name.equals("OverviewMap") ? c.getOverviewMap() : name.equals("ScaleBar") ? c.getScaleBar() : c.getToc();
        assertEquals(name, item(c, c.getCMenuBar(), name).isSelected(), view.isShowing());
        assertTrue(name, !view.isShowing() || view.getHeight() > 40);
      }
    }
    // a window whose scale bar shows before its TOC keeps both
    TestData.onEdt(() -> {
      // A container built directly, with the scale bar turned on before the TOC, must still hold
      // both the scale bar and the map.
      Container other = new Container("Map");
      other.setScaleBarVisible(true);
      other.setTocVisible(true);
      assertTrue(SwingUtilities.isDescendingFrom(other.getScaleBar(), other));
      assertTrue(SwingUtilities.isDescendingFrom(other.getMap(), other));
    });
  }

  @Test
  public void resetToolBarBringsBackAFloatingToolBar() throws Exception {
    CToolBar bar = c.getToolBarContainer().getCToolBar();
    JToolBar files = bar.fileToolBar;
    JFrame floating = new JFrame();
    TestData.onEdt(() -> {
      // Moving the file toolbar into another frame imitates a toolbar dragged out to float.
      floating.add(files);
      floating.setVisible(true);
    });
    TestData.fire(c, "ResetToolbar");
    // ResetToolbar must put it back first in the bar and dispose of the frame it floated in.
    assertEquals(bar, files.getParent());
    assertEquals(0, bar.getComponentIndex(files));
    assertFalse(floating.isDisplayable());
  }

  @Test
  public void viewerElementsAndScaleBarPropertiesPopupsSwitchTheViews() throws Exception {
    assertTrue(c.getActions().isActionEnabled("ViewerElements"));
    TestData.fire(c, "ViewerElements");
    assertTrue(c.getActions().popupMenu.isShowing());
    assertNotNull(item(c, c.getActions().popupMenu, "Scale Units"));
    TestData.onEdt(() -> item(c, c.getActions().popupMenu, "OverviewMap").doClick());
    assertTrue(c.getOverviewMap().isShowing());

    TestData.fire(c, "AuthorScaleBarProperties");
    assertTrue(c.getActions().scaleBarPopupMenu.isShowing());
    assertNotNull(item(c, c.getActions().scaleBarPopupMenu, "Screen Units"));
    TestData.onEdt(() -> item(c, c.getActions().scaleBarPopupMenu, "ScaleBar").doClick());
    assertTrue(c.getScaleBar().isShowing());
  }

  @Test
  public void copyMapImageToAFileAndToTheClipboard() throws Exception {
    // The copy is made only once the map has been drawn, so the image shows the layers.
    waitFor(() -> drawnAt(map, 5, 5));
    File file = new File(tmp.getRoot(), "map.jpg");
    // The file is queued for the next file dialog, which the CopyToFile action opens.
    TestData.chooseFile(file);
    TestData.fire(c, "CopyToFile");
    BufferedImage saved = ImageIO.read(file);
    assertEquals(map.getWidth(), saved.getWidth());
    assertEquals(map.getHeight(), saved.getHeight());
    // the square at 0,0 is drawn at the lower left of the 30 x 30 extent; 10,10 is left white
    int side = Math.min(map.getWidth(), map.getHeight()), x0 = (map.getWidth() - side) / 2;
    assertTrue((saved.getRGB(x0 + side / 6, map.getHeight() - side / 6) & 0xff) < 0xf0);
    assertTrue((saved.getRGB(x0 + side / 2, map.getHeight() / 2) & 0xff) > 0xf0);

    assertTrue(c.getActions().isActionEnabled("CopyToClipboard"));
    TestData.fire(c, "CopyToClipboard");
    // The clipboard's image flavor is read back and cast to BufferedImage.
    BufferedImage copied = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
    assertEquals(saved.getWidth(), copied.getWidth());
    assertEquals(map.getHeight(), copied.getHeight());
    assertTrue((copied.getRGB(x0 + side / 6, map.getHeight() - side / 6) & 0xff) < 0xf0);
  }

  @Test
  public void printShowsThePrintDialogWhosePageHoldsTheMap() throws Exception {
    AtomicReference<Integer> result = new AtomicReference<>();
    TestData.whenDialog(d -> {
      Graphics page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).getGraphics();
      result.set(d instanceof Print ? ((Print) d).print(page, new PageFormat(), 0) : null);
      d.dispose();
    });
    TestData.fire(c, "Print");
    assertEquals(Printable.PAGE_EXISTS, (int) result.get());
  }

  @Test
  public void cancelRetrievalsKeepsTheLastDrawing() throws Exception {
    // Point 5,25 is painted while lots is visible, so hiding lots must clear it.
    waitFor(() -> drawnAt(map, 5, 25));
    map.getLayer("lots").setVisible(false);
    waitFor(() -> !drawnAt(map, 5, 25));

    // a layer of many features takes a while to draw: cancelled, the map keeps the drawing before
    double[][] corners = new double[1000][];
    String[] names = new String[corners.length];
    // A thousand identical squares at 0,20 cover 5,25 and make the layer slow to draw.
    java.util.Arrays.fill(corners, new double[] {0, 20});
    java.util.Arrays.fill(names, "M");
    TestData.writeSquares(new File(tmp.getRoot(), "data"), "many", corners, names);
    LayerSource folder = ShapefileFolder.getLayerSource(new File(tmp.getRoot(), "data").getPath());
    Layer many = folder.getLayer(java.util.Arrays.stream(folder.getLayerInfo())
        .filter(i -> i.getName().equals("many")).findFirst().get());
    TestData.onEdt(() -> {
      // The layer is added hidden so that adding it starts no draw; it is shown, redrawn and
      // cancelled within a single event task, before drawing can finish.
      many.setVisible(false);
      map.addLayer(many);
    });
    TestData.onEdt(() -> {
      many.setVisible(true);
      map.redraw();
      // Cancel Retrievals is on while the layers are drawn
      assertTrue(c.getActions().isActionEnabled("CancelRetrievals"));
      c.getActions().getAction("CancelRetrievals").actionPerformed(null);
    });
    assertFalse(c.getActions().isActionEnabled("CancelRetrievals"));
    // The wait lets any draw that escaped the cancel finish. Then 5,25 must still be blank,
    // meaning the drawing from before stayed, until a new redraw paints the many squares.
    Thread.sleep(2000);
    TestData.onEdt(() -> assertFalse(drawnAt(map, 5, 25)));
    TestData.onEdt(map::redraw);
    waitFor(() -> drawnAt(map, 5, 25));
  }

  /** A browser that writes what it was asked to open to opened.txt. */
  private File browser() throws Exception {
    File script = new File(tmp.getRoot(), "browser.sh");
    // The script writes its first argument to opened.txt in the temporary root.
    Files.write(script.toPath(), ("#!/bin/sh\necho \"$1\" > " + tmp.getRoot() + "/opened.txt\n").getBytes());
    script.setExecutable(true);
    return script;
  }

  private File properties(String text) throws Exception {
    File file = new File(System.getProperty("user.home"), "aimsclient.properties");
    // The settings are written in ISO-8859-1, the encoding java.util.Properties reads by default.
    Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    return file;
  }

  private String messageOf(String action) throws Exception {
    // The message listener is set before the action fires, so the message the action shows is
    // caught.
    Callable<String> said = TestData.whenMessage();
    TestData.fire(c, action);
    return said.call();
  }

  @Test
  public void helpContentsRunsTheBrowserOfTheSettingsOnTheHelpFile() throws Exception {
    // With no settings the browser cannot start; with a browser but no help file a second message
    // appears; with both set, the browser is given the help file's path.
    assertTrue(messageOf("Help").startsWith("Unable to launch"));
    properties("WebBrowser=" + browser() + "\n");
    assertTrue(messageOf("Help").contains("help files could not be found"));

    File help = tmp.newFile("help.html");
    properties("WebBrowser=" + browser() + "\nAEJavaHelp=" + help + "\n");
    TestData.fire(c, "Help");
    File opened = new File(tmp.getRoot(), "opened.txt");
    waitFor(() -> opened.length() > 0);
    assertEquals(help.getPath(), new String(Files.readAllBytes(opened.toPath())).trim());
  }

  /**
   * The timeout turns a hang into a failure. The script writes 200000 bytes to its error stream,
   * and only its output line "done" is returned.
   */
  @Test(timeout = 10000)
  public void aCommandWaitedForMayWriteMuchToItsErrorStream() throws Exception {
    File script = new File(tmp.getRoot(), "noisy.sh");
    Files.write(script.toPath(), "head -c 200000 /dev/zero >&2\necho done\n".getBytes());
    assertArrayEquals(new String[] {"done"}, ProgramLauncher.runCommandandWait("sh " + script));
  }

  @Test
  public void thePortalWithoutSettingsAsksForTheBrowser() throws Exception {
    File browser = browser();
    // With no settings, GeoNetwork asks for the browser through a GNFileDialog and saves the
    // chosen path as WebBrowser in the settings file.
    AtomicReference<JDialog> dialog = TestData.chooseFile(browser);
    TestData.fire(c, "GeoNetwork");
    assertTrue(dialog.get() instanceof GNFileDialog);
    File settings = new File(System.getProperty("user.home"), "aimsclient.properties");
    assertTrue(new String(Files.readAllBytes(settings.toPath())).contains("WebBrowser=" + browser.getPath()));
  }

  @Test
  public void thePortalWindowShowsTheAddressTheSettingsName() throws Exception {
    properties("GNHome=http://localhost/portal\nGNPort=8399\n");
    TestData.fire(c, "GeoNetwork");
    GeographyNetwork portal = TestData.window(GeographyNetwork.class, null);
    // The GNPort value is inserted after the GNHome host, and mode=mapobjectsjava is appended as
    // the query.
    assertEquals("http://localhost:8399/portal?mode=mapobjectsjava", find(portal, JTextField.class, null).getText());
  }
}
