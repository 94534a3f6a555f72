/*
 * Swing action that logs its use and passes function code 12 to the map's edit notes tool; in
 * EditNotesTool, 12 selects features touched by a dragged line.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class EditNotesSelectLineAction extends AbstractAction {
	private final Actions actions;

	EditNotesSelectLineAction(Actions paramActions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		actions = paramActions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		actions.container.getMap().selectEditNotesToolFunction(12);
	}
}
