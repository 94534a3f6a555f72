/*
 * Static helpers giving a localized label for a map data type code and a text form of a tree path.
 */
package com.esri.cc.cat;

import com.esri.ae.Resource;

import java.io.File;

import javax.swing.tree.TreePath;

public class Util {

	/**
	 * Codes above 3 or below 0 all get imageCatalog.
	 */
	public static String getMapDataName(int type) {
		if (type == 0){
			return Resource.getBundleText("point");
		}else if (type == 1){
			return Resource.getBundleText("line");
		}else if (type == 2){
			return Resource.getBundleText("polygon");
		}else if (type == 3){
			return Resource.getBundleText("image");
		}else {
			return Resource.getBundleText("imageCatalog");
		}
	}
	/**
	 * Each middle node is followed by File.separator, with none after the root: nodes R, a, b, c
	 * give "Ra/b/c" on Unix.
	 */
	public static String getPathString(TreePath path){
		String buffer;
		if(path == null)
			return "null";
		int len = path.getPathCount();
		if(len < 1)
			return null;
		buffer = ((ExplorerTreeNode)path.getPathComponent(0)).toString();
		for(int i = 1; i <(len - 1);i++){
			buffer = buffer + path.getPathComponent(i) + File.separator;
		}
		if(len > 1)
			buffer = buffer + ((ExplorerTreeNode)path.getLastPathComponent()).toString();
		return buffer;
	}
}
