package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Action that selects the measure tool and sets measure unit code 5.
 */
class MeasureMetersAction extends AbstractAction {
	private final Actions this$0;

	MeasureMetersAction(Actions paramActions0, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.this$0 = paramActions0;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		// The tool is selected before the unit is set.
		this.this$0.container.getMap().selectTool("MEASURE_TOOL");
		this.this$0.container.getMap().setMeasureUnit(5);
	}
}
