/*
 * Clears the scale limits of the map's selected layer and redraws the map; when no layer is
 * selected nothing changes.
 */
package com.esri.cc.comp;

import com.esri.mo.map.dpy.Layer;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RemoveScalesAction extends AbstractAction {
	private final Actions actions;

	RemoveScalesAction(Actions actions, String paramString) {
		super(paramString);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		final Layer layer = actions.container.getMap().getSelectedLayer();
		if (layer == null) {
			return;
		}
		layer.clearScales();
		// The layer is flagged for redraw before the map redraw, so it is drawn again with its
		// scale limits cleared.
		layer.setNeedsRedraw(2);
		actions.container.getMap().redraw();
	}
}
