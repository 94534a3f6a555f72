package com.esri.cc.comp;

import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action that zooms the map to its full extent with a margin.
 */
class ZoomToFullExtentAction extends AbstractAction {
	private final Actions this$0;

	ZoomToFullExtentAction(Actions paramActions0, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.this$0 = paramActions0;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);

		final Envelope envelope = this.this$0.container.getMap()
				.getFullExtent();
		// A null full extent skips the grow step and is passed to setExtent unchanged.
		if (envelope != null) {
			// The factor 1.05 enlarges the extent a little, so features do not touch the map
			// border.
			envelope.grow(1.05D);
		}
		this.this$0.container.getMap().setExtent(envelope);
	}
}
