/*
 * Handles the local-disk branch of the catalog tree. Expanding any node other than the Local root
 * rebuilds its children from the subdirectories of the folder its path names. Each new child gets
 * a placeholder so it shows as expandable. The handler then loads a shapefile folder or an image
 * directory source, depending on what AECatalog.fileTypeBox shows. The folder path comes from the
 * tree path with its first two components dropped, turned into a string by Util.getPathString.
 * Clicks and key presses only clear the status bar.
 */
package com.esri.cc.cat;

import com.esri.mo.file.shp.ShapefileFolder;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.map.img.BaseImageDirectoryLayerSource;
import com.esri.mo.util.MessageCentre;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.tree.TreePath;

public class LocalTreeDataHandler implements TreeDataHandler
{
	private CatPanel panel;
  /**
   * Sorts names by the default locale's collation rather than by character code.
   */
  private CollatorComparator nameComparator = new CollatorComparator();
	/**
	 * Constructor. Stores the CatPanel as an instance variable.
	 */
	public LocalTreeDataHandler(CatPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Expand a node. The Local root node just returns its layer source; any
	 * other node has its children rebuilt and its layer source loaded.
	 */
	public Object expandNode(TreePath param)
	{
		ExplorerTreeNode tn = (ExplorerTreeNode) param.getLastPathComponent();
		String thisNode = tn.toString();

		if(thisNode.equals(CatTree.LOCAL_ROOT_NODE))
		{
		  // The root keeps its children and just returns its stored source.
		  return tn.getLayerSource();
		}
		else
		{
			// Clearing first removes the placeholder child and any earlier listing, so expanding
			// again doesn't duplicate entries.
			tn.removeAllChildren();
			// The result is null when the file type is neither choice or loading failed.
			return (LayerSource) loadSource(param);
		}
	}

	/**
	 * respond to a mouse click in the tree
	 */
	public Object mouseClick(TreePath param, MouseEvent ev)
	{
		// clear status bar
		AECatalog.msgbar.setText("");
    MessageCentre.get().log(this,"",0);
		return param;
	}

	/**
	 * respond to key press in tree
	 */
	public Object key(TreePath param, KeyEvent ev)
	{
    // clear status bar
		AECatalog.msgbar.setText("");
    MessageCentre.get().log(this,"",0);
		return param;
	}


	private Object loadSource(TreePath param)
	{
	  // Children are rebuilt whichever file type is selected, even one that loads no source.
	  populateChildren(param);
	  // The combo box must have a selection; a null item would throw at equals.
	  String selectedItem = (String) (AECatalog.fileTypeBox.getSelectedItem());
		if(selectedItem.equals(AECatalog.SHAPEFILES))
    {
      return loadShapefileSource(param);
    }
    else if(selectedItem.equals(AECatalog.IMAGEFILES))
    {
      return loadImageSource(param);
    }
    return null;
  }

  private Object loadImageSource(TreePath param)
  {
    // create an image directory layer source to show
		// create the image directory layer source
    BaseImageDirectoryLayerSource imgLayer = null;
    try
    {
			// Any exception is logged, and the method returns null.
			imgLayer = BaseImageDirectoryLayerSource.getLayerSource(Util.getPathString(getSelectedPath(param)));
		}
    catch(Exception ex)
    {
      MessageCentre.get().log(this,ex);
    }
    return imgLayer;
	}

  private Object loadShapefileSource(TreePath param)
  {
    String filename = Util.getPathString(getSelectedPath(param));
    ShapefileFolder sfs = null;
    try
    {
      // An IOException is logged and leaves sfs null, and that null is returned.
      sfs = ShapefileFolder.getLayerSource(filename);
    }
    catch(IOException ex)
    {
      MessageCentre.get().log(this,ex);
    }
    return sfs;
  }

  private void populateChildren(TreePath param)
  {
    String filepath = Util.getPathString(getSelectedPath(param));
    File file = new File(filepath);
		String[] dirContents = file.list(new DirectoryFilter());
    // File.list returns null when the path is not a readable directory; the node is then left with
    // no children.
    if(dirContents == null) return;
    // With the collator, "alpha", "Beta", "gamma" keep that order; sorting by character code would
    // put "Beta" first, because 'B' is 66 and 'a' is 97.
    Arrays.sort(dirContents, nameComparator);
    ExplorerTreeNode node = (ExplorerTreeNode)(param.getLastPathComponent());
    for(int i=0;i<dirContents.length;i++)
    {
      ExplorerTreeNode childNode = new ExplorerTreeNode(dirContents[i],true);
      // The placeholder makes the child expandable before its folder has been read; expanding the
      // child removes it again.
      childNode.add(new ExplorerTreeNode("dummy",true));
      node.add(childNode);
    }
  }

  /**
   * Drops the first two path components, so [a, b, c, d] becomes [c, d]; a null path, or one with
   * fewer than three components, gives null.
   */
  private TreePath getSelectedPath(TreePath param)
  {
		if(param == null){return null;}
    int len = param.getPathCount();
    if(len < 3){return null;}
    String rootNode = ((ExplorerTreeNode) param.getPathComponent(2)).toString();
    TreePath tp = new TreePath(param.getPathComponent(2));
    for(int i=3;i<len;i++)
    {
      tp = tp.pathByAddingChild(param.getPathComponent(i));
    }
    return tp;
  }

  private class DirectoryFilter implements FilenameFilter
  {
    public boolean accept(File dir, String name) {
      // Only subdirectories become tree children; plain files are skipped.
      return (new File(dir, name)).isDirectory();
    }
  }

  private class CollatorComparator implements Comparator
  {
    private Collator collator;

    CollatorComparator()
    {
      collator = Collator.getInstance();
    }

    public int compare(Object o1, Object o2)
    {
      return collator.compare(o1.toString(), o2.toString());
    }

    public boolean equals(Object obj)
    {
      return false;
    }

  }
}
