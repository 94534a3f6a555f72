/*
 * Handles the favorites branch of the catalog tree, where each enabled node holds a
 * WorkspaceElement. A click or a key press on such a node builds a layer source that matches the
 * element's kind (shapefile folder or image directory) and stores it on the node. For IMS feature
 * services, map services and SDE it hands the node and panel to a FavGet worker instead. Expanding
 * a node only returns the layer source already stored there. Connecting uses the shared static
 * AECatalog state: the file type box, the frame cursor and the status bar.
 */
package com.esri.cc.cat;

import com.esri.ae.Resource;
import com.esri.aims.viewer.IMSMap;
import com.esri.mo.axl.map.IfsWorkspaceElement;
import com.esri.mo.axl.map.ImageWorkspaceElement;
import com.esri.mo.axl.map.MapperWorkspaceElement;
import com.esri.mo.axl.map.SdeWorkspaceElement;
import com.esri.mo.axl.map.ShapeWorkspaceElement;
import com.esri.mo.axl.map.WorkspaceElement;
import com.esri.mo.file.shp.ShapefileFolder;
import com.esri.mo.map.img.BaseImageDirectoryLayerSource;
import com.esri.mo.util.MessageCentre;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

public class FavTreeDataHandler implements TreeDataHandler
{
  public IMSMap aemap;
  /**
   * Passed to each FavGet worker along with the node it must fill.
   */
  private CatPanel panel;

	public FavTreeDataHandler(CatPanel panel)
	{
		this.panel = panel;
	}

	/**
	* Expand a node
	*/
	public Object expandNode(TreePath path)
	{
		// Expanding connects nothing; it returns whatever an earlier click or key press stored on
		// the node.
		return ((ExplorerTreeNode)path.getLastPathComponent()).getLayerSource();
	}
  
  private Object connectNode(TreePath path)
	{
    // Disables AECatalog.fileTypeBox and shows the wait cursor. This method restores the cursor
    // but never re-enables AECatalog.fileTypeBox.
    AECatalog.fileTypeBox.setEnabled(false);
		AECatalog.aecat.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// get the selected node
		ExplorerTreeNode node = (ExplorerTreeNode) path.getLastPathComponent();
    
    // Nodes that are disabled or don't hold a WorkspaceElement skip straight to the cursor and
    // status reset below.
    if((node.getUserObject() instanceof WorkspaceElement) && (node.isEnabled()))
    {
      //set status text
  	  AECatalog.msgbar.setText(Resource.formatMessage1("ConnectingTo",((WorkspaceElement)node.getUserObject()).getName()));
      
      //Shapefiles
		  if(node.getUserObject() instanceof ShapeWorkspaceElement)
      {
        // A load failure is logged and shown in a warning dialog, and the node's layer source is
        // not changed.
        try
        {
          node.setLayerSource(ShapefileFolder.fromAXL((ShapeWorkspaceElement)node.getUserObject()));
        }
        catch(Exception ex)
        {
          MessageCentre.get().log(this,Resource.formatMessage1("FileNotFoundException",ex.getMessage()),0);          
          JOptionPane.showMessageDialog(null,Resource.formatMessage1("FileNotFoundException",ex.getMessage()),Resource.getBundleText("FileNotFound"),JOptionPane.WARNING_MESSAGE);          
        }
      }
			// image layer
			else if(node.getUserObject() instanceof ImageWorkspaceElement)
      {
      	try
        {
          node.setLayerSource(BaseImageDirectoryLayerSource.fromAXL((ImageWorkspaceElement)node.getUserObject()));
        }
        catch(Exception ex)
        {
          MessageCentre.get().log(this,Resource.formatMessage1("FileNotFoundException",ex.getMessage()),0);          
          JOptionPane.showMessageDialog(null,Resource.formatMessage1("FileNotFoundException",ex.getMessage()),Resource.getBundleText("FileNotFound"),JOptionPane.WARNING_MESSAGE);          
        }
      }
      //IMS Feature Service
			else if(node.getUserObject() instanceof IfsWorkspaceElement)
      {
        // run() is called directly, so the worker finishes on this thread before the cursor is
        // reset.
        new FavGetIfs(node,panel).run();
      }
      // IMS Map Service
			else if(node.getUserObject() instanceof MapperWorkspaceElement)
      {
				new FavGetMapper(node,panel).run();
      }
      // sde layer
			else if(node.getUserObject() instanceof SdeWorkspaceElement)
      {
        new FavGetSde(node,panel).run();
      }
    }
  	// Load exceptions are caught above, so this reset also runs when loading failed; it clears the
  	// connecting message set earlier.
  	AECatalog.aecat.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    MessageCentre.get().log(this,"",0); 
    AECatalog.msgbar.setText("");
		// The handler returns the clicked path, not the layer source.
		return path;
  }

	/**
	* respond to mouse click in tree
	*/
	public Object mouseClick(TreePath path,MouseEvent ev)
	{
		// Any click, whatever its count or button, triggers a connection attempt.
		return connectNode(path);
  }

	/**
	* respond to key press in tree
	*/
	public Object key(TreePath path,KeyEvent ev)
	{
		// Every key, not only Enter, triggers a connection attempt.
		return connectNode(path);
  }
}
