package com.esri.cc.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.TestData;
import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.ui.bean.Legend;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;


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
    File data = new File(tmp.getRoot(), "data");
    TestData.writeSquares(data, "parcels", new double[][] {{0, 0}, {90, 90}}, new String[] {"A", "B"});
    File project = TestData.writeProject(tmp.getRoot(), "parcels", "0 0 100 100");
    c = TestData.openWindow();
    map = c.getMap();
    TestData.open(c, project);
  }

  @After
  public void tearDown() throws Exception {
    TestData.closeAll();
  }

  /** A mouse drag from a to b (map units) over the map's current tool. */
  private void drag(Point2D a, Point2D b) throws Exception {
    TestData.onEdt(() -> {
      Component tool = map.getComponentAt(1, 1);
      Point p = screen(a), q = screen(b);
      tool.dispatchEvent(new MouseEvent(tool, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
      tool.dispatchEvent(new MouseEvent(tool, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, q.x, q.y, 1, false, MouseEvent.BUTTON1));
      tool.dispatchEvent(new MouseEvent(tool, MouseEvent.MOUSE_RELEASED, 0, 0, q.x, q.y, 1, false, MouseEvent.BUTTON1));
    });
  }

  private Point screen(Point2D world) {
    Envelope e = map.getExtent();
    return new Point((int) Math.round((world.getX() - e.x) / e.width * map.getWidth()),
        (int) Math.round((e.getMaxY() - world.getY()) / e.height * map.getHeight()));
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
    drag(new Point2D.Double(40, 40), new Point2D.Double(60, 60));
    Envelope zoomed = map.getExtent();
    assertTrue(zoomed.width < 25 && zoomed.contains(45, 45, 10, 10));
    assertTrue(enabled("GoBackToExtent"));
    assertFalse(enabled("GoForwardToExtent"));

    TestData.fire(c, "GoBackToExtent");
    assertEquals(start, map.getExtent());
    assertFalse(enabled("GoBackToExtent"));
    assertTrue(enabled("GoForwardToExtent"));
    TestData.fire(c, "GoForwardToExtent");
    assertEquals(zoomed, map.getExtent());
  }

  @Test
  public void zoomOutAndPanToolsMoveTheExtentByTheMouse() throws Exception {
    Envelope start = map.getExtent();
    TestData.fire(c, "ZoomOut");
    drag(new Point2D.Double(50, 50), new Point2D.Double(50, 50));
    assertEquals(start.width * 2, map.getExtent().width, start.width / 50);

    TestData.fire(c, "Pan");
    Envelope before = map.getExtent();
    drag(new Point2D.Double(50, 50), new Point2D.Double(70, 50));
    assertEquals(before.getCenterX() - 20, map.getExtent().getCenterX(), before.width / 50);
    assertEquals(before.getCenterY(), map.getExtent().getCenterY(), before.width / 50);
  }

  @Test
  public void panOneDirectionAndZoomToFullExtentAndToTheActiveLayer() throws Exception {
    Envelope start = map.getExtent();
    // the pan one direction popup offers the four directions
    TestData.fire(c, "PanOneDirection");
    TestData.fire(c, "PanNorth");
    assertEquals(start.getCenterY() + start.height / 2, map.getExtent().getCenterY(), 1e-6);
    TestData.fire(c, "PanEast");
    assertEquals(start.getCenterX() + start.width / 2, map.getExtent().getCenterX(), 1e-6);

    TestData.fire(c, "ZoomToFullExtent");
    assertEquals(50, map.getExtent().getCenterX(), 1e-6);
    assertTrue(map.getExtent().contains(-2, -2, 104, 104));

    // the layer chosen in the TOC is the one zoomed to
    Legend legend = (Legend) c.getToc().getAllLegends().get(0);
    TestData.onEdt(() -> legend.dispatchEvent(new MouseEvent(legend, MouseEvent.MOUSE_PRESSED, 0,
        InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
    assertEquals("parcels", map.getSelectedLayer().getName());
    assertTrue(enabled("ZoomToLayer"));
    TestData.fire(c, "PanEast");
    TestData.fire(c, "ZoomToLayer");
    assertEquals(50, map.getExtent().getCenterX(), 1e-6);
  }
}
