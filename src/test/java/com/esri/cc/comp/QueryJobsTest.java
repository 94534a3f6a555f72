/*
 * Drives a map window through its selection, query, identify, geocode, buffer and map-tip actions
 * against two layers of squares that are written as shapefiles into a temporary folder before each
 * test. Each test then checks the NAME values of selected features, the rows of dialog tables,
 * which actions are enabled, or the map's extent and tooltip. setUp writes the data, opens a
 * window, adds each layer found in the folder and fixes the extent, all map changes going through
 * the event thread; tearDown closes every window, so each test starts from a fresh one. Selections
 * and table columns are turned into sorted sets, so the order of features never affects a
 * comparison.
 */
package com.esri.cc.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.esri.TestData.find;

import com.esri.TestData;
import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.file.shp.ShapefileFolder;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.LayerInfo;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The selection and query jobs of a map window, on two layers of squares of side 10. */
public class QueryJobsTest {
  /**
   * A new temporary root for each test, deleted afterwards, so the shapefiles never outlive a
   * test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Container c;

  /** parcels: A at 0,0, B at 20,0 and C at 40,0 ("Main Street" ...); lots: near at 14,0, far at 40,20. */
  @Before
  public void setUp() throws Exception {
    // Each coordinate pair places a square of side 10 at its lower-left corner, as the drags below
    // assume; for example, parcel B covers x 20 to 30, so a rectangle reaching x = 21 catches it.
    File data = new File(tmp.getRoot(), "data");
    TestData.writeSquares(data, "parcels", new double[][] {{0, 0}, {20, 0}, {40, 0}},
        new String[] {"1 Main Street", "2 Main Street", "3 High Road"});
    TestData.writeSquares(data, "lots", new double[][] {{14, 0}, {40, 20}}, new String[] {"near", "far"});
    // The window is opened before the layers are added, because the layers go onto its map.
    c = TestData.openWindow();
    ShapefileFolder folder = ShapefileFolder.getLayerSource(data.getPath());
    for (LayerInfo info : folder.getLayerInfo()) {
      TestData.onEdt(() -> c.getMap().addLayer(folder.getLayer(info)));
    }
    // A fixed extent holding all five squares, so the world coordinates the tests drag at land on
    // known pixels.
    TestData.onEdt(() -> c.getMap().setExtent(new Envelope(0, -10, 50, 40)));
  }

  @After
  public void tearDown() throws Exception {
    TestData.closeAll();
  }

  private FeatureLayer layer(String name) {
    return (FeatureLayer) c.getMap().getLayer(name);
  }

  /** The NAME values of the layer's selected features. */
  private TreeSet<String> selected(String name) {
    // A TreeSet compares by content, ignoring the order in which features were selected.
    return TestData.selected(layer(name));
  }

  private static TreeSet<String> set(String... names) {
    return new TreeSet<>(java.util.Arrays.asList(names));
  }

  /** Activates the layer and selects its features within the rectangle dragged with the select tool. */
  private void selectRectangle(String layer, double x1, double y1, double x2, double y2) throws Exception {
    // Button 1 on the layer's entry makes it the active layer; the popup test uses button 3
    // instead. The generic Select action is fired before the shape action.
    TestData.press(c, layer, 1);
    TestData.fire(c, "Select");
    TestData.fire(c, "SelectRectangle");
    drag(x1, y1, x2, y2);
  }

  private void drag(double x1, double y1, double x2, double y2) throws Exception {
    // Coordinates are world units; the same start and end point makes the drag a single click, as
    // in the identify test.
    TestData.drag(c, x1, y1, x2, y2, 0);
  }

  /** The values of a column of the table. */
  private static TreeSet<String> column(JTable table, int col) {
    TreeSet<String> values = new TreeSet<>();
    for (int row = 0; row < table.getRowCount(); row++) {
      // String.valueOf turns a null cell into "null" instead of throwing, and trim drops any
      // padding around the value.
      values.add(String.valueOf(table.getValueAt(row, col)).trim());
    }
    return values;
  }

  private static void click(java.awt.Container parent, String button) throws Exception {
    TestData.onEdt(() -> find(parent, AbstractButton.class, button).doClick());
  }

