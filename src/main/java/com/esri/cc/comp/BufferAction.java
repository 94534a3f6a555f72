/*
 * Action that logs its use and asks the Container, reached through the Actions object given at
 * construction, to show its buffer interface.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class BufferAction extends AbstractAction {
	private final Actions actions;

	BufferAction(Actions paramActions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		actions = paramActions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		actions.container.displayBufferUI();
	}
}
