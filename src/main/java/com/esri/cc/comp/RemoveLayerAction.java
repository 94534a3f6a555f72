/*
 * Removes the map's selected layer and then redraws the map; when no layer is selected it does
 * nothing.
 */
package com.esri.cc.comp;

import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerNotFoundException;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RemoveLayerAction extends AbstractAction {
	private final Actions actions;

	RemoveLayerAction(Actions actions, String paramString) {
		super(paramString);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		final Layer layer = actions.container.getMap().getSelectedLayer();
		if (layer == null) {
			return;
		}

		try {
			actions.container.getMap().removeLayer(layer);
			// The redraw runs only after a successful removal; if the map reports the layer as not
			// found, the exception is logged and no redraw happens.
			actions.container.getMap().redraw();
		} catch (final LayerNotFoundException exception) {
			MessageCentre.get().log(this, exception);
		}
	}
}
