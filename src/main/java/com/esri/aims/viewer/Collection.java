package com.esri.aims.viewer;

import java.util.Vector;

/**
 * A list of names (fields, stored queries, sub-layers) for the scripting API.
 */
public class Collection extends Vector<String> {

	public void addStringElement(String s) {
		add(s);
	}
}
