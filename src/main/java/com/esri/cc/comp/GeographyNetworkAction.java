package com.esri.cc.comp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action that shows the geography network display in the container.
 */
class GeographyNetworkAction extends AbstractAction {
	private final Actions this$0;

	GeographyNetworkAction(Actions paramActions0, String paramString,
			Icon paramIcon) {
		super(paramString, paramIcon);
		this.this$0 = paramActions0;
	}

	public void actionPerformed(final ActionEvent e) {
		this.this$0.container.displayGeographyNetwork(true);
	}
}
