package com.esri.aims.viewer;

import java.awt.geom.Rectangle2D;

/**
 * A layer's extent as its lower left corner plus width and height.
 */
public class Extent extends Rectangle2D.Double {

	public Extent(double minX, double minY, double width, double height) {
		super(minX, minY, width, height);
	}
}
