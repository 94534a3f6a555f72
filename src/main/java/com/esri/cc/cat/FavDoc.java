package com.esri.cc.cat;

import com.esri.ae.Resource;
import com.esri.mo.axl.map.SdeWorkspaceElement;
import com.esri.mo.axl.map.Util;
import com.esri.mo.axl.map.WorkspaceElement;
import com.esri.mo.util.MessageCentre;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

/**
 * Between the favourites document and the Favorites nodes of the catalog tree. A FavoriteFolder
 * element is a node whose user object is the folder name; a Favorite element is a node whose user
 * object is the favourite's workspace element.
 */
public class FavDoc {

  /**
   * Adds the folders and favourites of the document's root folder under favoritesRoot, in document
   * order. Returns, per spatial database host, the index after the highest one in use, for the
   * tree's index allocator. favoritesTable is not used.
   */
  public static Hashtable setFavTree(ExplorerTreeNode favoritesRoot, XmlDocument doc, Hashtable favoritesTable) {
    Hashtable nextIndex = new Hashtable();
    addNodes(favoritesRoot, doc.getDocumentElement(), nextIndex);
    return nextIndex;
  }

  private static void addNodes(ExplorerTreeNode node, ElementNode folder, Hashtable nextIndex) {
    // The empty suffix matches every child, so folders and favourites keep their order.
    ElementNode[] children = Util.getChildNodesByTagNameSuffix(folder, "");
    for (int i = 0; i < children.length; i++) {
      if (children[i] instanceof FavFolderXml) {
        FavFolderXml sub = (FavFolderXml)children[i];
        ExplorerTreeNode child = new ExplorerTreeNode(sub.getFavFolderName(sub), true);
        node.add(child);
        addNodes(child, sub, nextIndex);
      } else if (children[i] instanceof FavXml) {
        FavXml fav = (FavXml)children[i];
        WorkspaceElement workspace = fav.getWorkspace(fav);
        // A favourite without a workspace cannot be opened and is dropped.
        if (workspace == null) {
          continue;
        }
        ExplorerTreeNode child = new ExplorerTreeNode(workspace.getName(), false);
        child.setUserObject(workspace);
        if (workspace instanceof SdeWorkspaceElement) {
          int index = fav.getSDEIndex(fav);
          child.setFavSDENodeIndex(index);
          String host = ((SdeWorkspaceElement)workspace).getHost();
          Integer next = (Integer)nextIndex.get(host);
          if (next == null || next.intValue() <= index) {
            nextIndex.put(host, Integer.valueOf(index + 1));
          }
        }
        node.add(child);
      }
    }
  }

  /**
   * Writes the nodes under favoritesRoot to the favourites file, the file CatTree reads at start,
   * and keeps the new document as AECatalog.favrootnode. Does nothing while no favourites
   * document was read, so that a file that could not be read is not overwritten.
   */
  public static void writeFavorites(ExplorerTreeNode favoritesRoot) {
    if (favoritesRoot == null || AECatalog.favrootnode == null) {
      return;
    }
    try {
      XmlDocument doc = new XmlDocument();
      SimpleElementFactory factory = new SimpleElementFactory();
      factory.addMapping(new FavDictionary(), null);
      doc.setElementFactory(factory);
      FavFolderXml root = (FavFolderXml)doc.createElement(FavFolderXml.TagName);
      root.setFavFolderName(root, CatTree.FAVORITES_ROOT_NODE);
      addElements(doc, root, favoritesRoot);
      doc.appendChild(root);
      FileWriter fstream = new FileWriter(System.getProperty("user.home") + File.separator + Resource.getBundleText("FavoritesAxl"));
      doc.writeXml(doc.createWriteContext(fstream, 0));
      fstream.close();
      AECatalog.favrootnode = doc;
    } catch (Exception ex) {
      MessageCentre.get().log(favoritesRoot, ex);
    }
  }

  private static void addElements(XmlDocument doc, FavFolderXml folder, ExplorerTreeNode node) {
    for (int i = 0; i < node.getChildCount(); i++) {
      ExplorerTreeNode child = (ExplorerTreeNode)node.getChildAt(i);
      if (child.getUserObject() instanceof WorkspaceElement) {
        FavXml fav = (FavXml)doc.createElement(FavXml.TagName);
        fav.setFavName(fav, child.toString());
        fav.setWorkspace(fav, (WorkspaceElement)child.getUserObject());
        if (child.getUserObject() instanceof SdeWorkspaceElement) {
          fav.setSDEIndex(fav, child.getFavSDENodeIndex());
        }
        Util.appendChild(folder, fav);
      } else {
        FavFolderXml sub = (FavFolderXml)doc.createElement(FavFolderXml.TagName);
        sub.setFavFolderName(sub, child.toString());
        folder.addFavoriteFolder(folder, sub);
        addElements(doc, sub, child);
      }
    }
  }
}
