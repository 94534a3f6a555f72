/*
 * Action that logs its use and asks the map to go back to the extent before the current one, by
 * whatever extent history the map keeps.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class GoBackToExtentAction extends AbstractAction {
	private final Actions actions;

	GoBackToExtentAction(Actions actions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		actions.container.getMap().goBackToExtent();
	}
}
