/*
 * Ends the edit notes session: stops the map's edit notes tool, disables the edit notes actions,
 * hides their toolbar, lays out and repaints the container, then runs the zoom in action.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class EditNotesStopAction extends AbstractAction {
	private final Actions actions;

	EditNotesStopAction(Actions paramActions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		actions = paramActions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		actions.container.getMap().stopEditNotesTool(true);
		actions.setEditNotesToolActionsEnabled(false, true);
		actions.container.getToolBarContainer().setEditNotesToolBarVisible(false);
		// The toolbar is invalidated and validated before repainting so its layout drops the now
		// hidden edit notes bar.
		actions.container.getToolBarContainer().invalidate();
		actions.container.getToolBarContainer().validate();
		actions.container.getToolBarContainer().repaint();
		actions.container.revalidate();
		actions.container.repaint();

		// Invokes the registered ZoomIn action directly, with this action as the event source.
		actions.getAction("ZoomIn").actionPerformed(new ActionEvent(this, 0, "action"));
	}
}
