package com.esri.aims.viewer;

import java.util.HashSet;
import java.util.Set;

/**
 * Switches for the items of the table of contents' popup menu when the map is shown by an IMSMap.
 * Every item is on until it is switched off by name, e.g. setItemEnabled("RemoveLayer", false).
 */
public class IMSToc {

	// Set by IMSMap; while false the popup menu ignores these switches.
	public static boolean isInApplet = false;

	private Set<String> disabled = new HashSet<String>();

	/**
	 * Names: RemoveLayer, ZoomToLayer, UseInOverviewMap, LayerClassification, MoveLayers,
	 * AddScaleFactors, ClearSelections, ClearLabels, ClearMaptips, LayerProperties.
	 */
	public boolean setItemEnabled(String item, boolean enabled) {
		if (enabled)
			disabled.remove(item);
		else
			disabled.add(item);
		return true;
	}

	private boolean is(String item) {
		return !disabled.contains(item);
	}

	public boolean isRemoveLayer() { return is("RemoveLayer"); }

	public boolean isZoomToLayer() { return is("ZoomToLayer"); }

	public boolean isUseInOverviewMap() { return is("UseInOverviewMap"); }

	public boolean isLayerClassification() { return is("LayerClassification"); }

	public boolean isMoveLayers() { return is("MoveLayers"); }

	public boolean isAddScaleFactors() { return is("AddScaleFactors"); }

	public boolean isClearSelections() { return is("ClearSelections"); }

	public boolean isClearLabels() { return is("ClearLabels"); }

	public boolean isClearMaptips() { return is("ClearMaptips"); }

	public boolean isLayerProperties() { return is("LayerProperties"); }
}
