/*
 * Tests navigation tools on a window from openSquares, whose full extent is centred at 50 and
 * covers about -2..102. The tests cover zooming in and out by drag, panning, the back and forward
 * extent history, one-direction panning, and zooming to the full extent and to the selected layer.
 * TestData.drag works in the same units as the extent, so a drag 20 to the right moves the centre
 * by 20. A drag whose start and end are equal acts as a click.
 */
package com.esri.cc.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.TestData;
import com.esri.mo.cs.geom.Envelope;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NavigationJobsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Container c;
  private CMap map;

  @Before
  public void setUp() throws Exception {
    c = TestData.openSquares(tmp.getRoot());
    map = c.getMap();
  }

  @After
  public void tearDown() throws Exception {
    TestData.closeAll();
  }

  private boolean enabled(String action) {
    return c.getActions().isActionEnabled(action);
  }

  @Test
  public void zoomInThenBackAndForwardThroughTheHistory() throws Exception {
    Envelope start = map.getExtent();
    assertFalse(enabled("GoBackToExtent"));
    assertFalse(enabled("GoForwardToExtent"));
    TestData.fire(c, "ZoomIn");
    // Dragging from 40,40 to 60,60 zooms to a box about 20 wide, so the width is under 25 and the
    // box still holds 45..55.
    TestData.drag(c, 40, 40, 60, 60, 0);
    Envelope zoomed = map.getExtent();
    assertTrue(zoomed.width < 25 && zoomed.contains(45, 45, 10, 10));
    assertTrue(enabled("GoBackToExtent"));
    assertFalse(enabled("GoForwardToExtent"));

    TestData.fire(c, "GoBackToExtent");
    assertEquals(start, map.getExtent());
    // The history holds one step here, so going back empties the back list and fills the forward
    // one.
    assertFalse(enabled("GoBackToExtent"));
    assertTrue(enabled("GoForwardToExtent"));
    TestData.fire(c, "GoForwardToExtent");
    assertEquals(zoomed, map.getExtent());
  }

  @Test
  public void zoomOutAndPanToolsMoveTheExtentByTheMouse() throws Exception {
    Envelope start = map.getExtent();
    TestData.fire(c, "ZoomOut");
    TestData.drag(c, 50, 50, 50, 50, 0);
    // A click with the zoom-out tool doubles the width; the tolerance is 2% of the starting width.
    assertEquals(start.width * 2, map.getExtent().width, start.width / 50);

    TestData.fire(c, "Pan");
    Envelope before = map.getExtent();
    TestData.drag(c, 50, 50, 70, 50, 0);
    // Dragging 20 to the right moves the view's centre 20 to the left, since the map follows the
    // mouse.
    assertEquals(before.getCenterX() - 20, map.getExtent().getCenterX(), before.width / 50);
    assertEquals(before.getCenterY(), map.getExtent().getCenterY(), before.width / 50);

    // a tool button added before its group was cleared still takes clicks
    TestData.onEdt(() -> {
      // The group is cleared, then the Zoom Out button is found by its action command and clicked;
      // the click that follows must still double the width.
      c.getToolBarContainer().getCToolBar().getButtonGroup().clear();
      for (JButton b : TestData.all(c, JButton.class)) {
        if ("Zoom Out".equals(b.getActionCommand())) {
          b.doClick();
        }
      }
    });
    TestData.drag(c, 50, 50, 50, 50, 0);
    assertEquals(before.width * 2, map.getExtent().width, start.width / 50);
  }

  @Test
  public void panOneDirectionAndZoomToFullExtentAndToTheActiveLayer() throws Exception {
    Envelope start = map.getExtent();
    // the pan one direction popup offers the four directions
    TestData.fire(c, "PanOneDirection");
    TestData.fire(c, "PanNorth");
    // Each one-direction pan moves the centre by half the view, here half its height northward.
    assertEquals(start.getCenterY() + start.height / 2, map.getExtent().getCenterY(), 1e-6);
    TestData.fire(c, "PanEast");
    assertEquals(start.getCenterX() + start.width / 2, map.getExtent().getCenterX(), 1e-6);

    TestData.fire(c, "ZoomToFullExtent");
    assertEquals(50, map.getExtent().getCenterX(), 1e-6);
    assertTrue(map.getExtent().contains(-2, -2, 104, 104));

    // the layer chosen in the TOC is the one zoomed to
    TestData.press(c, "parcels", 1);
    assertEquals("parcels", map.getSelectedLayer().getName());
    assertTrue(enabled("ZoomToLayer"));
    TestData.fire(c, "PanEast");
    TestData.fire(c, "ZoomToLayer");
    // After PanEast moved the centre, ZoomToLayer brings it back to 50, the centre of parcels.
    assertEquals(50, map.getExtent().getCenterX(), 1e-6);
  }
}
