package com.esri.cc.cat;

import com.esri.mo.map.dpy.LayerSource;
import com.sun.xml.tree.ElementNode;

import javax.swing.tree.DefaultMutableTreeNode;

public class ExplorerTreeNode extends DefaultMutableTreeNode {
	private boolean visited = false;
	private int favSDENodeIndex = 0;
	private boolean enabled = true;
	private LayerSource layerSource = null;
	private String property = "";
	private Object[][] fileList;

	public ExplorerTreeNode(String name, boolean allowsChildren) {
		super(name, allowsChildren);
	}

	public void setVisited(boolean v) {
		visited = v;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setFileList(Object[][] fl) {
		fileList = fl;
	}

	public void setLayerSource(LayerSource ls) {
		layerSource = ls;
	}

	public LayerSource getLayerSource() {
		return layerSource;
	}

	public Object[][] getFileList() {
		return fileList;
	}

	public void setFavSDENodeIndex(int i) {
		favSDENodeIndex = i;
	}

	public int getFavSDENodeIndex() {
		return favSDENodeIndex;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public ExplorerTreeNode deepClone() {
		return cloneSubtree(this);
	}

	/**
	 * clone() copies a node without its parent or children, so each child is cloned in turn and
	 * attached. Fields such as the layer source and file list are shared by reference, not copied.
	 * A favourite's workspace element is copied, so that renaming the clone leaves the original.
	 */
	private ExplorerTreeNode cloneSubtree(ExplorerTreeNode subtreeRoot) {

		ExplorerTreeNode clone = (ExplorerTreeNode) (subtreeRoot.clone());
		if (clone.getUserObject() instanceof ElementNode) {
			clone.setUserObject(((ElementNode) clone.getUserObject()).cloneNode(true));
		}
		int i = 0;
		while (true) {
			if (subtreeRoot.getChildCount() > i) {
				clone.add(cloneSubtree((ExplorerTreeNode) subtreeRoot.getChildAt(i)));
				++i;
			} else {
				break;
			}
		}
		return clone;
	}

}
