package com.esri;

import static org.junit.Assert.assertTrue;

import com.esri.ae.AE;
import com.esri.cc.cat.CatPanel;
import com.esri.cc.comp.CMap;
import com.esri.cc.comp.Container;
import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.data.feat.Feature;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.ui.bean.Legend;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DebugGraphics;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** Shapefiles and project files that the tests write, and the windows they drive. */
public class TestData {
  /** The tests' home folder (the pom points user.home there). */
  private static final String HOME = System.getProperty("user.home");

  static {
    new File(HOME).mkdirs();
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

  /**
   * Writes the squares parcels (0,0 and 20,0), lots (0,20) and roads (20,20), each of side 10, and
   * an image photo.png, and opens a project of the given datasets (top first) at 0 0 30 30; parcels
   * are drawn by NAME, A red and B blue, lots in green.
   */
  public static Container openProject(File dir, String... datasets) throws Exception {
    File data = new File(dir, "data");
    writeSquares(data, "parcels", new double[][] {{0, 0}, {20, 0}}, new String[] {"A", "B"});
    writeSquares(data, "lots", new double[][] {{0, 20}}, new String[] {"C"});
    writeSquares(data, "roads", new double[][] {{20, 20}}, new String[] {"D"});
    ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(data, "photo.png"));
    File file = writeProject(dir, datasets[0], "0 0 30 30");
    String axl = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
        .replace("</WORKSPACES>", "<IMAGEWORKSPACE name=\"img_ws\" directory=\"./data\"/></WORKSPACES>");
    for (int i = 1; i < datasets.length; i++) {
      axl = axl.replace("</MAP>", "<LAYER name=\"" + datasets[i] + "\" dataset=\"" + datasets[i]
          + "\" workspace=\"" + (datasets[i].endsWith(".png") ? "img_ws" : "shp_ws") + "\"/></MAP>");
    }
    axl = axl.replace("\"parcels\" workspace=\"shp_ws\"/>", "\"parcels\" workspace=\"shp_ws\"><VALUEMAPRENDERER lookupfield=\"NAME\">"
        + "<EXACT value=\"A\"><SIMPLEPOLYGONSYMBOL color=\"255,0,0\"/></EXACT><EXACT value=\"B\"><SIMPLEPOLYGONSYMBOL color=\"0,0,255\"/>"
        + "</EXACT></VALUEMAPRENDERER></LAYER>").replace("\"lots\" workspace=\"shp_ws\"/>",
        "\"lots\" workspace=\"shp_ws\"><SIMPLERENDERER><SIMPLEPOLYGONSYMBOL color=\"0,160,0\"/></SIMPLERENDERER></LAYER>");
    Files.write(file.toPath(), axl.getBytes(StandardCharsets.UTF_8));
    Container c = openWindow();
    open(c, file);
    return c;
  }

  /** Opens a window showing the layer parcels, squares A at 0,0 and B at 90,90, at the extent 0 0 100 100. */
  public static Container openSquares(File dir) throws Exception {
    writeSquares(new File(dir, "data"), "parcels", new double[][] {{0, 0}, {90, 90}}, new String[] {"A", "B"});
    Container c = openWindow();
    open(c, writeProject(dir, "parcels", "0 0 100 100"));
    return c;
  }

