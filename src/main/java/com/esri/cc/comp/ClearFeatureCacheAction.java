/*
 * Action that logs its use, closes the TileCache and redraws the Container's map.
 */
package com.esri.cc.comp;

import com.esri.mo.data.omc.TileCache;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearFeatureCacheAction extends AbstractAction {
	private final Actions actions;

	ClearFeatureCacheAction(Actions actions, String paramString) {
		super(paramString);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		// The cache is closed before the redraw, so the map is drawn again only once it is closed.
		TileCache.close();
		actions.container.getMap().redraw();
	}
}
