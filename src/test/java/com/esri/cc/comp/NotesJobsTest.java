/*
 * Tests an edit notes session and map notes on a window from openSquares. For edit notes, the
 * tests start a session, run its tool actions, undo and redo, submit the report to a chosen file
 * and stop. For map notes, they draw notes with text, delete one, and stop to save them in the
 * home folder. setUp selects parcels in the TOC, and the session's report names that layer. Text
 * prompts get their reply from TestData.answer, queued before the action that asks. Reports are
 * compared only after rounded() turns every decimal number into a whole one.
 */
package com.esri.cc.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esri.TestData;
import com.esri.mo.ui.bean.MarkupTool;
import com.esri.mo.ui.bean.Tool;
import com.esri.mo.ui.mn.MapNotesToolBar;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    c = TestData.openSquares(tmp.getRoot());
    map = c.getMap();
    TestData.press(c, "parcels", 1);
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
    // The empty reply is queued before EditNotes fires, because EditNotes prompts for the server
    // address.
    TestData.answer("");
    fire("EditNotes");
  }

  /** Chooses a select shape from the tool bar's Select Features menu. */
  private void selectBy(String shape) throws Exception {
    fire("EditNotesToolSelectFeatures");
    // The action name is built from the shape, so "Line" gives EditNotesSelectLine.
    fire("EditNotesSelect" + shape);
  }

  /** The edit notes report with its numbers rounded to whole map units. */
  private String notes() {
    return rounded(((MarkupTool) map.getTool("EDITNOTES_TOOL")).getMarkupReport());
  }

  private static String rounded(String report) {
    // Matches signed decimals with an optional exponent and leaves plain integers alone; "99.9999"
    // becomes "100" and "1.0E-5" becomes "0".
    Matcher m = Pattern.compile("-?\\d+\\.\\d+(E-?\\d+)?").matcher(report);
    StringBuffer b = new StringBuffer();
    // appendReplacement copies the text between matches plus the rounded number, and appendTail
    // adds whatever follows the last match.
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
    // The component at 1,1 of the map is the tool that is currently active.
    assertTrue(map.getComponentAt(1, 1) instanceof EditNotesTool);
    assertNotNull(c.getToolBarContainer().getEditNotesToolBar());
    assertTrue(enabled("EditNotesToolStop") && enabled("EditNotesToolAddFeatures") && enabled("EditNotesToolUndo"));
    // While a session runs, these six actions are all disabled.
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
    // After stopping, the map is back on the zoom-in tool.
    assertEquals(Tool.ZOOM_IN, ((Tool) map.getComponentAt(1, 1)).getKind());
  }

  @Test
  public void aSessionEditsTheLayersFeaturesAsNotesAndSubmitWritesTheReportToTheChosenFile() throws Exception {
    start();
    // the line touches both squares and the drag moves both; the circle takes the first
    selectBy("Line");
    TestData.drag(c, 5, 5, 95, 95, 0);
    fire("EditNotesToolModifyFeatures");
    TestData.drag(c, 50, 50, 60, 50, 0);
    selectBy("Circle");
    TestData.drag(c, 15, 5, 15, 8, 0);
    fire("EditNotesToolDeleteFeatures");
    fire("EditNotesToolAddFeatures");
    // Three clicks give the triangle 40,40 60,40 50,60, which the report later shows closed back
    // at 40 40.
    TestData.clicks(c, 40, 40, 60, 40, 50, 60);
    fire("EditNotesToolSelectFeatures");
    fire("EditnotesSelectPolygon");
    // The polygon select around 50,50 falls inside the new triangle, so the "pond" answer is
    // applied to that feature.
    TestData.clicks(c, 45, 45, 55, 45, 50, 55);
    TestData.answer("pond");
    fire("EditNotesToolModifyAttributes");
    fire("EditNotesToolUndo");
    // Undo takes back the attribute change, leaving the last entry with an empty NAME.
    assertTrue(notes().endsWith("\tNAME=\n"));
    fire("EditNotesToolRedo");
    fire("EditNotesToolClearSelection");
    // The selection was cleared just before, so this delete removes nothing more and the report
    // keeps three entries.
    fire("EditNotesToolDeleteFeatures");
    File file = new File(tmp.getRoot(), "session.editnotes");
    TestData.chooseFile(file);
    fire("EditNotesToolSubmit");
    assertEquals("LAYER\tparcels\n"
        + "DELETED\t0\tPOLYGON ((0 0, 0 10, 10 10, 10 0, 0 0))\tNAME=A\n"
        + "MOVED\t1\tPOLYGON ((100 90, 100 100, 110 100, 110 90, 100 90))\tNAME=B\n"
        + "ADDED\t2\tPOLYGON ((40 40, 60 40, 50 60, 40 40))\tNAME=pond\n", rounded(Files.readString(file.toPath())));

    fire("EditNotesToolStop");
    start();
    // A new session starts with only the layer line, so nothing carries over from the submitted
    // one.
    assertEquals("LAYER\tparcels\n", notes());
  }

  @Test
  public void addOnAPointLayerPutsAPointWhereTheMouseClicks() throws Exception {
    File points = new File(tmp.getRoot(), "points");
    TestData.writePoints(new File(points, "data"), "wells", new double[][] {{20, 20}, {80, 80}}, new String[] {"P", "Q"});
    TestData.open(c, TestData.writeProject(points, "wells", "0 0 100 100"));
    TestData.press(c, "wells", 1);
    start();
    fire("EditNotesToolAddFeatures");
    TestData.clicks(c, 30, 40);
    // The added point gets index 2, after the two wells at indexes 0 and 1.
    assertEquals("LAYER\twells\nADDED\t2\tPOINT (30 40)\tNAME=\n", notes());
  }

  @Test
  public void mapNotesDrawWithTheirTextDeleteAndStopKeepsThemInTheHomeFolderForTheNextStart() throws Exception {
    TestData.home(tmp.getRoot());
    fire("MapNotes");
    MapNotesToolBar bar = map.getMapNotesToolBar();
    assertTrue(bar.isShowing());
    assertFalse(enabled("MapNotes") || enabled("EditNotes") || enabled("Identify"));
    TestData.answer("pond");
    // Each drag creates a note and prompts for its text, so the answer is queued first.
    TestData.drag(c, 10, 10, 20, 30, 0);
    TestData.answer("well");
    TestData.drag(c, 50, 50, 60, 60, 0);
    assertTrue(TestData.painted((Tool) map.getComponentAt(1, 1)).contains("well"));
    // A zero-length drag at 55,55 with last argument 1 picks the well note, which the delete then
    // removes, so only pond is saved.
    TestData.drag(c, 55, 55, 55, 55, 1);
    TestData.onEdt(() -> bar.getActions().getAction("MapNotesDelete").doClick());
    TestData.onEdt(() -> bar.getActions().getAction("MapNotesStop").doClick());
    String saved = Files.readString(new File(tmp.getRoot(), "MapNotes/mapnotes.txt").toPath());
    assertEquals("NOTE 10 10 20 30 pond\n", rounded(saved));
    assertFalse(bar.isShowing());
    assertTrue(enabled("MapNotes") && enabled("EditNotes") && enabled("Identify"));

    // the next start, in a new window, shows the kept note
    c = TestData.openSquares(tmp.getRoot());
    map = c.getMap();
    fire("MapNotes");
    assertEquals("pond\n", TestData.painted((Tool) map.getComponentAt(1, 1)));
  }
}
