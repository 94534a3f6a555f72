package com.esri.cc.cat;

import com.esri.ae.Resource;
import com.esri.cc.comp.CMap;
import com.esri.mo.client.aims.ServiceUser;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.util.MessageCentre;
import com.sun.xml.tree.XmlDocument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.TreePath;

/**
 * The catalog window opened by "Add Layers": the catalog tree and table, the choice between
 * shapefiles and images for local folders, a status line and the button that adds the chosen
 * layers to the map. The static fields hold the parts of the catalog window activated last; the
 * tree handlers and dialogs of this package use them.
 */
public class AECatalog extends JFrame implements LayerSelectionListener {
  public static final String SHAPEFILES = "Shapefiles";
  public static final String IMAGEFILES = "Image files";
  public static JComboBox fileTypeBox;
  public static JLabel msgbar;
  public static AECatalog aecat;
  public static JButton addButton;
  /**
   * The favourites document read at start and rewritten by FavDoc.writeFavorites. It is null
   * while no favourites file could be read.
   */
  public static XmlDocument favrootnode;
  private static boolean allowErrorDialogs = true;

  private CMap map;
  private CatPanel panel;
  private JComboBox typeBox = new JComboBox(new String[] {SHAPEFILES, IMAGEFILES});
  private JLabel statusLabel = new JLabel(" ");
  private JButton addLayersButton = new JButton("Add");

  public AECatalog(CMap map) {
    super(Resource.getBundleText("CToolBar_Add_Layers"));
    this.map = map;
    // The statics are set before the panel is built, since loading the favourites and the first
    // expansions already use them.
    makeCurrent();
    panel = new CatPanel();
    panel.addLayerSelectionListener(this);
    CatTree tree = panel.getCatTree();
    tree.setLocalViewEnabled(true);
    tree.setWWWViewEnabled(true);
    tree.setSDEViewEnabled(true);
    tree.setFavoritesEnabled(true);

    typeBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        reloadLocalFolders();
      }
    });
    addLayersButton.setEnabled(false);
    addLayersButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.notifyLayerSelected();
      }
    });
    // Add works on the selected table rows, so it is enabled only while a row is selected.
    panel.getCatTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        addLayersButton.setEnabled(panel.getCatTable().getSelectedRowCount() > 0);
      }
    });

    JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
    top.add(typeBox);
    JPanel bottom = new JPanel(new BorderLayout());
    bottom.add(statusLabel, BorderLayout.CENTER);
    bottom.add(addLayersButton, BorderLayout.EAST);
    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(panel, BorderLayout.CENTER);
    getContentPane().add(bottom, BorderLayout.SOUTH);
    setSize(640, 480);
    setLocationRelativeTo(map);
    // Closing only hides the window: the container keeps the catalog and shows it again.
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowActivated(WindowEvent e) {
        makeCurrent();
      }

      public void windowClosing(WindowEvent e) {
        FavDoc.writeFavorites(panel.getCatTree().getFavoritesNode());
      }
    });
  }

  private void makeCurrent() {
    aecat = this;
    fileTypeBox = typeBox;
    msgbar = statusLabel;
    addButton = addLayersButton;
  }

  public void dispose() {
    FavDoc.writeFavorites(panel.getCatTree().getFavoritesNode());
    super.dispose();
  }

  public CMap getCMap() {
    return map;
  }

  /**
   * Adds the layers chosen in the table on top of the map's layers; the map redraws, which also
   * brings the table of contents up to date. A null entry, a layer its source could not make, is
   * skipped.
   */
  public void layersSelected(LayerSelectionEvent e) {
    Layer[] layers = e.getSelectedLayers();
    if (layers == null) {
      return;
    }
    for (int i = 0; i < layers.length; i++) {
      if (layers[i] != null) {
        map.addLayer(layers[i]);
      }
    }
  }

  /**
   * Local folders list shapefiles or images as the combo box says. After a change every local
   * folder is read again when next shown, and the selected one at once.
   */
  private void reloadLocalFolders() {
    CatTree tree = panel.getCatTree();
    TreePath localPath = tree.getUserRootPath(CatTree.LOCAL_ROOT_NODE);
    if (localPath == null) {
      return;
    }
    for (Enumeration e = ((ExplorerTreeNode)localPath.getLastPathComponent()).depthFirstEnumeration(); e.hasMoreElements();) {
      ((ExplorerTreeNode)e.nextElement()).setVisited(false);
    }
    TreePath selected = tree.getSelectionPath();
    if (selected != null && selected.getPathCount() > 2 && localPath.isDescendant(selected)) {
      tree.treeExpanded(new TreeExpansionEvent(tree, selected));
    }
  }

  /**
   * Table rows for a workspace: name, type text and the LayerInfo in the hidden third column.
   * Null for no workspace or one without layers, which the table shows as no rows.
   */
  public static Object[][] getTableDataFromWorkSpace(LayerSource workspace) {
    if (workspace == null) {
      return null;
    }
    try {
      LayerInfo[] infos = workspace.getLayerInfo();
      if (infos == null || infos.length == 0) {
        return null;
      }
      Object[][] rows = new Object[infos.length][3];
      for (int i = 0; i < infos.length; i++) {
        rows[i][0] = infos[i].getName();
        rows[i][1] = Util.getMapDataName(infos[i].getType());
        rows[i][2] = infos[i];
      }
      return rows;
    } catch (Exception ex) {
      showError(workspace, ex);
      return null;
    }
  }

  /**
   * While a project loads, the catalog's errors are only logged, not shown.
   */
  public static void setAllowErrorDialogs(boolean allow) {
    allowErrorDialogs = allow;
  }

  static void showError(Object source, Exception ex) {
    MessageCentre.get().log(source, ex);
    if (allowErrorDialogs) {
      JOptionPane.showMessageDialog(aecat, ex.toString(), aecat == null ? null : aecat.getTitle(), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Adds a spatial database connection of a loaded project under the spatial database root.
   */
  public void addSdeWorkspace(LayerSource workspace) {
    CatTree tree = panel.getCatTree();
    ((SDETreeDataHandler)tree.getTreeDataHandler(CatTree.SDE_ROOT_NODE)).addWorkspaceTree(
        tree.getUserRootPath(CatTree.SDE_ROOT_NODE), workspace);
  }

  /**
   * Adds a service of a loaded project under the WWW root, in a site node named by the service's
   * URL without its query; an empty user name counts as none.
   */
  public void addIfsWorkspace(LayerSource workspace, String userName) {
    URL url = ((ServiceUser)workspace).getService().getURL();
    CatTree tree = panel.getCatTree();
    ((WWWTreeDataHandler)tree.getTreeDataHandler(CatTree.REMOTE_ROOT_NODE)).addWorkspaceTree(
        tree.getUserRootPath(CatTree.REMOTE_ROOT_NODE), workspace,
        url.getProtocol() + "://" + url.getAuthority() + url.getPath(),
        (userName == null || userName.length() == 0) ? null : userName);
  }

  public void addMapperWorkspace(LayerSource workspace, String userName) {
    addIfsWorkspace(workspace, userName);
  }
}
