/*
 * Sets the selected layer's minimum scale to the map's current scale when that scale is below the
 * layer's maximum scale. Otherwise the minimum is reset to 0.0 and a warning dialog explains the
 * rejection.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.ui.dlg.MessageBox;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class SetMinScaleAction extends AbstractAction {
	private final Actions actions;

	SetMinScaleAction(Actions actions, String paramString) {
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

		// Example: with a maximum scale of 50000, a map scale of 20000 passes and becomes the
		// minimum, while 60000 fails.
		if (actions.container.getMap().getScale() < layer
				.getMaximumScale()) {
			layer.setMinimumScale(actions.container.getMap().getScale());
			if (CMap.controlFlag == 0) {
				return;
			}
		}
		// A minimum of 0.0 leaves the layer with no lower scale limit.
		layer.setMinimumScale(0.0D);
		MessageBox
				.showMessageDialog(
						null,
						Resource.getBundleText("Actions_The_maximum_scale_factor_must_be_smaller_than_the_minimum_scale_factor___n_The_minimum_scale_factor_cannot_be_set_to_this_scale__"),
						Resource.getBundleText("Actions_Warning"), JOptionPane.WARNING_MESSAGE);
	}
}
