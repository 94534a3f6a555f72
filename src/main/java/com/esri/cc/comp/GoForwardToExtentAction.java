/*
 * Action that logs its use and asks the map to go forward again to the extent it went back from,
 * by whatever extent history the map keeps.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class GoForwardToExtentAction extends AbstractAction {
	private final Actions actions;

	GoForwardToExtentAction(Actions actions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		actions.container.getMap().goForwardToExtent();
	}
}
