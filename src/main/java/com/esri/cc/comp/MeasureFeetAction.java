/*
 * Action that makes the map's measure tool current and then sets the map's measure unit to code 3;
 * the other unit actions follow the same steps with codes 4, 5 and 6.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class MeasureFeetAction extends AbstractAction {
	private final Actions actions;

	MeasureFeetAction(Actions actions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		actions.container.getMap().selectTool("MEASURE_TOOL");
		actions.container.getMap().setMeasureUnit(3);
	}
}