  /** Opens a main window as the program does and hands back its map container. */
  public static Container openWindow() throws Exception {
    AtomicReference<JFrame> frame = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> frame.set(AE.newApplicationFrame(new java.awt.Point(0, 0))));
    return AE.getContainer(frame.get());
  }

  /** Points user.home (favourites, settings and notes files) at the folder till closeAll. */
  public static void home(File dir) {
    System.setProperty("user.home", dir.getPath());
  }

  /** Opens a project file in the window as a user does: Open Project, and the file chosen. */
  public static void open(Container c, File project) throws Exception {
    chooseFile(project);
    fire(c, "OpenProject");
  }

  /** A port of this machine that no server listens on. */
  public static int freePort() throws IOException {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  /** Opens the window's catalog (Add Layers) and hands back its panel. */
  public static CatPanel openCatalog(Container c) throws Exception {
    fire(c, "AddLayers");
    return find(c.getCatalog(), CatPanel.class, null);
  }

  /** The first component of the type within the parent (with the button or label text, unless null). */
  public static <T> T find(java.awt.Container parent, Class<T> type, String text) {
    for (T found : all(parent, type)) {
      String t = found instanceof AbstractButton ? ((AbstractButton) found).getText()
          : found instanceof JLabel ? ((JLabel) found).getText() : null;
      if (text == null || text.equals(t)) {
        return found;
      }
    }
    return null;
  }

  /** The components of the type within the parent, in the order they are laid in. */
  public static <T> List<T> all(java.awt.Container parent, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component child : parent.getComponents()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof java.awt.Container) {
        found.addAll(all((java.awt.Container) child, type));
      }
    }
    return found;
  }

  /** The showing window of the type (with the dialog title, unless null), waited for up to ten seconds. */
  public static <T extends Window> T window(Class<T> type, String title) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(((Dialog) w).getTitle()))) {
          return type.cast(w);
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no " + type.getSimpleName() + " " + title + " showing");
  }

  /** The item with the text in the menu or its submenus (null when none); an action name stands for its text. */
  public static AbstractButton item(Container c, MenuElement menu, String text) {
    Action action = c.getActions().getAction(text);
    String name = action == null ? text : ((String) action.getValue(Action.NAME)).trim();
    for (MenuElement e : menu.getSubElements()) {
      if (e instanceof AbstractButton && name.equals(((AbstractButton) e).getText().trim())) {
        return (AbstractButton) e;
      }
      AbstractButton found = item(c, e, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** The popup menu showing, found as Swing tracks it. */
  public static MenuElement popup() {
    return MenuSelectionManager.defaultManager().getSelectedPath()[0];
  }

  /** Clicks the named action's item of the popup showing, and closes the popup. */
  public static void choose(Container c, String action) throws Exception {
    onEdt(() -> {
      item(c, popup(), action).doClick();
      MenuSelectionManager.defaultManager().clearSelectedPath();
    });
  }

  /** Presses mouse button 1 or 3 on the named layer's legend, as a user selects it; 3 opens its popup. */
  public static void press(Container c, String layer, int button) throws Exception {
    onEdt(() -> {
      for (Object o : c.getToc().getAllLegends()) {
        Legend g = (Legend) o;
        if (g.getLayer().getName().equals(layer)) {
          g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, button == 3 ? InputEvent.BUTTON3_DOWN_MASK
              : InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, button == 3, button));
        }
      }
    });
  }

  /**
   * The mouse pressed on the map's tool at the map point x1, y1, dragged to x2, y2 and released
   * there, then clicked as often as given.
   */
  public static void drag(Container c, double x1, double y1, double x2, double y2, int clicks) throws Exception {
    onEdt(() -> {
      Component tool = c.getMap().getComponent(0);
      Envelope e = c.getMap().getExtent();
      double s = tool.getWidth() / e.width;
      int ax = (int) Math.round((x1 - e.x) * s), ay = (int) Math.round((e.getMaxY() - y1) * s);
      int bx = (int) Math.round((x2 - e.x) * s), by = (int) Math.round((e.getMaxY() - y2) * s);
      tool.dispatchEvent(new MouseEvent(tool, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, ax, ay, 1, false, MouseEvent.BUTTON1));
      tool.dispatchEvent(new MouseEvent(tool, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, bx, by, 1, false, MouseEvent.BUTTON1));
      tool.dispatchEvent(new MouseEvent(tool, MouseEvent.MOUSE_RELEASED, 0, 0, bx, by, 1, false, MouseEvent.BUTTON1));
      if (clicks > 0) {
        tool.dispatchEvent(new MouseEvent(tool, MouseEvent.MOUSE_CLICKED, 0, 0, bx, by, clicks, false, MouseEvent.BUTTON1));
      }
    });
  }

  /** A click on the map's tool at each map point (x, y pairs), the last one a double click. */
  public static void clicks(Container c, double... xy) throws Exception {
    for (int i = 0; i < xy.length; i += 2) {
      drag(c, xy[i], xy[i + 1], xy[i], xy[i + 1], i + 2 < xy.length ? 1 : 2);
    }
  }

  /** The NAME values of the layer's selected features. */
  public static TreeSet<String> selected(FeatureLayer layer) {
    TreeSet<String> names = new TreeSet<>();
    SelectionSet set = layer.getSelectionSet();
    for (Iterator it = set == null ? null : set.iterator(); it != null && it.hasNext();) {
      Feature f = (Feature) layer.getFeatureClass().getData((Comparable) it.next());
      names.add(f.getDisplayValue(f.getFields().findField("NAME")).trim());
    }
    return names;
  }

  /** The path of the named child of the path's node in a tree. */
  public static TreePath child(TreePath path, String name) {
    for (int i = 0; i < ((TreeNode) path.getLastPathComponent()).getChildCount(); i++) {
      TreeNode node = ((TreeNode) path.getLastPathComponent()).getChildAt(i);
      if (node.toString().equals(name)) {
        return path.pathByAddingChild(node);
      }
    }
    throw new AssertionError(name + " not under " + path);
  }

  /** A click on the tree's row, as the user makes it: the row is selected and the tree hears the click. */
  public static Runnable clickOn(JTree tree, TreePath path, int count) {
    return () -> {
      tree.makeVisible(path);
      tree.setSelectionPath(path);
      Rectangle r = tree.getPathBounds(path);
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, count, false, MouseEvent.BUTTON1));
    };
  }

  /** Waits up to five seconds for the condition, checked on the event thread. */
  public static void waitFor(Callable<Boolean> condition) throws Exception {
    boolean[] met = new boolean[1];
    for (int i = 0; i < 100 && !met[0]; i++) {
      Thread.sleep(50);
      onEdt(() -> {
        try {
          met[0] = condition.call();
        } catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      });
    }
    assertTrue("waited in vain", met[0]);
  }

  /** The colour of the map as painted now at the map point x, y. */
  public static int colourAt(CMap map, double x, double y) {
    BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
    map.paint(image.getGraphics());
    Envelope e = map.getExtent();
    double s = Math.min(map.getWidth() / e.width, map.getHeight() / e.height);
    int px = (int) (map.getWidth() / 2 + s * (x - e.getCenterX()));
    int py = (int) (map.getHeight() / 2 - s * (y - e.getCenterY()));
    return image.getRGB(px, py) & 0xffffff;
  }

  /** Whether the map as painted now shows something at the map point x, y. */
  public static boolean drawnAt(CMap map, double x, double y) {
    return colourAt(map, x, y) != 0xffffff;
  }

  /** The texts the component paints, one a line. */
  public static String painted(JComponent comp) throws Exception {
    StringBuilder s = new StringBuilder();
    onEdt(() -> comp.paint(new DebugGraphics(new BufferedImage(comp.getWidth(), comp.getHeight(),
        BufferedImage.TYPE_INT_RGB).getGraphics()) {
      public Graphics create() {
        return this;
      }

      public void dispose() {
      }

      public void drawString(String text, int x, int y) {
        s.append(text).append('\n');
      }
    }));
    return s.toString();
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
    return whenDialog(JComponent.class, handler);
  }

  /** Answers the next modal dialog that holds a component of the type, as whenDialog does. */
  public static Thread whenDialog(Class<?> holding, Consumer<JDialog> handler) {
    Thread t = new Thread(() -> {
      long end = System.currentTimeMillis() + 10000;
      while (System.currentTimeMillis() < end) {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && find((JDialog) w, holding, null) != null) {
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

  /** The next file chooser takes the file; the reference gets its dialog. */
  public static AtomicReference<JDialog> chooseFile(File file) {
    AtomicReference<JDialog> shown = new AtomicReference<>();
    whenDialog(JFileChooser.class, d -> {
      shown.set(d);
      JFileChooser chooser = find(d, JFileChooser.class, null);
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
    return shown;
  }

  /** The next dialog (see whenDialog) gets the text in its text field, and OK. */
  public static void answer(String text) {
    whenDialog(d -> {
      find(d, JTextField.class, null).setText(text);
      find(d, AbstractButton.class, "OK").doClick();
    });
  }

  /**
   * Closes the next dialog that shows a message (see whenDialog) and reads it; call() waits till it has been
   * read, ten seconds at the most, and gives null when no dialog showed.
   */
  public static Callable<String> whenMessage() {
    AtomicReference<String> said = new AtomicReference<>();
    Thread t = whenDialog(JOptionPane.class, d -> {
      said.set(String.valueOf(find(d, JOptionPane.class, null).getMessage()));
      d.dispose();
    });
    return () -> {
      t.join();
      return said.get();
    };
  }

  /** Closes every window the test opened, and points user.home back at the tests' home folder. */
  public static void closeAll() throws Exception {
    onEdt(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
    System.setProperty("user.home", HOME);
  }
}
