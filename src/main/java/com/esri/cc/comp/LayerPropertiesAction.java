/*
 * Action that logs its use, repaints the frame through the shared Actions object, and only then
 * has the container show the layer properties user interface.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class LayerPropertiesAction extends AbstractAction {
	private final Actions actions;

	LayerPropertiesAction(Actions actions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		actions.repaintFrame();
		actions.container.displayLayerPropertiesUI();
	}
}
