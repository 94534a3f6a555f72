/*
 * Tests of jobs done against a local HTTP map server that MapServer.start runs on a system-chosen
 * port for each test. The server shares the folder served: service city holds parcels (two
 * squares), town holds lots (one square), and empty holds nothing. setUp also opens a desktop
 * window. The tests add the site through the catalog, open IMSMap viewers with feature-server
 * layers, submit edit notes, and open projects whose workspaces name the server. tearDown closes
 * the windows, then stops the server.
 */
package com.esri.cc.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.esri.TestData.child;
import static com.esri.TestData.clickOn;
import static com.esri.TestData.find;
import static com.esri.TestData.open;

import com.esri.TestData;
import com.esri.ae.Resource;
import com.esri.aims.viewer.Collection;
import com.esri.aims.viewer.IMSMap;
import com.esri.aims.viewer.Layer;
import com.esri.cc.comp.Container;
import com.esri.mo.client.aims.FeatureServer;
import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.data.feat.BaseFeatureClass;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.server.MapServer;
import com.esri.mo.ui.bean.MarkupTool;
import com.esri.mo.ui.qry.StoredQueryUI;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs done with the map server of stubs/ (com.esri.mo.server.MapServer), started on a free port. */
public class MapServerJobsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File served;
  private HttpServer server;
  private String site;
  private Container c;

  @Before
  public void setUp() throws Exception {
    served = tmp.newFolder("served");
    TestData.writeSquares(new File(served, "city"), "parcels", new double[][] {{0, 0}, {20, 0}}, new String[] {"A", "B"});
    TestData.writeSquares(new File(served, "town"), "lots", new double[][] {{5, 5}}, new String[] {"C"});
    new File(served, "empty").mkdir();
    server = MapServer.start(new InetSocketAddress("localhost", 0), served);
    // The address every test gives the catalog, the viewers and the projects.
    site = "http://localhost:" + server.getAddress().getPort() + "/map";
    c = TestData.openWindow();
  }

  @After
  public void tearDown() throws Exception {
    TestData.closeAll();
    server.stop(0);
  }

  /** The site node last added under the catalog's WWW root, with its services. */
  private static String webSite(Container window) {
    TreeNode web = (TreeNode) find(window.getCatalog(), CatPanel.class, null).getCatTree()
        .getUserRootPath(CatTree.REMOTE_ROOT_NODE).getLastPathComponent();
    TreeNode site = web.getChildAt(web.getChildCount() - 1);
    return site + " " + Collections.list(site.children());
  }

  @Test
  public void aWebSiteListsItsServicesWhoseLayerIsAddedDrawnAndFoundLikeALocalOne() throws Exception {
    CatPanel panel = TestData.openCatalog(c);
    TreePath web = panel.getCatTree().getUserRootPath(CatTree.REMOTE_ROOT_NODE);
    TestData.whenDialog(d -> {
      find(d, JComboBox.class, null).getEditor().setItem(site);
      find(d, AbstractButton.class, Resource.getBundleText("OK")).doClick();
    });
    TestData.onEdt(clickOn(panel.getCatTree(), child(web, Resource.getBundleText("AddWebSite")), 2));
    // Only city and town are listed; the empty folder is not a service.
    assertEquals(site + " [city, town]", webSite(c));
    TestData.onEdt(clickOn(panel.getCatTree(), child(child(web, site), "city"), 1));
    assertEquals("parcels Polygon", panel.getCatTable().getModel().getValueAt(0, 0) + " " + panel.getCatTable().getModel().getValueAt(0, 1));
    TestData.onEdt(() -> {
      panel.getCatTable().setRowSelectionInterval(0, 0);
      // Row 0, parcels, is selected and added to the desktop window's map.
      AECatalog.addButton.doClick();
    });
    FeatureLayer layer = (FeatureLayer) c.getMap().getLayerset().layerAt(0);
    assertEquals(new Envelope(0, 0, 30, 10), layer.getExtent());

    TestData.fire(c, "Find");
    JDialog find = TestData.window(JDialog.class, "Find");
    TestData.onEdt(() -> {
      // The lowercase "b" finds the feature whose value is B, and that feature is left selected.
      find(find, JTextComponent.class, null).setText("b");
      find(find, AbstractButton.class, "Find").doClick();
    });
    assertEquals("[B]", TestData.selected(layer).toString());
  }

  @Test
  public void aWebSiteThatServesNothingYetIsAddedWithNoServices() throws Exception {
    // A second server on its own port shares only the empty folder. It is stopped in the finally
    // block, while the main server is stopped in tearDown.
    HttpServer none = MapServer.start(new InetSocketAddress("localhost", 0), new File(served, "empty"));
    String empty = "http://localhost:" + none.getAddress().getPort() + "/map";
    try {
      CatPanel panel = TestData.openCatalog(c);
      TestData.whenDialog(d -> {
        find(d, JComboBox.class, null).getEditor().setItem(empty);
        find(d, AbstractButton.class, Resource.getBundleText("OK")).doClick();
      });
      TreePath web = panel.getCatTree().getUserRootPath(CatTree.REMOTE_ROOT_NODE);
      TestData.onEdt(clickOn(panel.getCatTree(), child(web, Resource.getBundleText("AddWebSite")), 2));
      assertEquals(empty + " []", webSite(c));
    } finally {
      none.stop(0);
    }
  }

  /** A viewer (a web page's map) showing the service's layer. */
  private Layer viewerLayer(AtomicReference<IMSMap> viewer, String service, String layer) throws Exception {
    AtomicReference<Layer> added = new AtomicReference<>();
    // The new IMSMap and its layer are both made on the event thread; the viewer reference hands
    // the map back to the caller.
    TestData.onEdt(() -> {
      viewer.set(new IMSMap());
      added.set(viewer.get().addFeatureServerLayer(site, service, layer));
    });
    return added.get();
  }

  @Test
  public void theViewersSearchToolListsAndRunsTheStoredQueriesThatComeWithAServiceLayer() throws Exception {
    // Each line reads layer|name|where. Two lines belong to parcels and one to lots, so the
    // parcels layer gets two queries.
    Files.writeString(new File(served, "city/storedqueries.txt").toPath(),
        "parcels|Named A|NAME = 'A'\nparcels|Named B|NAME = 'B'\nlots|Other|NAME = 'C'\n");
    AtomicReference<IMSMap> viewer = new AtomicReference<>();
    Layer layer = viewerLayer(viewer, "city", "parcels");
    Container v = viewer.get().getContainer();
    TestData.press(v, "parcels", 1);
    assertTrue(v.getActions().isActionEnabled("StoredQuery"));
    TestData.fire(v, "StoredQuery");
    StoredQueryUI search = v.getStoredQueryUI();
    JComboBox<?> queries = find(search, JComboBox.class, null);
    TestData.onEdt(() -> {
      // Index 1 is "Named B", so running it selects the feature with NAME = 'B'.
      queries.setSelectedIndex(1);
      find(search, AbstractButton.class, "Execute").doClick();
    });
    assertEquals(2, queries.getItemCount());
    assertEquals("[B]", TestData.selected((FeatureLayer) v.getMap().getLayerset().layerAt(0)).toString());

    Collection kept = new Collection();
    kept.addStringElement("Named B");
    // Keeping only "Named B" narrows the list the next time StoredQuery opens to that one query.
    layer.setStoredQueries(kept);
    TestData.fire(v, "StoredQuery");
    assertEquals(1, queries.getItemCount());
    assertEquals("Named B", queries.getItemAt(0));
  }

  @Test
  public void aWebLayerIsDrawnFromTheFeatureCacheUntilClearFeatureCacheAsksTheServerAgain() throws Exception {
    AtomicReference<IMSMap> viewer = new AtomicReference<>();
    viewerLayer(viewer, "town", "lots");
    // The feature class is captured before the server's data changes, so the two sizes below are
    // read from the same object.
    BaseFeatureClass features = (BaseFeatureClass) ((FeatureLayer) viewer.get().getContainer().getMap().getLayerset().layerAt(0)).getFeatureClass();
    TestData.writeSquares(new File(served, "town"), "lots", new double[][] {{5, 5}, {30, 30}}, new String[] {"C", "D"});
    TestData.onEdt(() -> viewer.get().getContainer().getMap().redraw());
    // The redraw still shows one feature, although the server now has two, because the layer draws
    // from its cache.
    assertEquals(1, features.getFeatures().size());
    TestData.fire(viewer.get().getContainer(), "ClearFeatureCache");
    // After ClearFeatureCache, the data is fetched again and both squares are there.
    assertEquals(2, features.getFeatures().size());
  }

  @Test
  public void anEditNotesSessionSubmittedToTheServerIsKeptThere() throws Exception {
    TestData.writeSquares(new File(tmp.getRoot(), "data"), "parcels", new double[][] {{0, 0}}, new String[] {"A"});
    open(c, TestData.writeProject(tmp.getRoot(), "parcels", "0 0 40 40"));
    TestData.press(c, "parcels", 1);
    // The answer is queued before EditNotes starts, as the reply to the prompt the action shows.
    TestData.answer(site);
    TestData.fire(c, "EditNotes");
    // a session starts selecting by rectangle: the drag around the square takes it, then Delete
    TestData.drag(c, -1, -1, 11, 11, 0);
    TestData.fire(c, "EditNotesToolDeleteFeatures");
    // The text "river bank" is queued for Submit and becomes the first line of the stored file.
    TestData.answer("river bank");
    TestData.fire(c, "EditNotesToolSubmit");

    MarkupTool tool = (MarkupTool) c.getMap().getTool("EDITNOTES_TOOL");
    // The server stores each submitted session in its folder under a name starting "editnotes-";
    // exactly one must exist.
    File[] kept = served.listFiles((dir, name) -> name.startsWith("editnotes-"));
    assertEquals(1, kept.length);
    assertTrue(tool.getMarkupReport().startsWith("LAYER\tparcels\nDELETED\t0\t"));
    // The stored file holds the answer text, a newline, then the tool's markup report.
    assertEquals("river bank\n" + tool.getMarkupReport(), Files.readString(kept[0].toPath()));
    // Once submitted, the tool no longer counts as modified.
    assertFalse(tool.isModified());
  }

  @Test
  public void aProjectOfServerServicesRegistersThemAndOpensAgainAfterSaveAndAWrongAddressSaysSo() throws Exception {
    File project = TestData.writeProject(tmp.getRoot(), "parcels", "0 0 40 40");
    String axl = Files.readString(project.toPath());
    String shapes = "<SHAPEWORKSPACE name=\"shp_ws\" directory=\"./data\"/>";
    // %1$s uses the single address argument twice. The feature workspace keeps the name shp_ws, so
    // the project's layer now reads city from the server, and an image workspace names town.
    String services = "<FEATURESERVERWORKSPACE name=\"shp_ws\" url=\"%1$s\" service=\"city\"/>"
        + "<IMAGESERVERWORKSPACE name=\"img\" url=\"%1$s\" service=\"town\"/>";
    Files.writeString(project.toPath(), axl.replace(shapes, String.format(services, site)));
    open(c, project);
    // The layer's extent comes from the served city data: 0, 0, 30, 10.
    assertEquals(new Envelope(0, 0, 30, 10), ((FeatureLayer) c.getMap().getLayerset().layerAt(0)).getExtent());
    // Opening the project also registers the site and both its services in the catalog.
    assertEquals(site + " [city, town]", webSite(c));

    // Marked dirty, so SaveProject has changes to write.
    c.getProject().setDirty(true);
    TestData.fire(c, "SaveProject");
    Container other = TestData.openWindow();
    open(other, project);
    assertEquals("parcels", other.getMap().getLayerset().layerAt(0).getName());
    // Reopened in another window after the save, the layer is still read through a FeatureServer.
    assertTrue(other.getMap().getLayerset().layerAt(0).getLayerSource() instanceof FeatureServer);

    // A free port with no server behind it: the project now names an address that nothing answers.
    Files.writeString(project.toPath(), axl.replace(shapes, String.format(services, "http://localhost:" + TestData.freePort() + "/map")));
    Callable<String> said = TestData.whenMessage();
    Container third = TestData.openWindow();
    open(third, project);
    assertEquals(Resource.getBundleText("Project_Data_cannot_be_found__Check_connections_and_retry_"), said.call());
    // The failed project shows the message and loads no layers.
    assertEquals(0, third.getMap().getLayerset().getSize());
  }
}
