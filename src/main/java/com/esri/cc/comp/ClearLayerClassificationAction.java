/*
 * Action that resets the selected feature layer's classification to a simple renderer, marks the
 * project changed, redraws the map and refreshes that layer's TOC entry.
 */
package com.esri.cc.comp;

import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.draw.SimpleRenderer;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ClearLayerClassificationAction extends AbstractAction {
	private final Actions actions;

	ClearLayerClassificationAction(Actions actions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		this.actions = actions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		final Layer datasetLayer = actions.container
				.getMap().getSelectedLayer();
		// With no selected layer, or one that is not a feature layer, the action does nothing.
		if ((datasetLayer == null)
				|| (!(datasetLayer instanceof FeatureLayer))) {
			return;
		}

		final FeatureLayer featureLayer = (FeatureLayer) datasetLayer;
		// A layer already drawn by a simple renderer keeps it, and the project is not marked
		// changed.
		if (featureLayer.getRenderer() instanceof SimpleRenderer)
			return;
		actions.container.getMap();
		featureLayer.setRenderer(CMap
				.constructSimpleRenderer(featureLayer.getFeatureClass()));
		// The project file keeps the layer's renderer
		actions.container.getProject().setDirty(true);

		actions.container.getMap().redraw();
		try {
			// A failing TOC refresh is only logged; the renderer change and the redraw have
			// already happened.
			actions.container.getToc().refresh(featureLayer);
		} catch (final Exception ex) {
			MessageCentre.get().log(this, ex);
		}
	}
}
