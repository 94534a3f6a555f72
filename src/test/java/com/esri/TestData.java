package com.esri;

import com.esri.ae.AE;
import com.esri.cc.comp.Container;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Shapefiles and project files that the tests write, and the windows they drive. */
public class TestData {
  static {
    // the tests' home folder (the pom points user.home there)
    new File(System.getProperty("user.home")).mkdirs();
  }

  /**
   * Writes name.shp and name.dbf: one square polygon a record, of side 10 with its lower left
   * corner at the given x, y; the NAME field holds the given names.
   */
  public static File writeSquares(File dir, String name, double[][] corners, String[] names)
      throws IOException {
    dir.mkdirs();
    int n = corners.length;
    int content = 4 + 32 + 4 + 4 + 4 + 5 * 16;
    ByteBuffer shp = ByteBuffer.allocate(100 + n * (8 + content));
    double minx = Double.MAX_VALUE, miny = Double.MAX_VALUE, maxx = -Double.MAX_VALUE, maxy = -Double.MAX_VALUE;
    for (double[] c : corners) {
      minx = Math.min(minx, c[0]);
      miny = Math.min(miny, c[1]);
      maxx = Math.max(maxx, c[0] + 10);
      maxy = Math.max(maxy, c[1] + 10);
    }
    shp.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
    shp.putInt(shp.capacity() / 2);
    shp.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(5);
    shp.putDouble(minx).putDouble(miny).putDouble(maxx).putDouble(maxy).position(100);
    for (int i = 0; i < n; i++) {
      double x = corners[i][0], y = corners[i][1];
      shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(content / 2);
      shp.order(ByteOrder.LITTLE_ENDIAN).putInt(5);
      shp.putDouble(x).putDouble(y).putDouble(x + 10).putDouble(y + 10);
      shp.putInt(1).putInt(5).putInt(0);
      double[][] ring = {{x, y}, {x, y + 10}, {x + 10, y + 10}, {x + 10, y}, {x, y}};
      for (double[] p : ring) {
        shp.putDouble(p[0]).putDouble(p[1]);
      }
    }
    Files.write(new File(dir, name + ".shp").toPath(), shp.array());

    int width = 20;
    ByteBuffer dbf = ByteBuffer.allocate(32 + 32 + 1 + n * (1 + width) + 1).order(ByteOrder.LITTLE_ENDIAN);
    dbf.put((byte) 3).put((byte) 126).put((byte) 1).put((byte) 1).putInt(n);
    dbf.putShort((short) 65).putShort((short) (1 + width)).position(32);
    dbf.put("NAME".getBytes(StandardCharsets.US_ASCII)).position(43);
    dbf.put((byte) 'C').position(48);
    dbf.put((byte) width).position(64);
    dbf.put((byte) 0x0D);
    for (String s : names) {
      dbf.put((byte) ' ').put(String.format("%-" + width + "s", s).getBytes(StandardCharsets.US_ASCII));
    }
    dbf.put((byte) 0x1A);
    try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".dbf"))) {
      out.write(dbf.array());
    }
    return new File(dir, name + ".shp");
  }

  /** Writes name.shp, one point a record at the given x, y, and name.dbf as writeSquares does. */
  public static File writePoints(File dir, String name, double[][] points, String[] names) throws IOException {
    File file = writeSquares(dir, name, points, names);
    ByteBuffer shp = ByteBuffer.allocate(100 + points.length * 28);
    shp.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
    shp.putInt(shp.capacity() / 2);
    shp.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(1).position(100);
    for (int i = 0; i < points.length; i++) {
      shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(10);
      shp.order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(points[i][0]).putDouble(points[i][1]);
    }
    Files.write(file.toPath(), shp.array());
    return file;
  }

  /** Writes a project file showing one layer of a shapefile in ./data, at the given extent. */
  public static File writeProject(File dir, String dataset, String extent) throws IOException {
    String[] e = extent.split(" ");
    String axl = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<ARCXML version=\"1.1\"><CONFIG><ENVIRONMENT locale=\"en_US\"/><MAP><PROPERTIES>"
        + "<ENVELOPE minx=\"" + e[0] + "\" miny=\"" + e[1] + "\" maxx=\"" + e[2] + "\" maxy=\"" + e[3] + "\"/>"
        + "</PROPERTIES><WORKSPACES><SHAPEWORKSPACE name=\"shp_ws\" directory=\"./data\"/></WORKSPACES>"
        + "<LAYER name=\"" + dataset + "\" dataset=\"" + dataset + "\" workspace=\"shp_ws\"/>"
        + "</MAP></CONFIG></ARCXML>\n";
    File file = new File(dir, "project.axl");
    Files.write(file.toPath(), axl.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /** Opens a main window as the program does and hands back its map container. */
  public static Container openWindow() throws Exception {
    AtomicReference<JFrame> frame = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> frame.set(AE.newApplicationFrame(new java.awt.Point(0, 0))));
    return AE.getContainer(frame.get());
  }

  /** Opens a project file in the window, as Open Project does once the file is chosen. */
  public static void open(Container c, File project) throws Exception {
    java.net.URL url = project.toURI().toURL();
    onEdt(() -> c.getProject().open(url, true));
  }

  /** The first component of the type within the parent (with the button or label text, unless null). */
  public static <T> T find(java.awt.Container parent, Class<T> type, String text) {
    for (java.awt.Component child : parent.getComponents()) {
      String t = child instanceof javax.swing.AbstractButton ? ((javax.swing.AbstractButton) child).getText()
          : child instanceof javax.swing.JLabel ? ((javax.swing.JLabel) child).getText() : null;
      if (type.isInstance(child) && (text == null || text.equals(t))) {
        return type.cast(child);
      }
      T found = child instanceof java.awt.Container ? find((java.awt.Container) child, type, text) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Runs the code on the event thread and waits for it (and for what it queued) to finish; a test
   * that it keeps waiting longer than thirty seconds, as on a dialog that nothing answers, fails.
   */
  public static void onEdt(Runnable r) throws Exception {
    for (Runnable step : new Runnable[] {r, () -> { }}) {
      FutureTask<Object> task = new FutureTask<>(step, null);
      SwingUtilities.invokeLater(task);
      task.get(30, TimeUnit.SECONDS);
    }
  }

  /** Fires a named action of the container on the event thread. */
  public static void fire(Container c, String action) throws Exception {
    onEdt(() -> c.getActions().getAction(action).actionPerformed(
        new java.awt.event.ActionEvent(c, 0, action)));
  }

  /**
   * Answers the next modal dialog: once one shows (within ten seconds), the handler gets it on the
   * event thread. Call it before the code that opens the dialog.
   */
  public static Thread whenDialog(Consumer<JDialog> handler) {
    Thread t = new Thread(() -> {
      long end = System.currentTimeMillis() + 10000;
      while (System.currentTimeMillis() < end) {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
            try {
              Thread.sleep(200);
              SwingUtilities.invokeAndWait(() -> handler.accept((JDialog) w));
            } catch (Exception ex) {
              throw new RuntimeException(ex);
            }
            return;
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException ex) {
          return;
        }
      }
    });
    t.setDaemon(true);
    t.start();
    return t;
  }

  /** Closes every window the test opened. */
  public static void closeAll() throws Exception {
    onEdt(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
  }
}
