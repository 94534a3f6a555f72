package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action with an icon that makes the pan tool the active map tool.
 */
class PanToolAction extends AbstractAction {
	private final Actions this$0;

	PanToolAction(Actions paramActions0, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.this$0 = paramActions0;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		this.this$0.container.getMap().selectTool("PAN_TOOL");
	}
}
