/*
 * Flips the scale bar's visibility on the shared container each time it fires, reading the current
 * state from the container rather than keeping its own.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleScaleBarAction extends AbstractAction {
	private final Actions actions;

	ToggleScaleBarAction(Actions paramActions, String paramString) {
		super(paramString);
		actions = paramActions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		actions.container.setScaleBarVisible(!actions.container.isScalebarVisible());
	}
}
