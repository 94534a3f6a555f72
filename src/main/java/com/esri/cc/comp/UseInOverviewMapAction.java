package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * Check-box menu action that adds the selected map layer to the overview map or removes it.
 */
class UseInOverviewMapAction extends AbstractAction {
	private final Actions this$0;

	UseInOverviewMapAction(Actions paramActions0, String paramString) {
		super(paramString);
		this.this$0 = paramActions0;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		// Make the overview map visible first if it is missing, since the steps below call it
		// directly.
		if (this.this$0.container.getOverviewMap() == null) {
			this.this$0.container.setOverviewMapVisible(true);
		}

		// The event source must be a JCheckBoxMenuItem. Its new state decides between adding and
		// removing the layer.
		if (((JCheckBoxMenuItem) paramActionEvent.getSource()).getState()) {
			this.this$0.container.getOverviewMap().addLayer(
					this.this$0.container.getMap().getSelectedLayer());
			if (CMap.controlFlag != 0) {
				this.this$0.container
						.getOverviewMap()
						.removeLayer(
								this.this$0.container.getMap()
										.getSelectedLayer());
			}

		} else {
			this.this$0.container.getOverviewMap().removeLayer(
					this.this$0.container.getMap().getSelectedLayer());
		}
		// Redraw whichever branch ran, so the overview shows the change.
		this.this$0.container.getOverviewMap().redraw();
	}
}
