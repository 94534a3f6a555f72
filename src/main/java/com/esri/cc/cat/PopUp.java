package com.esri.cc.cat;

import com.esri.ae.Resource;
import com.esri.mo.axl.map.ImageWorkspaceElement;
import com.esri.mo.axl.map.SdeWorkspaceElement;
import com.esri.mo.axl.map.ShapeWorkspaceElement;
import com.esri.mo.axl.map.WorkspaceElement;
import com.esri.mo.client.aims.FeatureServer;
import com.esri.mo.client.aims.ImageServer;
import com.esri.mo.client.sde.SDE;
import com.esri.mo.file.shp.ShapefileFolder;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.map.img.BaseImageDirectoryLayerSource;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.TreePath;

/**
 * Context menu of a catalog tree row: add the row's workspace to the favourites, organise the
 * favourites, see and change a favourite's target, and read the drives or a local folder again.
 * The favourites file is written after each change to the favourites.
 */
public class PopUp extends JPopupMenu {

  public PopUp(final CatTree tree, final TreePath path, final CatPanel panel) {
    final ExplorerTreeNode node = (ExplorerTreeNode)path.getLastPathComponent();
    final ExplorerTreeNode favorites = tree.getFavoritesNode();
    final boolean local = path.getPathCount() > 1 && path.getPathComponent(1).toString().equals(CatTree.LOCAL_ROOT_NODE);
    LayerSource layerSource = node.getLayerSource();

    // Only the workspace kinds that CatTree.addFavorite stores can become favourites, and only
    // outside the favourites themselves. A web service's favourite can't be used in the catalog of
    // a desktop window, so there it is not offered.
    JMenuItem addItem = new JMenuItem("Add to Favorites");
    addItem.setEnabled(favorites != null && AECatalog.favrootnode != null
        && !(path.getPathCount() > 1 && path.getPathComponent(1) == favorites)
        && (layerSource instanceof ShapefileFolder || layerSource instanceof BaseImageDirectoryLayerSource
            || ((layerSource instanceof FeatureServer || layerSource instanceof ImageServer) && !CatTree.isContainerMode(tree))
            || layerSource instanceof SDE));
    addItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tree.addFavorite(node);
        FavDoc.writeFavorites(favorites);
      }
    });

    // FavEdit edits a copy of the favourites. Only OK puts the copy's folders and favourites in
    // place of the old ones and writes them; Cancel leaves the favourites as they were.
    JMenuItem organizeItem = new JMenuItem(Resource.getBundleText("OrganizeFavorites"));
    organizeItem.setEnabled(favorites != null);
    organizeItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ExplorerTreeNode copy = favorites.deepClone();
        if (FavEdit.openFavEdit(copy, panel)) {
          favorites.removeAllChildren();
          while (copy.getChildCount() > 0) {
            favorites.add((ExplorerTreeNode)copy.getChildAt(0));
          }
          panel.refreshSubTree(favorites);
          FavDoc.writeFavorites(favorites);
        }
      }
    });

    // A favourite's target is the folder or server it opens. A changed target is kept, and the
    // favourite is read from it when next opened.
    JMenuItem propertiesItem = new JMenuItem("Properties");
    propertiesItem.setEnabled(favorites != null && favorites.isNodeDescendant(node) && node.getUserObject() instanceof WorkspaceElement);
    propertiesItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        WorkspaceElement workspace = (WorkspaceElement)node.getUserObject();
        String key = workspace instanceof SdeWorkspaceElement ? "host"
            : (workspace instanceof ShapeWorkspaceElement || workspace instanceof ImageWorkspaceElement) ? "directory" : "url";
        FavProp dlg = new FavProp((Frame)SwingUtilities.getAncestorOfClass(Frame.class, tree), new String[] {node.toString(), workspace.getAttribute(key)});
        dlg.setVisible(true);
        if (dlg.values[1].length() > 0 && !dlg.values[1].equals(workspace.getAttribute(key))) {
          workspace.setAttribute(key, dlg.values[1]);
          node.setVisited(false);
          FavDoc.writeFavorites(favorites);
        }
      }
    });

    JMenuItem refreshItem = new JMenuItem("Refresh");
    refreshItem.setEnabled(local);
    refreshItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (path.getPathCount() == 2) {
          tree.refreshLocalView();
        } else {
          node.setVisited(false);
          tree.treeExpanded(new TreeExpansionEvent(tree, path));
        }
      }
    });

    add(addItem);
    add(organizeItem);
    add(propertiesItem);
    addSeparator();
    add(refreshItem);
  }
}
