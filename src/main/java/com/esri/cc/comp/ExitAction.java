/*
 * Exit action: closes the tile cache, then dispatches a WINDOW_CLOSING event to the window holding
 * the container, so closing goes through that window's own close handling.
 */
package com.esri.cc.comp;

import com.esri.mo.data.omc.TileCache;
import com.esri.mo.util.MessageCentre;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class ExitAction extends AbstractAction {
	private final Actions actions;

	ExitAction(Actions paramActions, String paramString) {
		super(paramString);
		actions = paramActions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		TileCache.close();
		// windowForComponent returns null when the container is not inside a window, and the
		// dispatch below would then throw a NullPointerException.
		Window window = SwingUtilities.windowForComponent(actions.container);
		// The window's close listeners run as if the user closed it.
		WindowEvent closing = new WindowEvent(window, WindowEvent.WINDOW_CLOSING);
		window.dispatchEvent(closing);
	}
}
