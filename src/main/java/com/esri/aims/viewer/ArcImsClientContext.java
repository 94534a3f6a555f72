package com.esri.aims.viewer;

/**
 * What a custom action is given: the IMSMap it was loaded for.
 */
public class ArcImsClientContext {

	private IMSMap map;

	public ArcImsClientContext(IMSMap map) {
		this.map = map;
	}

	public IMSMap getIMSMap() {
		return map;
	}
}