  @Test
  public void theSelectToolsSelectTheActiveLayersFeaturesUnderTheirShape() throws Exception {
    // The rectangle reaches one unit into parcel B (x 20 to 30), so A and B are selected. Lot
    // "near" (x 14 to 24) lies under it too but stays unselected, because only the active layer is
    // searched.
    selectRectangle("parcels", -1, -1, 21, 5);
    assertEquals(set("1 Main Street", "2 Main Street"), selected("parcels"));
    assertEquals(set(), selected("lots"));

    TestData.fire(c, "SelectCircle");
    // A circle from centre 45,5 out to 45,8 (radius 3) lies inside parcel C only, and the new
    // selection replaces A and B.
    drag(45, 5, 45, 8);
    assertEquals(set("3 High Road"), selected("parcels"));

    TestData.fire(c, "SelectLine");
    // The line at y = 5 from x 5 to x 25 crosses A and B, not C.
    drag(5, 5, 25, 5);
    assertEquals(set("1 Main Street", "2 Main Street"), selected("parcels"));

    TestData.fire(c, "SelectPolygon");
    // The three clicks make a triangle with corners 15,-5, 45,-5 and 45,12; it overlaps B and C,
    // but nowhere reaches x below 10, where A lies.
    TestData.clicks(c, 15, -5, 45, -5, 45, 12);
    assertEquals(set("2 Main Street", "3 High Road"), selected("parcels"));
  }

  @Test
  public void clearSelectionEmptiesEveryLayersSelection() throws Exception {
    selectRectangle("parcels", -1, -1, 5, 5);
    // Activating lots keeps the rectangle tool, so a drag over the whole extent selects both lots
    // while parcel A stays selected; ClearSelection must then empty both layers, not just the
    // active one.
    TestData.press(c, "lots", 1);
    drag(-1, -1, 50, 40);
    assertEquals(set("near", "far"), selected("lots"));
    TestData.fire(c, "ClearSelection");
    assertEquals(set(), selected("parcels"));
    assertEquals(set(), selected("lots"));
  }

  @Test
  public void attributesListTheSelectedFeaturesWhileTheSelectionChanges() throws Exception {
    // x 15 to 50 covers B and C but stops short of A, which ends at x 10.
    selectRectangle("parcels", 15, -1, 50, 5);
    TestData.fire(c, "Attributes");
    JTable table = find(TestData.window(JDialog.class, "Attributes"), JTable.class, null);
    assertEquals(set("2 Main Street", "3 High Road"), column(table, 0));
    // The select tool is still on, so this drag reselects A alone, and the open table refreshes
    // without being reopened.
    drag(-1, -1, 5, 5);
    assertEquals(set("1 Main Street"), column(table, 0));
    // with no active layer the open list stays as it was
    TestData.press(c, "parcels", 1);
    TestData.fire(c, "ClearSelection");
    assertEquals(set("1 Main Street"), column(table, 0));
  }

  @Test
  public void clearSelectionFromTheTocPopupTakesItOffTheMapAndTheAttributes() throws Exception {
    selectRectangle("parcels", -1, -1, 5, 5);
    TestData.fire(c, "Attributes");
    JTable table = find(TestData.window(JDialog.class, "Attributes"), JTable.class, null);
    CMap map = c.getMap();
    TestData.waitFor(() -> TestData.colourAt(map, 5, 5) != TestData.colourAt(map, 25, 5));
    // Button 3 opens the layer's popup, and its Clear Selection item empties the table at once,
    // with no wait needed.
    TestData.press(c, "parcels", 3);
    TestData.choose(c, "Clear Selection");
    assertEquals(0, table.getRowCount());
    TestData.waitFor(() -> TestData.colourAt(map, 5, 5) == TestData.colourAt(map, 25, 5));
  }

  @Test
  public void identifyListsTheActiveLayersFeatureUnderTheClick() throws Exception {
    TestData.press(c, "lots", 1);
    TestData.fire(c, "Identify");
    // The point 16,3 lies inside "near" (x 14 to 24) and outside every parcel.
    drag(16, 3, 16, 3);
    JTable table = find(TestData.window(JDialog.class, "Identify"), JTable.class, null);
    assertEquals(set("near"), column(table, 0));
  }

  @Test
  public void findSelectsTheFeaturesWhoseFieldHoldsTheTextInTheFirstLayerWhenNoneIsActive() throws Exception {
    TestData.fire(c, "Find");
    JDialog find = TestData.window(JDialog.class, "Find");
    // "HIGH r" matches "3 High Road" regardless of case, as part of the text. No layer is active,
    // so parcels, the first layer added, is searched.
    TestData.onEdt(() -> find(find, JTextComponent.class, null).setText("HIGH r"));
    click(find, "Find");
    assertEquals(set("3 High Road"), selected("parcels"));
  }

