/*
 * Tests of the catalog panel: listing a folder, adding a layer to the window, favourites that
 * outlast a restart, web sites (one needing a log-in), and the web and database dialogs when no
 * server answers. setUp points the home folder at a fresh temporary folder, writes two shapefile
 * sets and a PNG into root/data, then opens a window and its catalog. The fields c, panel and tree
 * hold these for the helpers, and some tests reassign panel and tree to drive another window's
 * catalog. Helpers walk the tree down to a folder, read the table's first two columns, click
 * pop-up menu items and drive dialogs registered with TestData.whenDialog.
 */
package com.esri.cc.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.esri.TestData.child;
import static com.esri.TestData.clickOn;
import static com.esri.TestData.find;
import static com.esri.TestData.openCatalog;

import com.esri.TestData;
import com.esri.ae.Resource;
import com.esri.aims.viewer.IMSMap;
import com.esri.cc.comp.Container;
import com.esri.mo.server.MapServer;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CatalogJobsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File root;
  private File data;
  private Container c;
  private CatPanel panel;
  private CatTree tree;

  @Before
  public void setUp() throws Exception {
    TestData.home(tmp.newFolder("home"));
    // Canonical, so the path names folders as the file system lists them; openFolder walks those
    // names one at a time.
    root = tmp.getRoot().getCanonicalFile();
    data = new File(root, "data");
    TestData.writeSquares(data, "parcels", new double[][] {{0, 0}, {20, 0}}, new String[] {"A", "B"});
    TestData.writeSquares(data, "lots", new double[][] {{5, 5}}, new String[] {"C"});
    ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(data, "photo.png"));
    c = TestData.openWindow();
    tree = (panel = openCatalog(c)).getCatTree();
  }

  @After
  public void tearDown() throws Exception {
    TestData.closeAll();
  }

  /**
   * Recursive: a node's text followed by its children's descriptions in brackets, leaves without
   * brackets. A Favorites node holding Mine, which holds data, gives "Favorites[Mine[data]]".
   */
  private static String describe(TreeNode node) {
    List<String> children = new ArrayList<>();
    for (int i = 0; i < node.getChildCount(); i++) {
      children.add(describe(node.getChildAt(i)));
    }
    return node + (children.isEmpty() ? "" : children.toString());
  }

  /** Opens the local folders down to dir and clicks it. */
  private TreePath openFolder(File dir) throws Exception {
    // The walk starts at the first file-system root under the local root node.
    TreePath path = child(tree.getUserRootPath(CatTree.LOCAL_ROOT_NODE), File.listRoots()[0].toString());
    // substring(1) drops the leading separator of the absolute path, so "/tmp/x/data" yields
    // "tmp", "x" and "data".
    for (String name : dir.getPath().substring(1).split(File.separator)) {
      // Copied into an effectively final local, so that the lambda can use it.
      TreePath parent = path;
      // Each level is expanded before its child node is looked up.
      TestData.onEdt(() -> tree.expandPath(parent));
      path = child(path, name);
    }
    // A single click on the last folder makes the table list its contents.
    TestData.onEdt(clickOn(tree, path, 1));
    return path;
  }

  private List<String> rows() {
    TableModel m = panel.getCatTable().getModel();
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < m.getRowCount(); i++) {
      // Column 0 and column 1 joined by a space, for example "lots Polygon".
      rows.add(m.getValueAt(i, 0) + " " + m.getValueAt(i, 1));
    }
    return rows;
  }

  private void popUpItem(TreePath path, String text) throws Exception {
    // A new PopUp is built for the node each time, and the item is found by its text and clicked
    // on the event thread.
    TestData.onEdt(() -> find(new PopUp(tree, path, panel), JMenuItem.class, text).doClick());
  }

  @Test
  public void aFolderListsItsShapefilesOrItsImagesAsTheComboBoxSays() throws Exception {
    openFolder(data);
    // Only the shapefiles are listed, lots before parcels; the PNG is left out.
    assertEquals(Arrays.asList("lots Polygon", "parcels Polygon"), rows());
    TestData.onEdt(() -> AECatalog.fileTypeBox.setSelectedItem(AECatalog.IMAGEFILES));
    // Switching the static file-type box to image files lists only the PNG.
    assertEquals(Arrays.asList("photo.png Image"), rows());
  }

  @Test
  public void addPutsTheChosenLayerInTheMapAndTocOfTheWindow() throws Exception {
    openFolder(data);
    // Before any layer is added, ZoomIn is disabled.
    assertFalse(c.getActions().isActionEnabled("ZoomIn"));
    TestData.onEdt(() -> {
      // Row 1 is parcels, because the rows read lots and then parcels.
      panel.getCatTable().setRowSelectionInterval(1, 1);
      AECatalog.addButton.doClick();
    });
    assertEquals(1, c.getMap().getLayerset().getSize());
    assertEquals("parcels", c.getMap().getLayerset().layerAt(0).getName());
    assertEquals(1, c.getToc().getAllLegends().size());
    // Adding a layer marks the project dirty.
    assertTrue(c.getProject().isDirty());
    assertTrue(c.getActions().isActionEnabled("ZoomIn"));
  }

  /** Opens Organize Favorites and makes the edits in it. */
  private void organise(Consumer<FavEdit> edits) throws Exception {
    // The callback is registered before the menu item is clicked, because the dialog opens during
    // the click.
    TestData.whenDialog(d -> edits.accept((FavEdit) d));
    popUpItem(tree.getUserRootPath(CatTree.FAVORITES_ROOT_NODE), Resource.getBundleText("OrganizeFavorites"));
  }

  private static void rename(FavEdit edit, int row, String name) {
    edit.favTree.setSelectionRow(row);
    // Editing starts on the row's path, the editor's text field gets the new name, and stopEditing
    // commits it.
    edit.favTree.startEditingAtPath(edit.favTree.getPathForRow(row));
    ((JTextField) edit.celleditor.getComponent()).setText(name);
    edit.favTree.stopEditing();
  }

  @Test
  public void favouritesAddedAndOrganisedAreThereAtTheNextStartUnlessCancelled() throws Exception {
    File more = new File(root, "more");
    TestData.writeSquares(more, "roads", new double[][] {{0, 0}}, new String[] {"R"});
    popUpItem(openFolder(data), "Add to Favorites");
    popUpItem(openFolder(more), "Add to Favorites");
    // rows: Favorites, data, more
    organise(edit -> {
      edit.favTree.setSelectionRow(0);
      edit.newFolderButton.doClick();
      rename(edit, 2, "Mine");
      // Cancel throws away the new folder and the rename, as the assertion below shows.
      edit.cancelButton.doClick();
    });
    assertEquals("Favorites[data, more]", describe(tree.getFavoritesNode()));
    // a new folder comes first, data goes into it, more goes away
    organise(edit -> {
      edit.favTree.setSelectionRow(0);
      edit.newFolderButton.doClick();
      // After the new folder, the rows are Favorites, new folder, data, more. Row 2, data, is cut
      // and pasted into the folder at row 1, which is renamed Mine.
      edit.favTree.setSelectionRow(2);
      edit.cutButton.doClick();
      edit.favTree.setSelectionRow(1);
      edit.pasteButton.doClick();
      rename(edit, 1, "Mine");
      edit.favTree.setSelectionRow(2);
      // The result shows that the row deleted here is more, so data is no longer a row of its own
      // at this point.
      edit.deleteButton.doClick();
      edit.okButton.doClick();
    });

    // A second window reads the favourites again, which stands for the next start.
    CatPanel next = openCatalog(TestData.openWindow());
    assertEquals("Favorites[Mine[data]]", describe(next.getCatTree().getFavoritesNode()));
  }

  /** Adds the web site in the catalog shown by tree, through its dialog, and gives the path of its service. */
  private TreePath webService(String site, String service) throws Exception {
    TreePath web = tree.getUserRootPath(CatTree.REMOTE_ROOT_NODE);
    // The dialog's combo-box editor gets the site address and OK is clicked when the dialog opens.
    // It opens on the double-click (count 2) below.
    TestData.whenDialog(d -> {
      find(d, JComboBox.class, null).getEditor().setItem(site);
      find(d, AbstractButton.class, Resource.getBundleText("OK")).doClick();
    });
    TestData.onEdt(clickOn(tree, child(web, Resource.getBundleText("AddWebSite")), 2));
    // The site's node is named by its address and holds the service as a child; a single click
    // lists the service.
    TreePath path = child(child(web, site), service);
    TestData.onEdt(clickOn(tree, path, 1));
    return path;
  }

  @Test
  public void aWebServiceBecomesAFavouriteInTheViewersCatalogOnlyAndOpensAgainFromThere() throws Exception {
    // Port 0 lets the system pick a free port, which getAddress().getPort() then reports.
    HttpServer server = MapServer.start(new InetSocketAddress("localhost", 0), root);
    try {
      String site = "http://localhost:" + server.getAddress().getPort() + "/map";
      popUpItem(webService(site, "data"), "Add to Favorites");
      // A web service added in the desktop window's catalog does not become a favourite there.
      assertEquals(0, tree.getFavoritesNode().getChildCount());

      AtomicReference<IMSMap> viewer = new AtomicReference<>();
      TestData.onEdt(() -> viewer.set(new IMSMap()));
      // panel and tree now point at the viewer's catalog, so webService and popUpItem act on it.
      tree = (panel = openCatalog(viewer.get().getContainer())).getCatTree();
      popUpItem(webService(site, "data"), "Add to Favorites");
      // read from the favourites file, it opens in the next viewer's catalog
      TestData.onEdt(() -> viewer.set(new IMSMap()));
      tree = (panel = openCatalog(viewer.get().getContainer())).getCatTree();
      TestData.onEdt(clickOn(tree, child(tree.getUserRootPath(CatTree.FAVORITES_ROOT_NODE), "data"), 1));
      assertEquals(Arrays.asList("lots Polygon", "parcels Polygon"), rows());
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void aWebSiteThatAsksForALogInOpensOnlyWithTheRightPassword() throws Exception {
    // This server accepts only the user "ann" with the password "secret".
    HttpServer server = MapServer.start(new InetSocketAddress("localhost", 0), root, "ann", "secret");
    try {
      String site = "http://localhost:" + server.getAddress().getPort() + "/map";
      TreePath web = tree.getUserRootPath(CatTree.REMOTE_ROOT_NODE);
      // invokeLater queues the double-click and returns at once, and the dialog it opens stays up
      // through the steps below.
      SwingUtilities.invokeLater(clickOn(tree, child(web, Resource.getBundleText("AddWebSite")), 2));
      WWWDialog dialog = TestData.window(WWWDialog.class, null);
      JPasswordField password = find(dialog, JPasswordField.class, null);
      // Registered before OK is clicked; call() gives the text of the message that appears.
      Callable<String> refused = TestData.whenMessage();
      TestData.onEdt(() -> {
        find(dialog, JComboBox.class, null).getEditor().setItem(site);
        WWWDialog.userCheckBox.setSelected(true);
        WWWDialog.userNameField.setText("ann");
        password.setText("guess");
        find(dialog, AbstractButton.class, Resource.getBundleText("OK")).doClick();
      });
      // The message is also the assertion's failure text. The dialog is still open after the
      // refusal, so the password can be typed again.
      assertTrue(refused.call(), refused.call().contains("AuthenticationFailedException"));
      TestData.onEdt(() -> {
        password.setText("secret");
        find(dialog, AbstractButton.class, Resource.getBundleText("OK")).doClick();
      });
      // With a log-in, the site node is named by its address followed by " (ann)".
      TestData.onEdt(clickOn(tree, child(child(web, site + " (ann)"), "data"), 1));
      assertEquals(Arrays.asList("lots Polygon", "parcels Polygon"), rows());
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void aFavouriteOpensItsTargetWhichItsPropertiesShowAndChange() throws Exception {
    File more = new File(root, "more");
    TestData.writeSquares(more, "roads", new double[][] {{0, 0}}, new String[] {"R"});
    popUpItem(openFolder(data), "Add to Favorites");
    TreePath favorite = child(tree.getUserRootPath(CatTree.FAVORITES_ROOT_NODE), "data");
    TestData.onEdt(clickOn(tree, favorite, 1));
    assertEquals(Arrays.asList("lots Polygon", "parcels Polygon"), rows());

    AtomicReference<String> shown = new AtomicReference<>();
    TestData.whenDialog(d -> {
      FavProp properties = (FavProp) d;
      // The dialog first shows the favourite's name and its target folder; the target is then
      // changed to more.
      shown.set(properties.nameField.getText() + " " + properties.targetField.getText());
      properties.targetField.setText(more.getPath());
      properties.okButton.doClick();
    });
    popUpItem(favorite, "Properties");
    assertEquals("data " + data.getPath(), shown.get());
    TestData.onEdt(clickOn(tree, favorite, 1));
    // Clicking the same favourite now lists more's roads.
    assertEquals(Arrays.asList("roads Polygon"), rows());
    String file = new String(Files.readAllBytes(new File(System.getProperty("user.home"), "favorites.axl").toPath()), StandardCharsets.UTF_8);
    // The new target is also written to favorites.axl in the home folder, as a directory
    // attribute.
    assertTrue(file, file.contains("directory=\"" + more.getPath() + "\""));
  }

  @Test
  public void webAndDatabaseRootsOpenTheirDialogsAndSayWhenNoServerAnswers() throws Exception {
    // No server listens on this port, so both connection attempts fail.
    String port = String.valueOf(TestData.freePort());
    TreePath web = tree.getUserRootPath(CatTree.REMOTE_ROOT_NODE);
    SwingUtilities.invokeLater(clickOn(tree, child(web, Resource.getBundleText("AddWebSite")), 2));
    WWWDialog site = TestData.window(WWWDialog.class, null);
    Callable<String> refused = TestData.whenMessage();
    TestData.onEdt(() -> {
      find(site, JComboBox.class, null).getEditor().setItem("http://localhost:" + port + "/map");
      find(site, AbstractButton.class, Resource.getBundleText("OK")).doClick();
    });
    assertTrue(refused.call(), refused.call().contains("java.net.ConnectException"));
    TestData.onEdt(() -> find(site, AbstractButton.class, Resource.getBundleText("Cancel")).doClick());
    // After Cancel, the WWW root still holds only its Add Web Site node; the failed site was not
    // added.
    assertEquals("WWW[Add Web Site]", describe((TreeNode) web.getLastPathComponent()));

    TreePath sde = tree.getUserRootPath(CatTree.SDE_ROOT_NODE);
    SwingUtilities.invokeLater(clickOn(tree, child(sde, Resource.getBundleText("AddArcSDEConnection")), 2));
    SdeDialog connection = TestData.window(SdeDialog.class, null);
    Callable<String> failed = TestData.whenMessage();
    TestData.onEdt(() -> {
      connection.serverField.setText("localhost");
      // The database dialog is pointed at the same unused port through the instance field, written
      // as "port:" followed by the number.
      connection.instanceField.setText("port:" + port);
      connection.okButton.doClick();
    });
    assertEquals(Resource.getBundleText("ConnectionFailed"), failed.call());
    // Cancel is refused until the connection attempt has ended
    for (int i = 0; i < 100 && connection.isShowing(); i++) {
      TestData.onEdt(connection.cancelButton::doClick);
    }
    assertFalse(connection.isShowing());
    // The database root keeps its one child, so no connection node was added.
    assertEquals(1, ((TreeNode) sde.getLastPathComponent()).getChildCount());
  }
}
