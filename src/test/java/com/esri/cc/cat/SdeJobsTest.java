/*
 * Tests drive a map window and its catalog against a PostgreSQL table that database() fills. They
 * go through the SDE connection dialog, the catalog tree and table, the select tools and project
 * save and reopen. Each test checks selection, drawing, favourites or the reopened layer and
 * connection. setUp gives every test a fresh temporary home folder and window, and tearDown closes
 * all windows. database() must be each test's first step: it skips the test when a setting is
 * missing and resets the table. Host, port, db and user also make up the "host:port:db:user" label
 * that the catalog tree shows for the connection.
 */
package com.esri.cc.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.esri.TestData.child;
import static com.esri.TestData.clickOn;
import static com.esri.TestData.find;

import com.esri.TestData;
import com.esri.ae.Resource;
import com.esri.cc.comp.Container;
import com.esri.mo.client.sde.SDE;
import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.map.dpy.DatasetLayer;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.LayerInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The spatial database jobs, on the PostgreSQL database that the SDE_TEST_* settings name (.ci/run
 * prepares one; without them these tests are skipped).
 */
public class SdeJobsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Read from the environment when each test instance is created; any of them may be null, which
   * database() turns into a skipped test rather than a failure.
   */
  private final String host = System.getenv("SDE_TEST_HOST"), port = System.getenv("SDE_TEST_PORT"),
      db = System.getenv("SDE_TEST_DB"), user = System.getenv("SDE_TEST_USER"), password = System.getenv("SDE_TEST_PASSWORD");
  private Container c;

  @Before
  public void setUp() throws Exception {
    // Points the home folder at a new temporary folder before the window opens, so each test
    // starts from its own empty home.
    TestData.home(tmp.newFolder("home"));
    c = TestData.openWindow();
  }

  @After
  public void tearDown() throws Exception {
    TestData.closeAll();
  }

  /** Table parcels: squares of side 10 at 0,0 (A) and 20,0 (B) as WKT text. */
  private void database() throws Exception {
    // Assume.assumeNotNull marks the test as skipped, not failed, when any of the five settings is
    // null, before any connection is tried.
    Assume.assumeNotNull(host, port, db, user, password);
    try (Connection con = DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port + "/" + db, user, password);
         Statement s = con.createStatement()) {
      // Dropping and recreating the table makes the seed repeatable: every run starts from exactly
      // rows A and B.
      s.execute("DROP TABLE IF EXISTS parcels");
      s.execute("CREATE TABLE parcels (name text, geometry text)");
      PreparedStatement insert = con.prepareStatement("INSERT INTO parcels VALUES (?, ?)");
      for (int x : new int[] {0, 20}) {
        insert.setString(1, x == 0 ? "A" : "B");
        // For x = 20 this builds POLYGON((20 0, 20 10, 30 10, 30 0, 20 0)), the closed ring of
        // square B over x 20..30 and y 0..10.
        insert.setString(2, "POLYGON((" + x + " 0, " + x + " 10, " + (x + 10) + " 10, " + (x + 10) + " 0, " + x + " 0))");
        insert.execute();
      }
    }
  }

  /**
   * Returns the display names of the last node's direct children, in child order; the first test
   * uses it to watch the SDE root fill up.
   */
  private static List<String> children(TreePath path) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < ((TreeNode) path.getLastPathComponent()).getChildCount(); i++) {
      names.add(((TreeNode) path.getLastPathComponent()).getChildAt(i).toString());
    }
    return names;
  }

  /** The row of the catalog's table that lists the database table, or -1. */
  private static int row(CatPanel panel, String table) {
    // Matches on column 0 of the table model and returns the first matching model row.
    for (int row = 0; row < panel.getCatTable().getRowCount(); row++) {
      if (panel.getCatTable().getModel().getValueAt(row, 0).equals(table)) {
        return row;
      }
    }
    return -1;
  }

  @Test
  public void aRefusedLoginFailsAndTheRightOneAddsTheDatabasesLayerWhichDrawsAndSelects() throws Exception {
    database();
    CatPanel panel = TestData.openCatalog(c);
    CatTree tree = panel.getCatTree();
    TreePath root = tree.getUserRootPath(CatTree.SDE_ROOT_NODE);
    // The double-click is queued with invokeLater instead of being run and waited for, so this
    // thread can go on to wait for the SdeDialog window.
    SwingUtilities.invokeLater(clickOn(tree, child(root, Resource.getBundleText("AddArcSDEConnection")), 2));
    SdeDialog dialog = TestData.window(SdeDialog.class, null);
    // The message listener is registered before OK is clicked, so the failure message cannot
    // appear before anything is listening for it.
    Callable<String> failed = TestData.whenMessage();
    TestData.onEdt(() -> {
      dialog.serverField.setText(host);
      // The port goes into the instance field as "port:" plus the number, the same form that
      // SDE.getLayerSource receives in the second test.
      dialog.instanceField.setText("port:" + port);
      dialog.databaseField.setText(db);
      dialog.userNameField.setText(user);
      dialog.passwordField.setText(password + "-wrong");
      dialog.okButton.doClick();
    });
    assertEquals(Resource.getBundleText("ConnectionFailed"), failed.call());
    dialog.connectThread.join(10000); // a click while the refused attempt still runs is ignored
    TestData.onEdt(() -> {
      dialog.passwordField.setText(password);
      dialog.okButton.doClick();
    });
    // Polls up to 200 times at 50 ms, about 10 s, until the SDE root holds both the add-connection
    // entry and the new connection.
    for (int i = 0; i < 200 && children(root).size() < 2; i++) {
      Thread.sleep(50);
    }
    String label = host + ":" + port + ":" + db + ":" + user;
    assertEquals(List.of(Resource.getBundleText("AddArcSDEConnection"), label), children(root));

    TreePath connection = child(root, label);
    TestData.onEdt(clickOn(tree, connection, 1));
    TestData.onEdt(() -> {
      panel.getCatTable().setRowSelectionInterval(row(panel, "parcels"), row(panel, "parcels"));
      AECatalog.addButton.doClick();
      // Envelope arguments are x, y, width and height, so the view spans x 0..40 and y -10..20 and
      // holds both squares.
      c.getMap().setExtent(new Envelope(0, -10, 40, 30));
    });
    FeatureLayer layer = (FeatureLayer) c.getMap().getLayer("parcels");
    TestData.press(c, "parcels", 1);
    TestData.fire(c, "Select");
    TestData.fire(c, "SelectRectangle");
    // The rectangle from 15,-5 to 35,5 overlaps B (x 20..30) but not A (x 0..10), so only B ends
    // up selected.
    TestData.drag(c, 15, -5, 35, 5, 0);
    assertEquals("[B]", TestData.selected(layer).toString());

    // square A at 0..10 shows in the middle of the map's left quarter
    BufferedImage image = new BufferedImage(c.getMap().getWidth(), c.getMap().getHeight(), BufferedImage.TYPE_INT_RGB);
    int rgb = 0;
    // Repaints every 50 ms, up to 100 times, while the sampled pixel is still pure black or pure
    // white, because the layer may draw after a delay; the 0xffffff mask drops the alpha byte.
    for (int i = 0; i < 100 && (rgb == 0 || rgb == 0xffffff); i++) {
      Thread.sleep(50);
      TestData.onEdt(() -> c.getMap().paint(image.getGraphics()));
      // With y running from 20 at the top to -10 at the bottom, 5/8 of the height is y = 20 - 30 *
      // 5/8 = 1.25, and 1/8 of the width is x = 5, both inside square A.
      rgb = image.getRGB(image.getWidth() / 8, image.getHeight() * 5 / 8) & 0xffffff;
    }
    assertTrue(Integer.toHexString(rgb), rgb != 0 && rgb != 0xffffff);

    // kept as a favourite, the connection opens again in the next window's catalog
    TestData.onEdt(() -> find(new PopUp(tree, connection, panel), JMenuItem.class, "Add to Favorites").doClick());
    CatPanel next = TestData.openCatalog(TestData.openWindow());
    // The favourite node is named host.port with a dot, unlike the tree label that uses colons.
    TestData.onEdt(clickOn(next.getCatTree(), child(next.getCatTree().getUserRootPath(CatTree.FAVORITES_ROOT_NODE), host + "." + port), 1));
    assertTrue(row(next, "parcels") >= 0);
  }

  @Test
  public void aSavedProjectOnTheDatabaseOpensItsLayerAndConnection() throws Exception {
    database();
    // Connects through the SDE layer source directly, not through the dialog, and adds only the
    // parcels layer to the map.
    SDE sde = SDE.getLayerSource(host, "port:" + port, db, user, password);
    for (LayerInfo info : sde.getLayerInfo()) {
      if (info.getName().equals("parcels")) {
        TestData.onEdt(() -> c.getMap().addLayer(sde.getLayer(info)));
      }
    }
    File file = new File(tmp.getRoot(), "db.axl");
    TestData.chooseFile(file);
    TestData.fire(c, "SaveAsProject");

    Container other = TestData.openWindow();
    TestData.open(other, file);
    // The expected extent, x 0 and y 0 with width 30 and height 10, is the union of A (0..10) and
    // B (20..30).
    assertEquals(new Envelope(0, 0, 30, 10), ((DatasetLayer) other.getMap().getLayer("parcels")).getExtent());
    CatTree tree = find(other.getCatalog(), CatPanel.class, null).getCatTree();
    // Opening the saved project also adds the connection under the SDE root, under the same
    // colon-separated label.
    assertTrue(children(tree.getUserRootPath(CatTree.SDE_ROOT_NODE)).contains(host + ":" + port + ":" + db + ":" + user));
  }
}
