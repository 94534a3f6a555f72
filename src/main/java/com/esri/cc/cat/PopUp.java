package com.esri.cc.cat;

import com.esri.ae.Resource;
import com.esri.mo.client.aims.FeatureServer;
import com.esri.mo.client.aims.ImageServer;
import com.esri.mo.client.sde.SDE;
import com.esri.mo.file.shp.ShapefileFolder;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.map.img.BaseImageDirectoryLayerSource;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.TreePath;

/**
 * Context menu of a catalog tree row: add the row's workspace to the favourites, organise the
 * favourites, and read the drives or a local folder again. The favourites file is written after
 * each change to the favourites.
 */
public class PopUp extends JPopupMenu {

  public PopUp(final CatTree tree, final TreePath path, final CatPanel panel) {
    final ExplorerTreeNode node = (ExplorerTreeNode)path.getLastPathComponent();
    final ExplorerTreeNode favorites = tree.getFavoritesNode();
    final boolean local = path.getPathCount() > 1 && path.getPathComponent(1).toString().equals(CatTree.LOCAL_ROOT_NODE);
    LayerSource layerSource = node.getLayerSource();

    // Only the workspace kinds that CatTree.addFavorite stores can become favourites, and only
    // outside the favourites themselves.
    JMenuItem addItem = new JMenuItem("Add to Favorites");
    addItem.setEnabled(favorites != null && AECatalog.favrootnode != null
        && !(path.getPathCount() > 1 && path.getPathComponent(1) == favorites)
        && (layerSource instanceof ShapefileFolder || layerSource instanceof BaseImageDirectoryLayerSource
            || layerSource instanceof FeatureServer || layerSource instanceof ImageServer || layerSource instanceof SDE));
    addItem.addActionListener(e -> {
      tree.addFavorite(node);
      FavDoc.writeFavorites(favorites);
    });

    // FavEdit edits the nodes in place, and Cancel keeps the edits, so the tree is refreshed and
    // written either way.
    JMenuItem organizeItem = new JMenuItem(Resource.getBundleText("OrganizeFavorites"));
    organizeItem.setEnabled(favorites != null);
    organizeItem.addActionListener(e -> {
      FavEdit.openFavEdit(favorites, panel);
      panel.refreshSubTree(favorites);
      FavDoc.writeFavorites(favorites);
    });

    JMenuItem refreshItem = new JMenuItem("Refresh");
    refreshItem.setEnabled(local);
    refreshItem.addActionListener(e -> {
      if (path.getPathCount() == 2) {
        tree.refreshLocalView();
      } else {
        node.setVisited(false);
        tree.treeExpanded(new TreeExpansionEvent(tree, path));
      }
    });

    add(addItem);
    add(organizeItem);
    addSeparator();
    add(refreshItem);
  }
}
