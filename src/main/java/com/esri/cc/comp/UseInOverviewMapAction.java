/*
 * Adds the map's selected layer to the overview map or removes it, following the state of the
 * check-box item that fired, and then redraws the overview.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

class UseInOverviewMapAction extends AbstractAction {
	private final Actions actions;

	UseInOverviewMapAction(Actions actions, String paramString) {
		super(paramString);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		// An absent overview map is first made visible, ahead of the getOverviewMap calls below.
		if (actions.container.getOverviewMap() == null) {
			actions.container.setOverviewMapVisible(true);
		}

		// The event source must be a JCheckBoxMenuItem; its state after the click chooses add or
		// remove.
		if (((JCheckBoxMenuItem) paramActionEvent.getSource()).getState()) {
			actions.container.getOverviewMap().addLayer(
					actions.container.getMap().getSelectedLayer());
			// With CMap.controlFlag non-zero, the layer just added is removed again at once.
			if (CMap.controlFlag != 0) {
				actions.container
						.getOverviewMap()
						.removeLayer(
								actions.container.getMap()
										.getSelectedLayer());
			}

		} else {
			actions.container.getOverviewMap().removeLayer(
					actions.container.getMap().getSelectedLayer());
		}
		actions.container.getOverviewMap().redraw();
	}
}
