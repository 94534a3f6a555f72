/*
 * Tests of IMSMap, the viewer a web page shows: a custom action loaded from a properties file, and
 * the Layer scripting calls on a shapefile layer. setUp builds a fresh IMSMap inside an 800 x 600
 * visible JFrame through TestData.onEdt and keeps it in map. tearDown closes the windows and
 * resets the static IMSToc.isInApplet. writeDbf writes the attribute table that the scripting test
 * queries.
 */
package com.esri.aims.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.esri.TestData;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The viewer a web page shows (IMSMap): its custom actions and the Layer scripting calls. */
public class ViewerJobsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private IMSMap map;

  /** A custom action as a page names it; it records the map of the context it ran with. */
  public static class MarkAction extends ArcImsClientAction {
    /**
     * Static because the test never makes the action instance; loadCustomActions makes it from the
     * class name in the file, and the test reads the result through the class.
     */
    static IMSMap ranWith;

    public void actionPerformed(ActionEvent e) {
      ranWith = getArcImsClientContext().getIMSMap();
    }
  }

  @Before
  public void setUp() throws Exception {
    // The reference carries the IMSMap made inside the onEdt lambda back out to the field.
    AtomicReference<IMSMap> m = new AtomicReference<>();
    TestData.onEdt(() -> {
      m.set(new IMSMap());
      JFrame frame = new JFrame("Viewer");
      frame.add(m.get());
      frame.setSize(800, 600);
      frame.setVisible(true);
    });
    map = m.get();
  }

  @After
  public void tearDown() throws Exception {
    TestData.closeAll();
    IMSToc.isInApplet = false; // the other tests' windows are the desktop program's
  }

  @Test
  public void aCustomActionOfThePropertiesFileIsOnTheCustomToolBarAndRunsWithItsContext() throws Exception {
    File props = tmp.newFile("actions.properties");
    // The line names the action, then the nested class by its binary name, then an icon. It reads
    // "Mark = com.esri.aims.viewer.ViewerJobsTest$MarkAction Identify.gif".
    Files.writeString(props.toPath(), "Mark = " + MarkAction.class.getName() + " Identify.gif\n");
    java.net.URL url = props.toURI().toURL();
    TestData.onEdt(() -> map.loadCustomActions(url));
    ArcImsClientAction action = map.getContainer().getActions().getCustomAction("Mark");
    // The button is the one on the tool bar container whose action is that exact object. get()
    // throws if none is found, and that fails the test.
    AbstractButton button = TestData.all(map.getContainer().getToolBarContainer(), AbstractButton.class).stream()
        .filter(b -> b.getAction() == action).findFirst().get();
    TestData.onEdt(button::doClick);
    // The action ran with a context whose IMSMap is this test's map.
    assertSame(map, MarkAction.ranWith);
  }

  /** Three squares of side 10 at x = 0, 20 and 40, with fields A, B and C ("a0", "b0", "2", ...). */
  @Test
  public void aShapefileLayerAnswersTheScriptingCalls() throws Exception {
    File data = tmp.newFolder("data");
    TestData.writeSquares(data, "parcels", new double[][] {{0, 0}, {20, 0}, {40, 0}}, new String[3]);
    // Written after writeSquares, so this A, B, C table is the parcels.dbf the layer reads.
    writeDbf(new File(data, "parcels.dbf"), new String[][] {{"a0", "b0", "2"}, {"a1", "b1", "7"}, {"a2", "b2", "9"}});
    AtomicReference<Layer> l = new AtomicReference<>();
    // The layer is asked for as "PARCELS", yet the assertion below shows it is named "parcels".
    TestData.onEdt(() -> l.set(map.addShapefileLayer(data.getPath(), "PARCELS")));
    Layer layer = l.get();
    assertEquals("parcels", layer.getName());
    // the shape field is not skipped (Layer.getFieldNames says so)
    assertEquals("#SHAPE#|A|B|C", layer.getFieldNames());
    // The circle at (25, 5) with radius 3 lies within the middle square, x 20 to 30. The other
    // squares are 15 units away, so only record 1 comes back. The result is a header of field
    // names, then one "|"-separated row per hit, with values joined by "::".
    assertEquals("ID::A::B::C|1::a1::b1::7", layer.selectByCircle(25, 5, 3));
    // C > 5 keeps records 1 (7) and 2 (9), and A <> 'a0' excludes only record 0, which is already
    // out.
    assertEquals("ID::A::B::C|1::a1::b1::7|2::a2::b2::9", layer.select("C > 5 AND A <> 'a0'"));

    layer.setVisible("FALSE");
    assertFalse(layer.isVisible());
    // the map and its TOC follow the scripting calls
    layer.setName("plots");
    TestData.onEdt(() -> {
      // The TOC is read on the event thread. Its first check box is cleared after
      // setVisible("FALSE"), and a label now reads "plots".
      assertFalse(TestData.find(map.getContainer().getToc(), javax.swing.JCheckBox.class, null).isSelected());
      assertTrue(TestData.find(map.getContainer().getToc(), javax.swing.JLabel.class, "plots") != null);
    });
    layer.setVisible("true");
    double scale = map.getContainer().getMap().getScale();
    // Each bound alone puts the current scale out of range. clearScales between the two checks
    // means the second one sees only the maximum.
    layer.setMinScale(scale * 2);
    assertTrue(layer.getLayer().isOutOfScaleRange(scale));
    layer.clearScales();
    layer.setMaxScale(scale / 2);
    assertTrue(layer.getLayer().isOutOfScaleRange(scale));
    layer.clearScales();

    Collection fields = new Collection();
    fields.addStringElement("C");
    fields.addStringElement("A");
    layer.setQueryResultFields(fields);
    layer.setMapTipField("B");
    assertEquals("B", layer.getMapTipField());
    TestData.press(map.getContainer(), "plots", 1);
    TestData.fire(map.getContainer(), "Identify");
    // A drag that starts and ends at (45, 5) is a single point inside the third square (x 40 to
    // 50), so the hit is record 2: a2 and 9.
    TestData.drag(map.getContainer(), 45, 5, 45, 5, 0);
    JTable table = TestData.find(TestData.window(JDialog.class, "Identify"), JTable.class, null);
    assertEquals(2, table.getColumnCount());
    assertEquals("A a2 C 9", table.getColumnName(0) + " " + table.getValueAt(0, 0).toString().trim() + " "
        + table.getColumnName(1) + " " + table.getValueAt(0, 1).toString().trim());
  }

  /** A dbf with character fields A, B and C, ten wide, one row per record. */
  private static void writeDbf(File file, String[][] rows) throws Exception {
    // Header 32 bytes, three 32-byte field descriptors, one terminator byte, then 31 bytes per
    // record (a flag byte and three 10-wide fields) and one end byte. Three rows give 32 + 96 + 1
    // + 93 + 1 = 223 bytes.
    ByteBuffer dbf = ByteBuffer.allocate(32 + 3 * 32 + 1 + rows.length * 31 + 1).order(ByteOrder.LITTLE_ENDIAN);
    // The record count is the little-endian int that follows the first four header bytes.
    dbf.put((byte) 3).put((byte) 126).put((byte) 1).put((byte) 1).putInt(rows.length);
    // Header length 129 (32 + 96 + 1), then record length 31.
    dbf.putShort((short) (32 + 3 * 32 + 1)).putShort((short) 31);
    for (int i = 0; i < 3; i++) {
      // In descriptor i, the field name letter goes at its start, type 'C' at offset 11 and width
      // 10 at offset 16, matching the ten-wide format below.
      dbf.position(32 + 32 * i).put((byte) ('A' + i)).position(43 + 32 * i).put((byte) 'C').position(48 + 32 * i).put((byte) 10);
    }
    // Offset 128 = 32 + 3 * 32 is the byte right after the last descriptor.
    dbf.position(128).put((byte) 0x0D);
    for (String[] row : rows) {
      // Each row must hold exactly three values of at most 10 ASCII characters. %-10s pads but
      // never truncates, so a longer value would make the record wider than 31 bytes and overrun
      // the buffer. The (Object[]) cast passes the row as the format's arguments.
      dbf.put((byte) ' ').put(String.format("%-10s%-10s%-10s", (Object[]) row).getBytes("US-ASCII"));
    }
    dbf.put((byte) 0x1A);
    try (FileOutputStream out = new FileOutputStream(file)) {
      // The buffer was sized exactly, so the whole backing array is the file.
      out.write(dbf.array());
    }
  }
}
