/*
 * Action that logs its use and asks the map to move its selected layer, naming the direction with
 * the string MOVE_BOTTOM that moveSelectedLayer interprets.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveLayerToBottomAction extends AbstractAction {
	private final Actions actions;

	MoveLayerToBottomAction(Actions actions, String paramString) {
		super(paramString);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		actions.container.getMap().moveSelectedLayer(
				"MOVE_BOTTOM");
	}
}
