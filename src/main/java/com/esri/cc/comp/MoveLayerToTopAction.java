package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that moves the selected layer to the top of the map's layer order.
 */
class MoveLayerToTopAction extends AbstractAction {
	private final Actions this$0;

	MoveLayerToTopAction(Actions paramActions0, String paramString) {
		super(paramString);
		this.this$0 = paramActions0;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		this.this$0.container.getMap().moveSelectedLayer(
				"MOVE_TOP");
	}
}
