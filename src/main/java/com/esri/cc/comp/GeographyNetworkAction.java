/*
 * Action that asks the container to show its geography network view, passing true; unlike the
 * neighbouring actions it logs nothing.
 */
package com.esri.cc.comp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class GeographyNetworkAction extends AbstractAction {
	private final Actions actions;

	GeographyNetworkAction(Actions actions, String paramString,
			Icon paramIcon) {
		super(paramString, paramIcon);
		this.actions = actions;
	}

	public void actionPerformed(final ActionEvent e) {
		actions.container.displayGeographyNetwork(true);
	}
}
