/*
 * Tests of the desktop map window: what a fresh window shows, its title and status bar, and the
 * NewFrame, HelpAbout and Exit actions. Each test gets its windows from TestData, drives them by
 * firing named actions and reads the result back through the Container's parts. tearDown calls
 * TestData.closeAll after each test. shownFrames gathers the visible JFrames for the test that
 * counts windows.
 */
package com.esri.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.esri.TestData;
import com.esri.cc.comp.CMenuBar;
import com.esri.cc.comp.CToolBar;
import com.esri.cc.comp.Container;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AETest {
  /**
   * JUnit makes a new temporary folder for each test and deletes it afterwards, so the project
   * files written here never meet another test's.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void tearDown() throws Exception {
    TestData.closeAll();
  }

  /**
   * Frame.getFrames returns every Frame the program has made, hidden ones included, so only
   * visible JFrames are kept.
   */
  private static List<JFrame> shownFrames() {
    List<JFrame> frames = new ArrayList<>();
    for (Frame f : Frame.getFrames()) {
      if (f instanceof JFrame && f.isVisible()) {
        frames.add((JFrame) f);
      }
    }
    return frames;
  }

  @Test
  public void startShowsMenuToolBarTocAndEmptyMap() throws Exception {
    Container c = TestData.openWindow();
    JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(c);
    assertTrue(frame.getJMenuBar() instanceof CMenuBar);
    assertTrue(c.getToolBarContainer().getCToolBar().isShowing());
    assertTrue(c.getToc().isShowing());
    assertTrue(c.getToc().getWidth() > 0);
    // The layer set is empty, so the map starts with no data.
    assertEquals(0, c.getMap().getLayerset().getSize());
    // the empty map's actions
    assertTrue(c.getActions().isActionEnabled("OpenProject"));
    assertFalse(c.getActions().isActionEnabled("SaveProject"));
    assertFalse(c.getActions().isActionEnabled("ZoomIn"));
    // each tool bar starts with its separator; with it the web tool bar shows Cancel Retrievals
    JToolBar web = c.getToolBarContainer().getCToolBar().getComponentToolBars()[CToolBar.WEB_GROUP];
    assertTrue(web.isShowing());
    // Component 0 is a JLabel, and its icon must have a width above zero, so the separator
    // actually draws something.
    assertTrue(((JLabel) web.getComponent(0)).getIcon().getIconWidth() > 0);
    // assertSame requires the button to hold the container's own CancelRetrievals action object,
    // not a copy with the same name.
    assertSame(c.getActions().getAction("CancelRetrievals"), ((AbstractButton) web.getComponent(1)).getAction());
  }

  @Test
  public void theTitleNamesTheOpenProjectAndTheStatusBarShowsTheStatusTexts() throws Exception {
    Container c = TestData.openWindow();
    JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(c);
    // Before any project is opened, the title ends in "Untitled".
    assertEquals("Map Viewer - Untitled", frame.getTitle());
    File dir = tmp.newFolder("a-b");
    TestData.writeSquares(new File(dir, "data"), "parcels", new double[][] {{0, 0}}, new String[] {"A"});
    // The project refers to the "parcels" data written just above and gives the extent "0 0 100
    // 100".
    File project = TestData.writeProject(dir, "parcels", "0 0 100 100");
    // opened twice: the dash in the folder's name stays in the path
    TestData.open(c, project);
    TestData.open(c, project);
    // The expected title is "Map Viewer - " followed by the canonical path of the project inside
    // the "a-b" folder, with its dash intact.
    assertEquals("Map Viewer - " + project.getCanonicalPath(), frame.getTitle());
    assertEquals("Ready", c.getStatusBar().getText());
    // an action's empty status text clears the status bar
    TestData.fire(c, "ZoomIn");
    // The status bar now reads "", not "Ready", so the action's status text replaced the earlier
    // one.
    assertEquals("", c.getStatusBar().getText());
  }

  @Test
  public void newFrameOpensAnIndependentWindowFiftyPixelsOn() throws Exception {
    // opened where it stays: a shown window that moves may be moved back by the display's late answer
    JFrame[] frame = new JFrame[1];
    TestData.onEdt(() -> frame[0] = AE.newApplicationFrame(new Point(100, 80)));
    Container first = AE.getContainer(frame[0]);
    TestData.fire(first, "NewFrame");
    List<JFrame> frames = shownFrames();
    assertEquals(2, frames.size());
    // Frame.getFrames gives no fixed order, so the second window is whichever frame is not the
    // first container's ancestor.
    JFrame second = frames.get(0) == SwingUtilities.getWindowAncestor(first) ? frames.get(1) : frames.get(0);
    // The NewFrame action adds 50 to each coordinate of the first window's location: (100 + 50, 80
    // + 50) = (150, 130).
    assertEquals(new Point(150, 130), second.getLocation());
    // The new window has its own Container, so the two windows share no map or project.
    assertNotSame(first, AE.getContainer(second));
  }

  @Test
  public void aboutShowsTheVersion() throws Exception {
    Container c = TestData.openWindow();
    // An AtomicBoolean lets the dialog callback record its result, because the lambda cannot
    // assign a local variable.
    AtomicBoolean versionShown = new AtomicBoolean();
    TestData.whenDialog(d -> {
      for (JLabel label : TestData.all(d, JLabel.class)) {
        // compareAndSet(false, x) can only move the flag from false to x. Once one label contains
        // the version it stays true, and later labels without it cannot reset it.
        versionShown.compareAndSet(false, label.getText() != null && label.getText().contains(Version.VERSION));
      }
      d.dispose();
    });
    // The callback is registered before the action fires, because the dialog opens while HelpAbout
    // runs.
    TestData.fire(c, "HelpAbout");
    assertTrue(versionShown.get());
  }

  @Test
  public void exitClosesTheWindowAndTheLastOneEndsTheProgram() throws Exception {
    Container first = TestData.openWindow();
    Container second = TestData.openWindow();
    TestData.fire(second, "Exit");
    // Exit disposed only the second window, so it is no longer displayable, while the first window
    // keeps showing.
    assertFalse(SwingUtilities.getWindowAncestor(second).isDisplayable());
    assertTrue(SwingUtilities.getWindowAncestor(first).isShowing());

    AtomicBoolean exited = new AtomicBoolean();
    // The current manager is kept so that the finally block can put it back for later tests.
    SecurityManager before = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      // The empty checkPermission refuses nothing, so setSecurityManager(before) in the finally
      // block still works.
      public void checkPermission(Permission perm) {
      }

      // checkExit records the exit and throws, so System.exit on the last window cannot end the
      // JVM running the tests.
      public void checkExit(int status) {
        exited.set(true);
        throw new SecurityException("exit " + status);
      }
    });
    try {
      TestData.fire(first, "Exit");
    } catch (Exception ex) {
      // the trapped exit surfaces here
    } finally {
      System.setSecurityManager(before);
    }
    assertTrue(exited.get());
    // After the last Exit, no visible JFrame remains.
    for (Window w : Window.getWindows()) {
      assertFalse(w instanceof JFrame && w.isVisible());
    }
  }
}
