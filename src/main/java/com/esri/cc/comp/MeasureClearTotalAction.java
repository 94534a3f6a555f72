/*
 * Action that makes the map's measure tool current and then clears the totals that tool has
 * accumulated.
 */
package com.esri.cc.comp;

import com.esri.mo.ui.tool.MeasureTool;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MeasureClearTotalAction extends AbstractAction {
	private final Actions actions;

	MeasureClearTotalAction(Actions actions, String paramString) {
		super(paramString);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		// Selecting the tool first makes it the active one before its totals are reset.
		actions.container.getMap().selectTool("MEASURE_TOOL");
		// The cast throws a ClassCastException if the tool registered as MEASURE_TOOL is not a
		// MeasureTool.
		final MeasureTool measureTool = (MeasureTool) actions.container
				.getMap().getTool("MEASURE_TOOL");
		measureTool.clearMeasureTotals();
	}
}