  @Test
  public void theQueryBuilderSelectsByTheWhereClause() throws Exception {
    TestData.press(c, "parcels", 1);
    TestData.fire(c, "QueryBuilder");
    JDialog builder = TestData.window(JDialog.class, "Query Builder - parcels");
    TestData.onEdt(() -> find(builder, JTextComponent.class, null).setText("NAME = '3 High Road'"));
    click(builder, "Execute");
    assertEquals(set("3 High Road"), selected("parcels"));
    // a clause that does not fit the layer selects nothing and says why
    javax.swing.JLabel status = (javax.swing.JLabel) find(builder, AbstractButton.class, "Execute").getParent().getComponent(1);
    TestData.onEdt(() -> find(builder, JTextComponent.class, null).setText("PRICE > 5"));
    click(builder, "Execute");
    // The clause naming an unknown field leaves the earlier selection in place.
    assertEquals(set("3 High Road"), selected("parcels"));
    assertTrue(status.getText(), status.getText().contains("no field PRICE"));
  }

  @Test
  public void searchSelectsTheActiveLayersFeaturesByTheTypedClause() throws Exception {
    TestData.press(c, "lots", 1);
    TestData.fire(c, "StoredQuery");
    JDialog search = TestData.window(JDialog.class, "Stored Query");
    TestData.onEdt(() -> find(search, JTextComponent.class, null).setText("NAME <> 'near'"));
    click(search, "Execute");
    assertEquals(set("far"), selected("lots"));
  }

  @Test
  public void locateAddressListsTheMatchesAndZoomsToTheChosenOne() throws Exception {
    TestData.press(c, "parcels", 1);
    assertTrue(c.getActions().isActionEnabled("Geocode"));
    TestData.fire(c, "Geocode");
    GeocodingUI ui = TestData.window(GeocodingUI.class, null);
    // Lower case still matches. Both "Main Street" parcels are listed, with the exact one in the
    // first row, and "3 High Road" is left out.
    TestData.onEdt(() -> find(ui, javax.swing.JTextField.class, null).setText("2 main street"));
    click(ui, "Locate");
    assertEquals("2 Main Street", ui.resultsTable.getValueAt(0, 0));
    assertEquals(set("1 Main Street", "2 Main Street"), column(ui.resultsTable, 0));
    click(ui, "Zoom To");
    // 25,5 is the centre of parcel B (x 20 to 30, y 0 to 10), so Zoom To centres the map on the
    // chosen match.
    assertEquals(25, c.getMap().getExtent().getCenterX(), 1e-6);
    assertEquals(5, c.getMap().getExtent().getCenterY(), 1e-6);
    // after a reset the list shown is empty and takes the next matches
    TestData.onEdt(ui::resetUI);
    // The table is fetched with find here rather than through resultsTable, so the check is on the
    // table the window actually contains after the reset.
    assertEquals(0, find(ui, JTable.class, null).getRowCount());
    TestData.onEdt(() -> find(ui, javax.swing.JTextField.class, null).setText("3 high road"));
    click(ui, "Locate");
    assertEquals("3 High Road", find(ui, JTable.class, null).getValueAt(0, 0));
  }

  @Test
  public void bufferSelectsTheTargetFeaturesWithinTheDistanceAndTheAttributesFollow() throws Exception {
    // 5 is the unit code that the meters menu item sets (see ViewJobsTest), so a distance given in
    // Meters is in map units.
    TestData.onEdt(() -> c.getMap().setMapUnit(5));
    selectRectangle("parcels", -1, -1, 5, 5);
    TestData.fire(c, "Attributes");
    assertTrue(c.getActions().isActionEnabled("Buffer"));
    TestData.fire(c, "Buffer");
    BufferUI ui = TestData.window(BufferUI.class, null);
    TestData.onEdt(() -> {
      // A buffer of 15 around the selected parcel A (x 0 to 10) reaches x 25, taking in B (from x
      // 20) but not C (from x 40); A itself lies inside the buffer as well.
      ui.distanceField.setText("15");
      ui.unitCombo.setSelectedItem("Meters");
      ui.useSelectionCheckBox.doClick();
      ui.targetLayerCombo.setSelectedItem("parcels");
    });
    click(ui, "Apply");
    assertEquals(set("1 Main Street", "2 Main Street"), selected("parcels"));
    JTable table = find(TestData.window(JDialog.class, "Attributes"), JTable.class, null);
    assertEquals(set("1 Main Street", "2 Main Street"), column(table, 0));
  }

