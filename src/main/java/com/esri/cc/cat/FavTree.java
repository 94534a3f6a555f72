package com.esri.cc.cat;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The tree of the Organize Favorites dialog. It shows the favourites nodes as they are; FavEdit
 * does the editing.
 */
public class FavTree extends JTree {
  public FavTree(TreeModel model) {
    super(model);
  }
}
