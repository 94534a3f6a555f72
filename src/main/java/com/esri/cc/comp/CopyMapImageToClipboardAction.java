/*
 * Action that logs its use and puts an RGB image of the map as currently painted on the system
 * clipboard, offered in the image flavor only.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyMapImageToClipboardAction extends AbstractAction {
	private final Actions actions;

	CopyMapImageToClipboardAction(Actions paramActions, String paramString) {
		super(paramString);
		actions = paramActions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		actions.container.getMap().copyMapImageToClipboard();
	}
}
