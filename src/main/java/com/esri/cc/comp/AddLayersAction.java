/*
 * Action that logs its use through MessageCentre and then shows the catalog window of the
 * Container reached through the Actions object given at construction.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class AddLayersAction extends AbstractAction {
	private final Actions actions;

	AddLayersAction(Actions paramActions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		actions = paramActions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);

		actions.container.getCatalog().setVisible(true);
	}
}
