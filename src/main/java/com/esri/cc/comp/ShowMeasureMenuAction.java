/*
 * Builds a popup menu of the four measure unit actions and the clear totals action, then shows it
 * just below the component that fired the event.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

class ShowMeasureMenuAction extends AbstractAction {
	private final Actions actions;

	ShowMeasureMenuAction(Actions actions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		// The measure actions are built lazily on first use; the presence of MeasureFeet is taken
		// to mean the whole set exists.
		if (!actions.actionExists("MeasureFeet")) {
			actions.constructMeasureActions();
		}
		final JPopupMenu jPopupMenu = new JPopupMenu();
		actions.addToPopupMenu(jPopupMenu, actions
				.getAction("MeasureFeet"));
		actions.addToPopupMenu(jPopupMenu, actions
				.getAction("MeasureMiles"));
		actions.addToPopupMenu(jPopupMenu, actions
				.getAction("MeasureMeters"));
		actions.addToPopupMenu(jPopupMenu, actions
				.getAction("MeasureKilometers"));
		actions.addToPopupMenu(jPopupMenu, actions
				.getAction("MeasureClearTotal"));
		// The event source must be a Component or the cast throws; the menu opens at its left
		// edge, directly under its bottom.
		final Component source = (Component) paramActionEvent
				.getSource();
		jPopupMenu.show(source, 0, source.getHeight());
	}
}
