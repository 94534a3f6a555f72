package com.esri.aims.viewer;

/**
 * The scripting API's handle on a map renderer, given to Layer.setRenderer and setLabelRenderer.
 */
public class Renderer {

	private com.esri.mo.map.draw.Renderer renderer;

	public Renderer(com.esri.mo.map.draw.Renderer renderer) {
		this.renderer = renderer;
	}

	public com.esri.mo.map.draw.Renderer getRenderer() {
		return renderer;
	}
}
