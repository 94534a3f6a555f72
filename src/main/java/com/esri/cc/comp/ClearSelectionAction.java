package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action that clears drawn graphics and map selections.
 */
class ClearSelectionAction extends AbstractAction {
	private final Actions this$0;

	ClearSelectionAction(Actions paramActions0, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.this$0 = paramActions0;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		// Remove every element from the default graphics layer.
		this.this$0.container.getMap().getDefaultGraphicsLayer()
				.removeAllElements();
		// Repaint the acetate layer so the removed graphics disappear from view.
		this.this$0.container.getMap().getDefaultAcetateLayer().repaint();
		this.this$0.container.getMap().clearSelections();
	}
}
