package com.esri.cc.comp;

import com.esri.mo.map.dpy.Layer;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that toggles whether the selected layer is hidden in the table of contents.
 */
class ToggleLayerClassificationAction extends AbstractAction {
	private final Actions this$0;

	ToggleLayerClassificationAction(Actions paramActions0, String paramString) {
		super(paramString);
		this.this$0 = paramActions0;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		final Layer layer = this.this$0.container.getMap().getSelectedLayer();

		// The hidden flag is set to the opposite of its current value, so each call flips it.
		this.this$0.container.getToc().setHidden(layer,
				!this.this$0.container.getToc().isHidden(layer));
		// Refresh the table of contents so the toggle shows at once.
		this.this$0.container.getToc().getToc().refresh();
	}
}
