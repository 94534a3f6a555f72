/*
 * Clears the selection of the map's edit notes tool: each firing logs an empty message, asks the
 * map for its EDITNOTES_TOOL, created on first use, and clears that tool's selection.
 */
package com.esri.cc.comp;

import com.esri.mo.ui.bean.MarkupTool;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class EditNotesClearSelectionAction extends AbstractAction {
	private final Actions actions;

	EditNotesClearSelectionAction(Actions paramActions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		actions = paramActions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		// The tool registered as EDITNOTES_TOOL must be a MarkupTool or this cast fails.
		MarkupTool markupTool = (MarkupTool) actions.container.getMap().getTool("EDITNOTES_TOOL");
		// Unlike stopEditNotesTool, this leaves the tool's layer and the map's current mouse tool
		// unchanged.
		markupTool.clearSelection();
	}
}
