/*
 * Logs, then saves through the container's project; the project is fetched on every trigger, not
 * kept at construction, so whichever project the container returns then is saved.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action with an icon that saves the container's current project.
 */
class SaveProjectAction extends AbstractAction {
	private final Actions actions;

	SaveProjectAction(Actions actions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		actions.container.getProject().save();
	}
}
