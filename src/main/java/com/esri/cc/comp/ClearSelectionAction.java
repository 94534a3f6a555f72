/*
 * Action that logs its use, empties the map's default graphics layer, repaints its default acetate
 * layer and clears the map's selections.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ClearSelectionAction extends AbstractAction {
	private final Actions actions;

	ClearSelectionAction(Actions actions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		actions.container.getMap().getDefaultGraphicsLayer()
				.removeAllElements();
		// Repainted so the removed graphics leave the screen at once.
		actions.container.getMap().getDefaultAcetateLayer().repaint();
		actions.container.getMap().clearSelections();
	}
}
