package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * Toolbar action that pops up a menu of measure-unit actions under the button that fired it.
 */
class ShowMeasureMenuAction extends AbstractAction {
	private final Actions this$0;

	ShowMeasureMenuAction(Actions paramActions0, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.this$0 = paramActions0;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		// The measure actions are built lazily. If "MeasureFeet" exists, all five names fetched
		// below are assumed to exist too.
		if (!this.this$0.actionExists("MeasureFeet")) {
			this.this$0.constructMeasureActions();
		}
		final JPopupMenu jPopupMenu = new JPopupMenu();
		this.this$0.addToPopupMenu(jPopupMenu, this.this$0
				.getAction("MeasureFeet"));
		this.this$0.addToPopupMenu(jPopupMenu, this.this$0
				.getAction("MeasureMiles"));
		this.this$0.addToPopupMenu(jPopupMenu, this.this$0
				.getAction("MeasureMeters"));
		this.this$0.addToPopupMenu(jPopupMenu, this.this$0
				.getAction("MeasureKilometers"));
		this.this$0.addToPopupMenu(jPopupMenu, this.this$0
				.getAction("MeasureClearTotal"));
		// The event source must be a Component, or the cast fails.
		final Component localComponent = (Component) paramActionEvent
				.getSource();
		// A y offset equal to the source's height places the popup just below it, aligned to its
		// left edge.
		jPopupMenu.show(localComponent, 0, localComponent.getHeight());
	}
}
