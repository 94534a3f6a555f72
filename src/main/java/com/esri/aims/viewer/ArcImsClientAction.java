package com.esri.aims.viewer;

import javax.swing.AbstractAction;

/**
 * Base of the custom tool bar actions an IMSMap loads from a properties file. A subclass needs a
 * public no-arg constructor, since it is created by class name; it reaches the map through its
 * context.
 */
public abstract class ArcImsClientAction extends AbstractAction {

	private ArcImsClientContext context;

	public void setArcImsClientContext(ArcImsClientContext context) {
		this.context = context;
	}

	public ArcImsClientContext getArcImsClientContext() {
		return context;
	}
}
