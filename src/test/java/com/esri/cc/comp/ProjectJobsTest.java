/*
 * Tests project open, save, save as and close on a window whose project file lists only the
 * parcels layer at extent "0 0 40 40". setUp also writes a lots layer into the same data folder,
 * and addLotsLayer adds it to the map from there. The tests check that open shows the layer and
 * extent and that a missing or broken file gives a message and opens nothing. They check that
 * files written by save and save as read back the same in another window, which edits mark the
 * project changed, and that close asks before emptying the map.
 */
package com.esri.cc.comp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.esri.TestData.find;

import com.esri.TestData;
import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.file.shp.ShapefileFolder;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.map.dpy.LayerSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectJobsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File data;
  private File project;
  private Container c;

  @Before
  public void setUp() throws Exception {
    data = new File(tmp.getRoot(), "data");
    // parcels holds squares at 0,0 and 20,0 named A and B; lots holds one square C at 5,5.
    TestData.writeSquares(data, "parcels", new double[][] {{0, 0}, {20, 0}}, new String[] {"A", "B"});
    TestData.writeSquares(data, "lots", new double[][] {{5, 5}}, new String[] {"C"});
    project = TestData.writeProject(tmp.getRoot(), "parcels", "0 0 40 40");
    c = TestData.openWindow();
  }

  @After
  public void tearDown() throws Exception {
    TestData.closeAll();
  }

  private void addLotsLayer() throws Exception {
    // Reads the shapefile folder directly and adds only the lots layer to the map.
    LayerSource folder = ShapefileFolder.getLayerSource(data.getPath());
    for (LayerInfo info : folder.getLayerInfo()) {
      if (info.getName().equals("lots")) {
        TestData.onEdt(() -> c.getMap().addLayer(folder.getLayer(info)));
      }
    }
  }

  @Test
  public void openShowsTheLayerInMapAndTocAtTheFilesExtent() throws Exception {
    TestData.open(c, project);
    assertEquals(1, c.getMap().getLayerset().getSize());
    assertEquals("parcels", c.getMap().getLayerset().layerAt(0).getName());
    assertEquals(1, c.getToc().getAllLegends().size());
    Envelope shown = c.getMap().getExtent();
    // The shown extent must reach just inside 0..40 on both axes and be centred at 20,20.
    assertTrue(shown.toString(), shown.contains(0.001, 0.001, 39.998, 39.998));
    assertEquals(20, shown.getCenterX(), 1e-6);
    assertEquals(20, shown.getCenterY(), 1e-6);
    JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(c);
    assertTrue(frame.getTitle(), frame.getTitle().contains(project.getName()));
    assertTrue(c.getActions().isActionEnabled("SaveProject"));
  }

  @Test
  public void aMissingOrABrokenFileSaysSoAndOpensNothing() throws Exception {
    Callable<String> said = TestData.whenMessage();
    TestData.open(c, new File(tmp.getRoot(), "missing.axl"));
    assertEquals("Project does not exist.", said.call());
    assertEquals(0, c.getMap().getLayerset().getSize());

    File broken = new File(tmp.getRoot(), "broken.axl");
    // The copy names the dataset roads, which was never written to the data folder, so opening it
    // fails.
    Files.write(broken.toPath(), new String(Files.readAllBytes(project.toPath()), StandardCharsets.UTF_8)
        .replace("dataset=\"parcels\"", "dataset=\"roads\"").getBytes(StandardCharsets.UTF_8));
    said = TestData.whenMessage();
    TestData.open(c, broken);
    assertTrue(said.call(), said.call().startsWith("Data cannot be found"));
    assertEquals(0, c.getMap().getLayerset().getSize());
  }

  @Test
  public void saveAndSaveAsWriteWhatOpenReadsBack() throws Exception {
    TestData.open(c, project);
    TestData.onEdt(() -> c.getMap().setExtent(new Envelope(10, 10, 10, 10)));
    // The extent is read back after setting it, because the map may adjust the 10..20 box; the
    // check later compares centres only.
    Envelope saved = c.getMap().getExtent();
    File copy = new File(tmp.getRoot(), "copy.axl");
    TestData.chooseFile(copy);
    TestData.fire(c, "SaveAsProject");
    assertTrue(copy.exists());

    // a layer added from the catalog makes the project changed; Save writes it to the same file
    addLotsLayer();
    // Save after Save As writes to copy.axl, so the copy also gets the lots layer.
    TestData.fire(c, "SaveProject");

    Container other = TestData.openWindow();
    TestData.open(other, copy);
    assertEquals(2, other.getMap().getLayerset().getSize());
    // lots, added last, comes first in the reopened layerset, ahead of parcels.
    assertEquals("lots", other.getMap().getLayerset().layerAt(0).getName());
    assertEquals("parcels", other.getMap().getLayerset().layerAt(1).getName());
    assertEquals(saved.getCenterX(), other.getMap().getExtent().getCenterX(), 1e-6);
    assertEquals(saved.getCenterY(), other.getMap().getExtent().getCenterY(), 1e-6);
  }

  @Test
  public void panningHidingALayerAndMapUnitsChangeTheProjectAndSaveKeepsThem() throws Exception {
    TestData.open(c, project);
    assertFalse(c.getProject().isDirty());
    c.getActions().getAction("PanEast", true);
    TestData.fire(c, "PanEast");
    assertTrue(c.getProject().isDirty());
    double x = c.getMap().getExtent().getCenterX();
    TestData.fire(c, "SaveProject");
    assertFalse(c.getProject().isDirty());
    // Clicking the first checkbox in the TOC hides the layer and marks the project changed again.
    TestData.onEdt(() -> find(c.getToc(), javax.swing.JCheckBox.class, null).doClick());
    assertTrue(c.getProject().isDirty());
    // the map units go with the map's properties
    c.getActions().getAction("MapUnitsMeters", true);
    TestData.fire(c, "MapUnitsMeters");
    TestData.fire(c, "SaveProject");

    Container other = TestData.openWindow();
    TestData.open(other, project);
    assertEquals(x, other.getMap().getExtent().getCenterX(), 1e-6);
    assertFalse(other.getMap().getLayerset().layerAt(0).isVisible());
    assertEquals(5, other.getMap().getMapUnit());
    TestData.onEdt(() -> assertTrue(TestData.item(other, other.getCMenuBar(), "MapUnitsMeters").isSelected()));
  }

  @Test
  public void closeAsksToSaveAChangedProjectThenEmptiesMapAndToc() throws Exception {
    TestData.open(c, project);
    addLotsLayer();
    AtomicReference<String> asked = new AtomicReference<>();
    // The handler is registered before CloseProject fires; it records the dialog's title and
    // answers No, so the close goes ahead without saving.
    TestData.whenDialog(d -> {
      asked.set(d.getTitle());
      find(d, AbstractButton.class, "No").doClick();
    });
    TestData.fire(c, "CloseProject");
    assertEquals("Close Project", asked.get());
    assertEquals(0, c.getMap().getLayerset().getSize());
    assertEquals(0, c.getToc().getAllLegends().size());
    // After the close, the project is no longer marked changed and SaveProject is disabled.
    assertFalse(c.getProject().isDirty());
    assertFalse(c.getActions().isActionEnabled("SaveProject"));
  }
}