  @Test
  public void bufferLeavesOutTheSelectedFeaturesThatHaveNoShape() throws Exception {
    File data = tmp.newFolder("plots");
    File shp = TestData.writeSquares(data, "plots", new double[][] {{0, 0}, {20, 0}}, new String[] {"shaped", "shapeless"});
    byte[] bytes = Files.readAllBytes(shp.toPath());
    // the second record's shape type becomes 0, a null shape
    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putInt(100 + (bytes.length - 100) / 2 + 8, 0);
    Files.write(shp.toPath(), bytes);
    ShapefileFolder folder = ShapefileFolder.getLayerSource(data.getPath());
    TestData.onEdt(() -> {
      c.getMap().addLayer(folder.getLayer(folder.getLayerInfo()[0]));
      c.getMap().setMapUnit(5);
    });
    TestData.press(c, "plots", 1);
    TestData.fire(c, "Find");
    JDialog find = TestData.window(JDialog.class, "Find");
    // "shape" is part of both names, so Find selects both plots, including the one that now has no
    // shape.
    TestData.onEdt(() -> find(find, JTextComponent.class, null).setText("shape"));
    click(find, "Find");
    assertEquals(set("shaped", "shapeless"), selected("plots"));
    TestData.fire(c, "Buffer");
    BufferUI ui = TestData.window(BufferUI.class, null);
    TestData.onEdt(() -> {
      ui.distanceField.setText("5");
      ui.unitCombo.setSelectedItem("Meters");
      ui.useSelectionCheckBox.doClick();
      ui.targetLayerCombo.setSelectedItem("parcels");
    });
    click(ui, "Apply");
    // A buffer of 5 around the shaped plot (x 0 to 10) reaches x 15, so only parcel A is hit; the
    // shapeless plot adds nothing and does not stop the buffer.
    assertEquals(set("1 Main Street"), selected("parcels"));
  }

  @Test
  public void mapTipsSetTheChosenFieldOnTheChosenLayer() throws Exception {
    assertTrue(c.getActions().isActionEnabled("MapTips"));
    TestData.fire(c, "MapTips");
    JDialog tips = TestData.window(JDialog.class, "Map Tips");
    TestData.onEdt(() -> {
      // The field combo is reached as component 3 of the layer combo's parent.
      find(tips, JComboBox.class, null).setSelectedItem("lots");
      ((JComboBox) find(tips, JComboBox.class, null).getParent().getComponent(3)).setSelectedItem("NAME");
    });
    click(tips, "Apply");
    assertEquals("NAME", layer("lots").getMapTipField().getName());
    // the map shows the tip of the lot under the mouse
    CMap map = c.getMap();
    Envelope e = map.getExtent();
    // Converts world x 45 to a pixel in proportion to the extent. The y formula measures down from
    // the top (maxY) because screen y grows downward, so 45,25 is the centre of lot "far".
    int px = (int) Math.round((45 - e.x) / e.width * map.getWidth());
    int py = (int) Math.round((e.getMaxY() - 25) / e.height * map.getHeight());
    assertEquals("far", map.getToolTipText(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0, 0, px, py, 0, false)).trim());
  }

  @Test
  public void attributesAndBufferFollowTheActiveLayersSelection() throws Exception {
    TestData.press(c, "parcels", 1);
    // Attributes and Buffer are enabled only while the active layer has a selection: they follow
    // changes of active layer and are disabled again after ClearSelection.
    assertFalse(c.getActions().isActionEnabled("Attributes"));
    TestData.fire(c, "Select");
    TestData.fire(c, "SelectRectangle");
    drag(-1, -1, 5, 5);
    assertTrue(c.getActions().isActionEnabled("Attributes"));
    assertTrue(c.getActions().isActionEnabled("Buffer"));
    TestData.press(c, "lots", 1);
    assertFalse(c.getActions().isActionEnabled("Attributes"));
    assertFalse(c.getActions().isActionEnabled("Buffer"));
    TestData.press(c, "parcels", 1);
    assertTrue(c.getActions().isActionEnabled("Attributes"));
    TestData.fire(c, "ClearSelection");
    assertFalse(c.getActions().isActionEnabled("Attributes"));
    assertFalse(c.getActions().isActionEnabled("Buffer"));
  }
}
