package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action that moves the map forward to the next extent in its history.
 */
class GoForwardToExtentAction extends AbstractAction {
	private final Actions this$0;

	GoForwardToExtentAction(Actions paramActions0, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.this$0 = paramActions0;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		this.this$0.container.getMap().goForwardToExtent();
	}
}
