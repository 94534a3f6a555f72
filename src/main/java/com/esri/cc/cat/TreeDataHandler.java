package com.esri.cc.cat;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

/**
 * The interface which should be implemented to handle the loading of
 * data into the tree.
 */
public interface TreeDataHandler{

    /**
     * This method is called when a tree node must be expanded, it should
     * return data for the node.
     */
    public Object expandNode(TreePath path);

    /**
     * Method will be called if the user uses the mouse to make a selection from
     * the tree.
     */
    public Object mouseClick(TreePath path, MouseEvent e);

    /**
     * Method will be called if the user uses the keyboard to make a selection from
     * the tree.
     */
    public Object key(TreePath path, KeyEvent e);

}
