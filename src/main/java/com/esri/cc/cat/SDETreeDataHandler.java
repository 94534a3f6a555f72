/*
 * Handles the ArcSDE branch of the catalog tree. A double click, or Enter, on the node labelled
 * with the AddArcSDEConnection text opens SdeDialog with the shared parameter array and history
 * list. The layer it returns goes to addWorkspaceTree, which labels a new node
 * host:instance[:database]:user and adds it beside the add-connection node. If a child with that
 * label already exists, a node is added only when the stored layer's user differs. Expanding
 * returns the layer source stored on the node. Both event methods disable AECatalog.fileTypeBox
 * first.
 */
package com.esri.cc.cat;

import com.esri.ae.Resource;
import com.esri.mo.client.sde.SDE;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.util.MessageCentre;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class SDETreeDataHandler implements TreeDataHandler
{
	private CatPanel panel;
  /**
   * The same four-slot array goes to SdeDialog on every call, so whatever the dialog stores there
   * carries over to the next call.
   */
  private String[] connectionParams = {"", "", "", ""};
  /**
   * The same list goes to every dialog call, so entries added to it accumulate for the life of
   * this handler.
   */
  private LinkedList connectionHistory = new LinkedList();

	public SDETreeDataHandler(CatPanel panel)
	{
		this.panel = panel;
	}

  /**
  * Expand a node
  */
  public Object expandNode(TreePath path)
  {
    // Returns the layer source that addWorkspaceTree attached to the node.
    return ((ExplorerTreeNode)path.getLastPathComponent()).getLayerSource();
  }

	/**
	 * respond to mouse click in tree
	 */
	public Object mouseClick(TreePath path, MouseEvent ev)
	{
		// a double click on the add-connection node opens the connection dialog
    AECatalog.fileTypeBox.setEnabled(false);
		// getClickCount() must be exactly 2, so single clicks and the third click of a triple
		// click go to the else branch.
		if(Resource.equals(((ExplorerTreeNode)path.getLastPathComponent()).toString(),
		Resource.getBundleText("AddArcSDEConnection"))
		&& (ev.getClickCount() == 2))
    {
      // The parent path is passed so the new connection node becomes a sibling of the
      // add-connection node.
      return showConnectionDialog(path.getParentPath());
		}
    else
    {
			// clear the status bar
  		AECatalog.msgbar.setText("");
      MessageCentre.get().log(this,"",0);      
  		return path;
    }
	}

	/**
	 * respond to key press in tree
	 */
	public Object key(TreePath path, KeyEvent ev)
	{
    AECatalog.fileTypeBox.setEnabled(false);
		// Only VK_ENTER opens the dialog; any other key just clears the status bar.
		if(Resource.equals(((ExplorerTreeNode)path.getLastPathComponent()).toString(),
		Resource.getBundleText("AddArcSDEConnection"))
		&& (ev.getKeyCode() == KeyEvent.VK_ENTER))
    {
      return showConnectionDialog(path.getParentPath());
		}
    else
    {
			// clear the status bar
      AECatalog.msgbar.setText("");
      MessageCentre.get().log(this,"",0);
      return path;
    }
	}

//---MAIN METHODS------------------------------------------------------
  
	public Object addWorkspaceTree(TreePath path,LayerSource layer)
	{
	  // A null layer returns null and leaves the tree as it was.
	  if(layer == null){return null;}
    ExplorerTreeNode parentNode = (ExplorerTreeNode)(path.getLastPathComponent());
    String nodeLabel = "";
		if (layer instanceof SDE)
    {
      SDE sde = (SDE) layer;
      String host = sde.getHost();
      String instance = sde.getInstance();
      String database = sde.getDatabase();
      String user = sde.getUser();
      // Strips the "port:" prefix, so "port:5151" becomes "5151".
      if(instance.startsWith("port:", 0))
      {
        instance = instance.substring(5);
      }
      // Host "gis1", instance "5151", database "sde" and user "bob" give "gis1:5151:sde:bob"; with
      // an empty or null database the label is "gis1:5151:bob".
      if((database != null) && (!database.equals("")))
      {
        nodeLabel = host+":"+instance+":"+database+":"+user;
      }
      else
      {
        nodeLabel = host+":"+instance+":"+user;
      }
    }
    // A layer that is not an SDE keeps the empty label.
    ExplorerTreeNode treeNode = new ExplorerTreeNode(nodeLabel,true);
    treeNode.setLayerSource(layer);
    // Duplicates are detected by comparing the children's toString() with the new node's.
    if(!hasChildNode(parentNode, treeNode))
    {
      //MAKE NODE
      parentNode.add(treeNode);
      treeNode.setLayerSource(layer);
      // The table list is read from the workspace only when the node has none yet.
      if(treeNode.getFileList() == null)
      {
        treeNode.setFileList(AECatalog.getTableDataFromWorkSpace(layer));
      }
      TreePath tp = path.pathByAddingChild(treeNode);
      // The subtree is refreshed after the add so the tree shows the node; the path to the new
      // node is returned.
      panel.refreshSubTree(parentNode);
      return tp;        
      //END MAKE NODE
    }
    else
    {
      // findChildNode returns the same first match by label that hasChildNode found.
      LayerSource oldLayer = findChildNode(parentNode, treeNode).getLayerSource();
      // The node is added again only when the existing child's user differs from the new layer's
      // user. Otherwise the tree is unchanged and path is returned.
      String newUser = ((SDE)layer).getUser();
      if(!((SDE)oldLayer).getUser().equals(newUser))
      {
        //REPLACE NODE
        parentNode.add(treeNode);
        treeNode.setLayerSource(layer);
        if(treeNode.getFileList() == null)
        {
          treeNode.setFileList(AECatalog.getTableDataFromWorkSpace(layer));
        }
        TreePath tp = path.pathByAddingChild(treeNode);
        panel.refreshSubTree(parentNode);
        return tp;        
        //END REPLACE NODE
      }
      else
      {
        // Same label and same user: nothing is added, and the parent path comes back.
        return path;
      }
    }
	}
  
  private Object showConnectionDialog(TreePath path)
  {
    // The Frame that contains the panel owns the dialog; getAncestorOfClass gives null when there
    // is none.
    return addWorkspaceTree(path,SdeDialog.showDialog((Frame)SwingUtilities.getAncestorOfClass(Frame.class,panel),connectionParams,connectionHistory));
  }

//--MINOR HELPER METHODS---------------------------------------------------

  //Does node have the child with the specified label?
  private boolean hasChildNode(ExplorerTreeNode parent, ExplorerTreeNode existingChild)
  {
    boolean b = false;
    // Scans the children in order and stops at the first label match.
    for(int i=0;i<parent.getChildCount();i++)
    {
      if(parent.getChildAt(i).toString().equals(existingChild.toString()))
      {
        b = true;
        break;
      }
    }
    return b;
  }
  
  private ExplorerTreeNode findChildNode(ExplorerTreeNode node, ExplorerTreeNode child)
  {
    for(int i=0;i<node.getChildCount();i++)
    {
      if(node.getChildAt(i).toString().equals(child.toString()))
      {
        return (ExplorerTreeNode)(node.getChildAt(i));
      }
    }
    // Returns null when no child has the label.
    return null;
  }
}
