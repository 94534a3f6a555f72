/*
 * Flips the table-of-contents hidden state of the map's selected layer, then refreshes the inner
 * TOC view so the change is drawn.
 */
package com.esri.cc.comp;

import com.esri.mo.map.dpy.Layer;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleLayerClassificationAction extends AbstractAction {
	private final Actions actions;

	ToggleLayerClassificationAction(Actions actions, String paramString) {
		super(paramString);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		final Layer layer = actions.container.getMap().getSelectedLayer();

		// The new state is the negation of the current one, so firing twice restores the layer.
		actions.container.getToc().setHidden(layer,
				!actions.container.getToc().isHidden(layer));
		actions.container.getToc().getToc().refresh();
	}
}
