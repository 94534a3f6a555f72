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
import com.esri.mo.ui.mn.MapNotesTool;
import com.esri.mo.ui.mn.MapNotesToolBar;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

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
    TestData.open(c, project);
    // the user makes the layer active by clicking its legend
    Legend legend = (Legend) c.getToc().getAllLegends().get(0);
    TestData.onEdt(() -> legend.dispatchEvent(new MouseEvent(legend, MouseEvent.MOUSE_PRESSED, 0,
        InputEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON1)));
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

  private void add(double ax, double ay, double bx, double by) throws Exception {
    fire("EditNotesToolAddFeatures");
    mouse(ax, ay, bx, by, 0);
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

  /** The left edges of the notes that Delete takes away; the delete is undone after. */
  private String deleted() throws Exception {
    List<String> before = Arrays.asList(notes().split("\n"));
    fire("EditNotesToolDeleteFeatures");
    List<String> after = Arrays.asList(notes().split("\n"));
    fire("EditNotesToolUndo");
    return before.stream().filter(l -> !after.contains(l)).map(l -> l.split(" ")[1]).collect(Collectors.joining(" "));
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
  public void addDrawsANoteWhereTheMouseDrags() throws Exception {
    start();
    add(10, 10, 20, 30);
    assertEquals("NOTE 10 10 20 30 \n", notes());
  }

  @Test
  public void eachSelectShapeTakesTheNotesItTouchesAndClearSelectionNone() throws Exception {
    start();
    add(2, 2, 12, 12);
    add(42, 42, 52, 52);
    add(82, 82, 92, 92);
    selectBy("Rectangle");
    mouse(0, 0, 20, 20, 0);
    assertEquals("2", deleted());
    mouse(90, 90, 90, 90, 1);
    assertEquals("82", deleted());
    selectBy("Circle");
    mouse(47, 47, 47, 60, 0);
    assertEquals("42", deleted());
    selectBy("Line");
    mouse(87, 0, 87, 100, 0);
    assertEquals("82", deleted());
    fire("EditNotesToolSelectFeatures");
    fire("EditnotesSelectPolygon");
    mouse(0, 0, 0, 0, 1);
    mouse(60, 0, 60, 0, 1);
    mouse(60, 60, 60, 60, 2);
    assertEquals("2 42", deleted());
    fire("EditNotesToolClearSelection");
    assertEquals("", deleted());
  }

  @Test
  public void modifyMovesTheSelectedNotesByTheDrag() throws Exception {
    start();
    add(2, 2, 12, 12);
    add(42, 42, 52, 52);
    selectBy("Rectangle");
    mouse(0, 0, 20, 20, 0);
    fire("EditNotesToolModifyFeatures");
    mouse(70, 70, 80, 90, 0);
    assertEquals("NOTE 12 22 22 32 \nNOTE 42 42 52 52 \n", notes());
  }

  @Test
  public void attributesGiveTheSelectedNotesTheTypedText() throws Exception {
    start();
    add(2, 2, 12, 12);
    add(42, 42, 52, 52);
    selectBy("Rectangle");
    mouse(0, 0, 20, 20, 0);
    answer("pond");
    fire("EditNotesToolModifyAttributes");
    assertEquals("NOTE 2 2 12 12 pond\nNOTE 42 42 52 52 \n", notes());
  }

  @Test
  public void undoAndRedoStepThroughTheChangesInOrderAndANewChangeDropsTheRedo() throws Exception {
    start();
    add(2, 2, 12, 12);
    add(42, 42, 52, 52);
    String one = "NOTE 2 2 12 12 \n", two = notes();
    fire("EditNotesToolUndo");
    assertEquals(one, notes());
    fire("EditNotesToolUndo");
    fire("EditNotesToolUndo");
    assertEquals("", notes());
    fire("EditNotesToolRedo");
    assertEquals(one, notes());
    fire("EditNotesToolRedo");
    assertEquals(two, notes());

    fire("EditNotesToolUndo");
    add(80, 80, 90, 90);
    fire("EditNotesToolRedo");
    assertEquals(one + "NOTE 80 80 90 90 \n", notes());
  }

  @Test
  public void submitWithoutAServerSavesTheReportToTheChosenFile() throws Exception {
    start();
    add(10, 10, 20, 30);
    File file = new File(tmp.getRoot(), "session.editnotes");
    TestData.whenDialog(d -> {
      JFileChooser chooser = find(d, JFileChooser.class, null);
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
    fire("EditNotesToolSubmit");
    assertEquals("NOTE 10 10 20 30 \n", rounded(Files.readString(file.toPath())));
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
      assertEquals(saved, ((MapNotesTool) map.getComponentAt(1, 1)).getMarkupReport());
    } finally {
      System.setProperty("user.home", home);
    }
  }
}
