package com.esri.aims.viewer;

import com.esri.cc.comp.CMap;
import com.esri.cc.comp.Container;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JPanel;

/**
 * The map as a page shows it: a "Viewer" container in viewer mode with its table of contents and
 * tool bar, the custom actions named in a properties file, and Layer objects for scripting.
 */
public class IMSMap extends JPanel {

	private Container container = new Container("Viewer");

	public IMSMap() {
		super(new BorderLayout());
		IMSToc.isInApplet = true;
		container.setContainerMode(Container.VIEWER_MODE);
		container.getActions().constructToolBarActions();
		container.getActions().constructMenuBarActions();
		container.setToolBarContainerVisible(true);
		container.getToolBarContainer().setCToolBarVisible(true);
		container.setTocVisible(true);
		container.getActions().setEmptyMapActionsEnabled(true);
		add(container, BorderLayout.CENTER);
	}

	public Container getContainer() {
		return container;
	}

	/**
	 * Each line of the properties file reads "name = className iconPath"; the actions are shown in
	 * a tool bar of their own.
	 */
	public boolean loadCustomActions(URL url) {
		container.loadCustomClasses(url);
		container.getToolBarContainer().setCustomToolBarVisible(true);
		return true;
	}

	public Layer addShapefileLayer(String folder, String name) {
		return addLayer(new Layer(folder, name, Layer.SHAPEFILE));
	}

	public Layer addImageLayer(String folder, String name) {
		return addLayer(new Layer(folder, name, Layer.IMAGEFILE));
	}

	public Layer addFeatureServerLayer(String serviceURL, String serviceName, String layerName) {
		return addLayer(new Layer(serviceURL, serviceName, Layer.FEATURE_SERVER, layerName));
	}

	public Layer addMapServerLayer(String serviceURL, String serviceName) {
		return addLayer(new Layer(serviceURL, serviceName, Layer.MAP_SERVER, null));
	}

	public Layer addSdeLayer(String server, String instance, String user, String password,
			String layerName) {
		return addLayer(new Layer(server, instance, user, password, layerName));
	}

	/**
	 * A layer that could not be found or opened is not added, and null is returned.
	 */
	private Layer addLayer(Layer layer) {
		if (layer.getLayer() == null)
			return null;
		CMap map = container.getMap();
		layer.setMap(map);
		map.getLayerset().addLayer(layer.getLayer());
		map.redraw();
		return layer;
	}
}
