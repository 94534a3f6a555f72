/*
 * Sets the map's extent to its full extent grown by a factor of 1.05, which leaves a margin around
 * the data.
 */
package com.esri.cc.comp;

import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ZoomToFullExtentAction extends AbstractAction {
	private final Actions actions;

	ZoomToFullExtentAction(Actions actions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);

		final Envelope envelope = actions.container.getMap()
				.getFullExtent();
		// Only a non-null full extent is grown; a null one is passed to setExtent as it is.
		if (envelope != null) {
			envelope.grow(1.05D);
		}
		actions.container.getMap().setExtent(envelope);
	}
}
