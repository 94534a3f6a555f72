package com.esri.cc.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.esri.TestData.find;

import com.esri.TestData;
import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.ui.bean.Legend;
import com.esri.mo.ui.bean.MarkupTool;
import com.esri.mo.ui.bean.Tool;
import com.esri.mo.ui.mn.MapNotesToolBar;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The edit notes and map notes jobs of a map window showing one layer, at the extent 0 0 100 100. */
public class NotesJobsTest {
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
    open(project, "parcels");
  }

  /** Opens the project (its layers join those shown) and makes the layer active, as the user does by clicking its legend. */
  private void open(File project, String layer) throws Exception {
    TestData.open(c, project);
    for (Object o : c.getToc().getAllLegends()) {
      Legend legend = (Legend) o;
      if (legend.getLayer().getName().equals(layer)) {
        TestData.onEdt(() -> legend.dispatchEvent(new MouseEvent(legend, MouseEvent.MOUSE_PRESSED, 0,
            InputEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON1)));
      }
    }
  }

  @After
  public void tearDown() throws Exception {
    TestData.closeAll();
  }

  private void fire(String action) throws Exception {
    TestData.fire(c, action);
  }

  private boolean enabled(String action) {
    return c.getActions().isActionEnabled(action);
  }

  /** Starts an edit notes session, leaving the server address empty. */
  private void start() throws Exception {
    answer("");
    fire("EditNotes");
  }

  /** The next input dialog gets the text and OK. */
  private static void answer(String text) {
    TestData.whenDialog(d -> {
      find(d, JTextField.class, null).setText(text);
      find(d, AbstractButton.class, "OK").doClick();
    });
  }

  /** The mouse pressed at a, dragged to b and released there (map units), then clicked as often as given. */
  private void mouse(double ax, double ay, double bx, double by, int clicks) throws Exception {
    TestData.onEdt(() -> {
      Component tool = map.getComponentAt(1, 1);
      Point p = screen(ax, ay), q = screen(bx, by);
      tool.dispatchEvent(new MouseEvent(tool, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
      tool.dispatchEvent(new MouseEvent(tool, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, q.x, q.y, 1, false, MouseEvent.BUTTON1));
      tool.dispatchEvent(new MouseEvent(tool, MouseEvent.MOUSE_RELEASED, 0, 0, q.x, q.y, 1, false, MouseEvent.BUTTON1));
      if (clicks > 0) {
        tool.dispatchEvent(new MouseEvent(tool, MouseEvent.MOUSE_CLICKED, 0, 0, q.x, q.y, clicks, false, MouseEvent.BUTTON1));
      }
    });
  }

  private Point screen(double x, double y) {
    Envelope e = map.getExtent();
    return new Point((int) Math.round((x - e.x) / e.width * map.getWidth()),
        (int) Math.round((e.getMaxY() - y) / e.height * map.getHeight()));
  }

  /** A click at each point (x, y pairs), the last one a double click. */
  private void clicks(double... xy) throws Exception {
    for (int i = 0; i < xy.length; i += 2) {
      mouse(xy[i], xy[i + 1], xy[i], xy[i + 1], i + 2 < xy.length ? 1 : 2);
    }
  }

  /** Chooses a select shape from the tool bar's Select Features menu. */
  private void selectBy(String shape) throws Exception {
    fire("EditNotesToolSelectFeatures");
    fire("EditNotesSelect" + shape);
  }

  /** The edit notes report with its numbers rounded to whole map units. */
  private String notes() {
    return rounded(((MarkupTool) map.getTool("EDITNOTES_TOOL")).getMarkupReport());
  }

  private static String rounded(String report) {
    Matcher m = Pattern.compile("-?\\d+\\.\\d+(E-?\\d+)?").matcher(report);
    StringBuffer b = new StringBuffer();
    while (m.find()) {
      m.appendReplacement(b, String.valueOf(Math.round(Double.parseDouble(m.group()))));
    }
    return m.appendTail(b).toString();
  }

  @Test
  public void aSessionDefersTheConflictingActionsAndStopGivesBackThoseThatWereOn() throws Exception {
    assertTrue(enabled("EditNotes"));
    assertFalse(enabled("Attributes"));
    start();
    assertTrue(map.getComponentAt(1, 1) instanceof EditNotesTool);
    assertNotNull(c.getToolBarContainer().getEditNotesToolBar());
    assertTrue(enabled("EditNotesToolStop") && enabled("EditNotesToolAddFeatures") && enabled("EditNotesToolUndo"));
    for (String name : new String[] {"EditNotes", "MapNotes", "Identify", "Find", "OpenProject", "Measure"}) {
      assertFalse(name, enabled(name));
    }

    fire("EditNotesToolStop");
    assertNull(c.getToolBarContainer().getEditNotesToolBar());
    assertFalse(enabled("EditNotesToolStop"));
    for (String name : new String[] {"EditNotes", "MapNotes", "Identify", "Find", "OpenProject", "Measure"}) {
      assertTrue(name, enabled(name));
    }
    // off before the session, so off after it
    assertFalse(enabled("Attributes"));
    assertEquals(Tool.ZOOM_IN, ((Tool) map.getComponentAt(1, 1)).getKind());
  }

  @Test
  public void aSessionEditsTheLayersFeaturesAsNotesAndSubmitWritesTheReportToTheChosenFile() throws Exception {
    start();
    // the line touches both squares and the drag moves both; the circle takes the first
    selectBy("Line");
    mouse(5, 5, 95, 95, 0);
    fire("EditNotesToolModifyFeatures");
    mouse(50, 50, 60, 50, 0);
    selectBy("Circle");
    mouse(15, 5, 15, 8, 0);
    fire("EditNotesToolDeleteFeatures");
    fire("EditNotesToolAddFeatures");
    clicks(40, 40, 60, 40, 50, 60);
    fire("EditNotesToolSelectFeatures");
    fire("EditnotesSelectPolygon");
    clicks(45, 45, 55, 45, 50, 55);
    answer("pond");
    fire("EditNotesToolModifyAttributes");
    fire("EditNotesToolUndo");
    assertTrue(notes().endsWith("\tNAME=\n"));
    fire("EditNotesToolRedo");
    fire("EditNotesToolClearSelection");
    fire("EditNotesToolDeleteFeatures");
    File file = new File(tmp.getRoot(), "session.editnotes");
    TestData.whenDialog(d -> {
      JFileChooser chooser = find(d, JFileChooser.class, null);
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
    fire("EditNotesToolSubmit");
    assertEquals("LAYER\tparcels\n"
        + "DELETED\t0\tPOLYGON ((0 0, 0 10, 10 10, 10 0, 0 0))\tNAME=A\n"
        + "MOVED\t1\tPOLYGON ((100 90, 100 100, 110 100, 110 90, 100 90))\tNAME=B\n"
        + "ADDED\t2\tPOLYGON ((40 40, 60 40, 50 60, 40 40))\tNAME=pond\n", rounded(Files.readString(file.toPath())));

    fire("EditNotesToolStop");
    start();
    assertEquals("LAYER\tparcels\n", notes());
  }

  @Test
  public void addOnAPointLayerPutsAPointWhereTheMouseClicks() throws Exception {
    File points = new File(tmp.getRoot(), "points");
    TestData.writePoints(new File(points, "data"), "wells", new double[][] {{20, 20}, {80, 80}}, new String[] {"P", "Q"});
    open(TestData.writeProject(points, "wells", "0 0 100 100"), "wells");
    start();
    fire("EditNotesToolAddFeatures");
    clicks(30, 40);
    assertEquals("LAYER\twells\nADDED\t2\tPOINT (30 40)\tNAME=\n", notes());
  }

  @Test
  public void mapNotesDrawWithTheirTextDeleteAndStopKeepsThemInTheHomeFolderForTheNextStart() throws Exception {
    String home = System.getProperty("user.home");
    System.setProperty("user.home", tmp.getRoot().getPath());
    try {
      fire("MapNotes");
      MapNotesToolBar bar = map.getMapNotesToolBar();
      assertTrue(bar.isShowing());
      assertFalse(enabled("MapNotes") || enabled("EditNotes") || enabled("Identify"));
      answer("pond");
      mouse(10, 10, 20, 30, 0);
      answer("well");
      mouse(50, 50, 60, 60, 0);
      assertTrue(ViewJobsTest.painted((Tool) map.getComponentAt(1, 1)).contains("well"));
      mouse(55, 55, 55, 55, 1);
      TestData.onEdt(() -> bar.getActions().getAction("MapNotesDelete").doClick());
      TestData.onEdt(() -> bar.getActions().getAction("MapNotesStop").doClick());
      String saved = Files.readString(new File(tmp.getRoot(), "MapNotes/mapnotes.txt").toPath());
      assertEquals("NOTE 10 10 20 30 pond\n", rounded(saved));
      assertFalse(bar.isShowing());
      assertTrue(enabled("MapNotes") && enabled("EditNotes") && enabled("Identify"));

      // the next start, in a new window, shows the kept note
      c = TestData.openWindow();
      map = c.getMap();
      TestData.open(c, new File(tmp.getRoot(), "project.axl"));
      fire("MapNotes");
      assertEquals("pond\n", ViewJobsTest.painted((Tool) map.getComponentAt(1, 1)));
    } finally {
      System.setProperty("user.home", home);
    }
  }
}
