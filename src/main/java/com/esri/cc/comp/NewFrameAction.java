package com.esri.cc.comp;

import com.esri.ae.AE;
import com.esri.mo.util.MessageCentre;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Menu action that opens another application frame near the one this Actions object serves.
 */
class NewFrameAction extends AbstractAction {
	private final Actions actions;

	NewFrameAction(Actions actions, String paramString) {
		super(paramString);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		// getLocation returns a new Point, so shifting it leaves the window where it is.
		final Point point = SwingUtilities.getWindowAncestor(actions.container).getLocation();
		// Offset the new frame by 50 pixels in x and y, so it does not sit exactly on top of the
		// current one.
		point.translate(50, 50);
		AE.newApplicationFrame(point);
	}
}
