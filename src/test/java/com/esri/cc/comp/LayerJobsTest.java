/*
 * Tests layer commands on a window opened from a project whose layers are, in order, parcels,
 * lots, roads and photo.png. They check which actions are enabled, layer order in map and TOC,
 * scale limits, overview map use, classification display and the properties dialog. A layer is
 * chosen with press(..., 1), while press(..., 3) opens a popup that popup(), item() and choose()
 * then read or use. Other actions are triggered through TestData.fire. Helpers read state back:
 * layerNames walks the map's layerset, enabled combines action states, and legendTexts collects a
 * layer's legend labels.
 */
package com.esri.cc.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.esri.TestData.choose;
import static com.esri.TestData.colourAt;
import static com.esri.TestData.drawnAt;
import static com.esri.TestData.item;
import static com.esri.TestData.popup;
import static com.esri.TestData.press;
import static com.esri.TestData.waitFor;

import com.esri.TestData;
import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.map.draw.SimpleRenderer;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.ui.bean.Legend;
import com.esri.mo.ui.ren.LayerProperties;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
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
   * Index 0 is the first entry of the layerset, which the move tests treat as the top of the
   * order.
   */
  private List<String> layerNames() {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < c.getMap().getLayerset().getSize(); i++) {
      names.add(c.getMap().getLayerset().layerAt(i).getName());
    }
    return names;
  }

  private boolean enabled(String... actions) {
    // Starts at true, so calling it with no names returns true; &= still queries every action, but
    // one disabled action makes the result false.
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
      // Legends are matched by layer name, so labels from two legends of the same name would be
      // appended one after the other.
      if (((Legend) o).getLayer().getName().equals(layer)) {
        for (JLabel label : TestData.all((java.awt.Container) o, JLabel.class)) {
          texts.add(label.getText());
        }
      }
    }
    return texts;
  }

  @Before
  public void setUp() throws Exception {
    // The starting layer order is parcels, lots, roads, photo.png, as the remove and move tests
    // expect.
    c = TestData.openProject(tmp.getRoot(), "parcels", "lots", "roads", "photo.png");
  }

  @After
  public void tearDown() throws Exception {
    TestData.closeAll();
  }

  @Test
  public void layerActionsFollowTheKindOfLayerSelectedInTheToc() throws Exception {
    String[] layerActions = {"RemoveLayer", "MoveLayerToTop", "MoveLayerUp", "MoveLayerDown", "MoveLayerToBottom",
        "SetMinScale", "SetMaxScale", "RemoveScales", "UseInOverviewMap", "DisplayLayerClassification", "LayerProperties"};
    // Nothing is selected in the TOC yet, so every layer action starts disabled.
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
    // Waiting until the lots pixel at 5,25 is drawn means the later "not drawn" check reflects the
    // removal and not an unfinished first paint.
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
    // From parcels, lots, roads, photo.png, moving lots to the bottom gives this order;
    // MoveLayerUp then swaps it with photo.png, and so on through the steps below.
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
    // The legend at TOC index 1 belongs to the layer at map index 1, showing that the TOC follows
    // the map's order.
    assertEquals("lots", ((Legend) c.getToc().getAllLegends().get(1)).getLayer().getName());
  }

  @Test
  public void scaleFactorsAreTheMapScaleWithinTheOtherLimitOrAWarning() throws Exception {
    CMap map = c.getMap();
    Layer lots = layer("lots");
    double scale = map.getScale();
    press(c, "lots", 3);
    choose(c, "SetMinScale");
    // SetMinScale stores the current map scale as the layer's minimum.
    assertEquals(scale, lots.getMinimumScale(), 1e-9);
    press(c, "lots", 3);
    assertTrue(item(c, popup(), "SetMinScale").isSelected());
    // Closes the open popup so that it does not take the events of the next steps.
    TestData.onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());

    // zoomed in past the minimum the layer is not drawn; its maximum cannot be set there
    TestData.onEdt(() -> map.setExtent(new Envelope(0, 20, 10, 10)));
    waitFor(() -> !drawnAt(map, 5, 25));
    Callable<String> warning = TestData.whenMessage();
    TestData.fire(c, "SetMaxScale");
    assertTrue(warning.call(), warning.call().contains("maximum scale factor cannot be set"));
    // Double.MAX_VALUE stands for no maximum; the refused SetMaxScale leaves it unchanged.
    assertEquals(Double.MAX_VALUE, lots.getMaximumScale(), 0);

    // zoomed out the maximum takes the scale; the minimum cannot be set above it
    TestData.onEdt(() -> map.setExtent(new Envelope(-30, -30, 90, 90)));
    TestData.fire(c, "SetMaxScale");
    assertEquals(map.getScale(), lots.getMaximumScale(), 1e-9);
    warning = TestData.whenMessage();
    // This view is further out than the maximum just set, so a minimum there would exceed it and
    // is refused, leaving the minimum at 0.
    TestData.onEdt(() -> map.setExtent(new Envelope(-60, -60, 150, 150)));
    TestData.fire(c, "SetMinScale");
    assertTrue(warning.call(), warning.call().contains("minimum scale factor cannot be set"));
    assertEquals(0, lots.getMinimumScale(), 0);

    TestData.fire(c, "RemoveScales");
    assertEquals(0, lots.getMinimumScale(), 0);
    assertEquals(Double.MAX_VALUE, lots.getMaximumScale(), 0);
    // With both limits removed, lots draws again at 5,25.
    waitFor(() -> drawnAt(map, 5, 25));
  }

  @Test
  public void useInOverviewMapFromThePopupOnceTheOverviewMapShows() throws Exception {
    press(c, "roads", 3);
    // The popup has no UseInOverviewMap item until the overview map is shown; item() returns null
    // here.
    assertNull(item(c, popup(), "UseInOverviewMap"));
    TestData.onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
    TestData.fire(c, "OverviewMap");
    press(c, "roads", 3);
    choose(c, "UseInOverviewMap");
    assertTrue(c.getOverviewMap().layerExists(layer("roads")));
    press(c, "roads", 3);
    assertTrue(item(c, popup(), "UseInOverviewMap").isSelected());
    // Choosing the selected item a second time takes the layer out of the overview map.
    choose(c, "UseInOverviewMap");
    assertFalse(c.getOverviewMap().layerExists(layer("roads")));
  }

  @Test
  public void theProjectsSymbolsAndClassesShowUntilTheClassificationIsCleared() throws Exception {
    CMap map = c.getMap();
    waitFor(() -> drawnAt(map, 5, 5) && drawnAt(map, 25, 5) && drawnAt(map, 5, 25));
    Color a = new Color(colourAt(map, 5, 5)), b = new Color(colourAt(map, 25, 5)), lots = new Color(colourAt(map, 5, 25));
    // The project's symbols make A reddish, B bluish and lots greenish; these channel comparisons
    // check that without exact colours.
    assertTrue(a.getRed() > a.getBlue() && b.getBlue() > b.getRed() && lots.getGreen() > lots.getRed());
    assertEquals(List.of("parcels", "A", "B"), legendTexts(c, "parcels"));
    press(c, "parcels", 3);
    assertTrue(item(c, popup(), "DisplayLayerClassification").isSelected());
    choose(c, "DisplayLayerClassification");
    // Turning classification off hides the classes in the TOC, leaving only the layer name;
    // choosing again brings them back.
    assertTrue(c.getToc().isHidden(layer("parcels")));
    assertEquals(List.of("parcels"), legendTexts(c, "parcels"));
    press(c, "parcels", 3);
    choose(c, "DisplayLayerClassification");
    assertEquals(List.of("parcels", "A", "B"), legendTexts(c, "parcels"));

    // saved, the classes come back
    File copy = new File(tmp.getRoot(), "copy.axl");
    TestData.chooseFile(copy);
    TestData.fire(c, "SaveAsProject");
    Container other = TestData.openWindow();
    TestData.open(other, copy);
    assertEquals(List.of("parcels", "A", "B"), legendTexts(other, "parcels"));

    // the tool bar button of a project that lists it draws the layer in one symbol again
    c.getActions().getAction("ClearLayerClassification", true);
    TestData.fire(c, "ClearLayerClassification");
    assertTrue(((FeatureLayer) layer("parcels")).getRenderer() instanceof SimpleRenderer);
    assertEquals(List.of("parcels"), legendTexts(c, "parcels"));
    // With a single symbol, the pixels sampled in A and in B end up the same colour.
    waitFor(() -> colourAt(map, 5, 5) == colourAt(map, 25, 5));
  }

  @Test
  public void layerPropertiesOpensForTheLayerSelected() throws Exception {
    press(c, "roads", 1);
    TestData.fire(c, "LayerProperties");
    // The properties dialog's title ends with the name of the layer selected in the TOC.
    assertTrue(TestData.window(LayerProperties.class, null).getTitle().endsWith("roads"));
  }
}
