package com.esri.cc.comp;

import com.esri.mo.data.omc.TileCache;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that closes the tile cache and then redraws the map.
 */
class ClearFeatureCacheAction extends AbstractAction {
	private final Actions this$0;

	ClearFeatureCacheAction(Actions paramActions0, String paramString) {
		super(paramString);
		this.this$0 = paramActions0;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		TileCache.close();
		// Redrawn after the close, so drawing happens with the cache closed.
		this.this$0.container.getMap().redraw();
	}
}
