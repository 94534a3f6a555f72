/*
 * Sets the selected layer's maximum scale to the map's current scale when that scale is above the
 * layer's minimum scale. Otherwise the maximum is reset to Double.MAX_VALUE and a warning dialog
 * explains the rejection.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.ui.dlg.MessageBox;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class SetMaxScaleAction extends AbstractAction {
	private final Actions actions;

	SetMaxScaleAction(Actions actions, String paramString) {
		super(paramString);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		final Layer layer = actions.container.getMap().getSelectedLayer();
		// Without a selected layer the action changes nothing.
		if (layer == null) {
			return;
		}

		// Example: with a minimum scale of 1000, a map scale of 5000 passes and becomes the
		// maximum, while a map scale of 800 fails.
		if (actions.container.getMap().getScale() > layer
				.getMinimumScale()) {
			layer.setMaximumScale(actions.container.getMap().getScale());
			if (CMap.controlFlag == 0) {
				return;
			}
		}
		// Double.MAX_VALUE leaves the layer with no effective upper scale limit.
		layer.setMaximumScale(Double.MAX_VALUE);
		MessageBox
				.showMessageDialog(
						null,
						Resource.getBundleText("Actions_The_maximum_scale_factor_must_be_smaller_than_the_minimum_scale_factor___n_The_maximum_scale_factor_cannot_be_set_to_this_scale__"),
						Resource.getBundleText("Actions_Warning"), JOptionPane.WARNING_MESSAGE);
	}
}
