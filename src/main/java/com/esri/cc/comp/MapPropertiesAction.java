/*
 * Action whose handler changes nothing; it only logs a new UnsupportedOperationException through
 * the message centre.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MapPropertiesAction extends AbstractAction {
	private final Actions actions;

	MapPropertiesAction(Actions paramActions, String paramString) {
		super(paramString);
		actions = paramActions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, new UnsupportedOperationException());
	}
}
