package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that moves the selected layer up one place in the map's layer order.
 */
class MoveLayerUpAction extends AbstractAction {
	private final Actions this$0;

	MoveLayerUpAction(Actions paramActions0, String paramString) {
		super(paramString);
		this.this$0 = paramActions0;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		this.this$0.container.getMap().moveSelectedLayer(
				"MOVE_UP");
	}
}
