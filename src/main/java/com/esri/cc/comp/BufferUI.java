/*
 * Presents a modeless dialog that buffers the features selected in the map's current layer and can
 * use that buffer to select features in another layer. OK and Apply first capture the current
 * layer's selection set. applyBuffer then gets one buffer polygon per selected geometry from
 * createSelectionPolygons, merges them into one polygon, draws it on the map's default graphics
 * layer and, when the check box is ticked, queries the chosen target layer with it. When no local
 * polygons come back and the selected layer sits under an image server layer whose server
 * capability at index 4 is disabled, buffering and clearing are handed to that image server layer
 * instead.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.mo.client.aims.ServerProxy;
import com.esri.mo.cs.geom.BasePolygon;
import com.esri.mo.cs.geom.FeatureGeometry;
import com.esri.mo.cs.geom.Polygon;
import com.esri.mo.data.feat.BaseFeature;
import com.esri.mo.data.feat.BaseField;
import com.esri.mo.data.feat.BaseFields;
import com.esri.mo.data.feat.BaseSpatialFilter;
import com.esri.mo.data.feat.Cursor;
import com.esri.mo.data.feat.Feature;
import com.esri.mo.data.feat.FeatureClass;
import com.esri.mo.data.feat.Field;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.map.dpy.BaseFeatureElement;
import com.esri.mo.map.dpy.BaseFeatureLayer;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.GraphicsLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.ext.StoredQueryExtension;
import com.esri.mo.map.img.BaseImageServerLayer;
import com.esri.mo.ui.bean.AcetateLayer;
import com.esri.mo.ui.dlg.MessageBox;
import com.esri.mo.util.MessageCentre;
import com.esri.mo.util.Units;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.text.Collator;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class BufferUI extends JDialog {

	
	/**
	 * Text of the buffer distance, parsed in the default locale by getDistance; starts at
	 * DEFAULT_DISTANCE.
	 */
	JTextField distanceField;
	/**
	 * Buffer tolerance as a fraction of the distance in map units, e.g. a 250-unit buffer is built
	 * with a tolerance of 2.5.
	 */
	private static final double TOLERANCE_FACTOR = 0.01;

	JCheckBox useSelectionCheckBox = new JCheckBox();
	JComboBox targetLayerCombo = new JComboBox();
	/**
	 * Order matters: unitCodeFor maps an entry's index (0 to 3) to a units code, so reordering
	 * these strings changes the codes passed to Units.convert.
	 */
	String[] unitNames = { 
		Resource.getBundleText("BufferUI_Miles"), 
		Resource.getBundleText("BufferUI_Kilometers"),
		Resource.getBundleText("BufferUI_Meters"),
		Resource.getBundleText("BufferUI_Feet") 
	};
	JComboBox unitCombo = new JComboBox(unitNames);

	JButton clearButton = new JButton();
	JButton okButton = new JButton();
	JButton closeButton = new JButton();
	JButton applyButton = new JButton();

	private CMap map;
	private AcetateLayer acetateLayer;
	private GraphicsLayer graphicsLayer;
	/**
	 * Selection set of the selected feature layer, taken by captureSelection just before each
	 * buffer; keeps its previous value when the selected layer is not a feature layer.
	 */
	private SelectionSet selection;
	private SelectionSet bufferSelection;
	private final String DEFAULT_DISTANCE = "1";
	/**
	 * Last distance text the Enter handler accepted; restored when a non-positive or unparsable
	 * value is entered.
	 */
	private String lastDistance;

	/**
	 * Constructor
	 * 
	 * @param map
	 *          an instance of CMap
	 */
	public BufferUI(CMap map) {

		// The owner is the Frame that contains the map, and false makes the dialog modeless so the
		// map stays usable while it is open.
		super((Frame) SwingUtilities.getAncestorOfClass(Frame.class, map), Resource.getBundleText("BufferUI_Buffer"), false);
		this.setSize(360, 240);
		this.setResizable(false);
		this.setLocationRelativeTo(map);

		this.map = map;

		distanceField = new JTextField(DEFAULT_DISTANCE);
		lastDistance = DEFAULT_DISTANCE;

		// declare user interface controls
		JPanel panel = new JPanel();
		JLabel distanceLabel = new JLabel();
		JLabel unitLabel = new JLabel();

		// With null layouts, every control below is placed only by the absolute bounds set on it.
		this.getContentPane().setLayout(null);
		panel.setLayout(null);
		panel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		panel.setBounds(new Rectangle(10, 8, 335, 165));
		distanceLabel.setText(Resource.getBundleText("BufferUI_Buffer_Distance_"));
		distanceLabel.setBounds(new Rectangle(12, 15, 110, 17));
		distanceField.setBounds(new Rectangle(119, 15, 85, 19));
		distanceField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getDistance yields 0 for text that does not parse, so both "abc" and "-2" fall
				// back to the previous accepted text; saving the text afterwards then leaves
				// lastDistance unchanged.
				if (getDistance() <= 0) {
					distanceField.setText(lastDistance);
					distanceField.selectAll();
				}
				lastDistance = distanceField.getText();
			}
		});
		unitLabel.setText(Resource.getBundleText("BufferUI_Buffer_Units_"));
		unitLabel.setBounds(new Rectangle(12, 45, 113, 18));
		unitCombo.setBounds(new Rectangle(119, 45, 150, 19));
		useSelectionCheckBox.setText(Resource.getBundleText("BufferUI_Use_buffer_to_select_features_from_this_layer"));
		useSelectionCheckBox.setBounds(new Rectangle(12, 79, 300, 19));
		useSelectionCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				targetLayerCombo.setEnabled(useSelectionCheckBox.isSelected());
			}
		});

		String[] layerNames = map.getAllFeatureLayerNames();
		for (int i = 0; i < layerNames.length; i++) {
			Layer tempLayer = map.getLayer(layerNames[i]);
			// Only layers that are in range at their current scale are offered as targets.
			if (!tempLayer.isOutOfScaleRange(tempLayer.getMapScale())) targetLayerCombo.addItem(layerNames[i]);
		}

		// If the current layer is a feature layer make it the default target layer.
		if (map.getSelectedLayer() instanceof FeatureLayer) {
			targetLayerCombo.setSelectedItem(map.getSelectedLayer().getName());
		}
		targetLayerCombo.setBackground(Color.white);
		targetLayerCombo.setBounds(new Rectangle(12, 101, 203, 19));
		// Starts disabled because the check box starts cleared.
		targetLayerCombo.setEnabled(false);

		clearButton.setBounds(new Rectangle(110, 130, 130, 28));
		clearButton.setText(Resource.getBundleText("BufferUI_Clear_Buffer"));
		clearButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Local buffer graphics are always cleared; the image server step below only adds
				// a server-side clear.
				graphicsLayer.removeAllElements();
				acetateLayer.repaint();

				// erase buffers in image server layer(s)
				final Layer mapLayer = map.getSelectedLayer();
				if (mapLayer != null) {
					if (mapLayer.getParent() != null && mapLayer.getParent() instanceof BaseImageServerLayer) {
						BaseImageServerLayer isl = (BaseImageServerLayer) mapLayer.getParent();
						if (isl.getLayerSource() instanceof ServerProxy) {
							ServerProxy sp = (ServerProxy) isl.getLayerSource();
							if (sp.getCapabilities() != null) {
								boolean erase = false;

								try {
									// Any failure reading the capability leaves erase false, so
									// nothing is cleared on the server.
									erase = (sp.getCapabilities().getCapability(4).isEnabled() == false);
								} catch (Exception ex) {
								}
								// only if the server capability is disabled
								if (erase) {
									isl.clearBuffer(mapLayer.getName());
									// The image server layer is marked for redraw before the map
									// redraws so the cleared buffer disappears.
									isl.setNeedsRedraw(1, 2);
									map.redraw();
								}
							}
						}
					}
				}





			}
		});
		closeButton.setBounds(new Rectangle(137, 181, 75, 28));
		closeButton.setText(Resource.getBundleText("BufferUI_Close"));
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Close drops the drawn buffer and restores the defaults, so reopening this dialog
				// starts fresh.
				graphicsLayer.removeAllElements();
				acetateLayer.repaint();
				resetUI();
				dispose();
			}
		});
		okButton.setText(Resource.getBundleText("BufferUI_OK"));
		okButton.setBounds(new Rectangle(47, 181, 75, 28));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selection is re-read right before buffering, so the buffer follows the
				// selection at click time, not when the dialog opened.
				captureSelection();
				applyBuffer();
				dispose();
			}
		});
		applyButton.setBounds(new Rectangle(227, 181, 75, 28));
		applyButton.setText(Resource.getBundleText("BufferUI_Apply"));
		applyButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				captureSelection();
				applyBuffer();
			}
		});
		panel.add(distanceLabel, null);
		panel.add(distanceField, null);
		panel.add(unitCombo, null);
		panel.add(unitLabel, null);
		panel.add(useSelectionCheckBox, null);
		panel.add(targetLayerCombo, null);
		panel.add(clearButton, null);
		this.getContentPane().add(panel, null);
		this.getContentPane().add(okButton, null);
		this.getContentPane().add(closeButton, null);
		this.getContentPane().add(applyButton, null);
		// These layers are only used by listeners and later calls, all of which run after
		// construction finishes.
		graphicsLayer = map.getDefaultGraphicsLayer();
		acetateLayer = map.getDefaultAcetateLayer();
	}//BufferUI

	/**
	 * Restores the default distance and an unticked selection option, clears the drawn buffer,
	 * re-reads the selection and rebuilds the target list from the current map.
	 */
	public void resetUI() {
		distanceField.setText(DEFAULT_DISTANCE);
		lastDistance = DEFAULT_DISTANCE;
		if (useSelectionCheckBox.isSelected()) {
			// doClick rather than setSelected so the check box's action listener runs and disables
			// the target combo as well.
			useSelectionCheckBox.doClick();
		}
		graphicsLayer.removeAllElements();
		acetateLayer.repaint();
		captureSelection();
		refreshTargetLayers();
	}//resetUI

	/**
	 * Rebuilds the target combo from the feature layers in range at the map's current scale and
	 * preselects the selected layer when it is a feature layer.
	 */
	private void refreshTargetLayers() {

		targetLayerCombo.removeAllItems();
		String[] layerNames = map.getAllFeatureLayerNames();
		for (int i = 0; i < layerNames.length; i++) {
			Layer tempLayer = map.getLayer(layerNames[i]);
			if (!tempLayer.isOutOfScaleRange(map.getScale())) targetLayerCombo.addItem(layerNames[i]);
		}

		// If the current layer is a feature layer make it the default target layer.
		if (map.getSelectedLayer() instanceof FeatureLayer) {
			targetLayerCombo.setSelectedItem(map.getSelectedLayer().getName());
		}		
	}//refreshTargetLayers()

	/**
	 * A null from createSelectionPolygons (no selection, invalid distance, non-feature layer or no
	 * geometries) sends the work to an image server parent layer when one applies; otherwise the
	 * local buffers are merged, drawn and optionally used as a query.
	 */
	private void applyBuffer() {

		// Get the buffer polygon(s)
		Polygon[] polygons = createSelectionPolygons();
		if (polygons == null){
			// for image server, polygons are put into image buffers
			Layer currentLayer = map.getSelectedLayer();
			FeatureLayer targetLayer = null;
			if(useSelectionCheckBox.isSelected()){
				// With the box cleared the target stays null and is passed that way to the image
				// server buffer.
				targetLayer = (FeatureLayer)map.getLayer((String)targetLayerCombo.getSelectedItem());
			}
			if (currentLayer != null) {
				if (currentLayer.getParent() != null && currentLayer.getParent() instanceof BaseImageServerLayer) {
					BaseImageServerLayer isl = (BaseImageServerLayer) currentLayer.getParent();
					if (isl.getLayerSource() instanceof ServerProxy) {
						ServerProxy sp = (ServerProxy) isl.getLayerSource();
						if (sp.getCapabilities() != null) {
							boolean buffer = false;

							try {
								// An exception here leaves buffer false, so no server-side buffer
								// is requested.
								buffer = (sp.getCapabilities().getCapability(4).isEnabled() == false);
							} catch (Exception ex) {
							}
							// only if the server capability is disabled
							if (buffer) {
								isl.buffer((BaseFeatureLayer) 
									currentLayer, 
									targetLayer, 
									com.esri.mo.ui.mn.Util.polygonDefaultRenderer, 
									getDistance(), 
									unitCombo.getSelectedItem().toString());
								isl.setNeedsRedraw(1, 2);
								map.redraw();
							}
						}
					}
				}
			}
			return;
		}
		
		//else - buffer is provided from selection locally
		Area a = null;
		// Merges the buffers with java.awt.geom.Area so overlapping ones form one outline; the
		// first polygon seeds the area.
		for (int i = 0; i < polygons.length; i++) {
			if (a == null) {
				a = new Area(polygons[i]);
				continue;
			}
			a.add(new Area(polygons[i]));
		}
		// On this path createSelectionPolygons returned at least one polygon, so a is not null
		// here.
		BasePolygon union = new BasePolygon(a);
	
		// Show the buffer polygon

		showBufferPolygon(union);

		// Create and set selection set in the target layer

		if (useSelectionCheckBox.isSelected()) {

			// The name comes from the combo, so the target must still exist in the map under that
			// name.
			FeatureLayer myTargetLayer = (FeatureLayer) map.getLayer((String) targetLayerCombo.getSelectedItem());

			// Create query for features intersecting with the buffer polygon.

			BaseSpatialFilter query = new BaseSpatialFilter();
			query.setSpatialRelation(1);
			// All fields of the target's feature class are requested for the features matched
			// against the merged polygon.
			query.setSubFields(myTargetLayer.getFeatureClass().getFields());
			query.setGeometry(union);

			// Get a StoredQueryExtension in order to make a spatial query only.
			StoredQueryExtension storedQueryExt = (StoredQueryExtension) myTargetLayer.getExtension("StoredQuery");

			try {

				Cursor cursor = storedQueryExt.query(query);
				// The result replaces the target layer's selection set and is also kept in
				// bufferSelection.
				bufferSelection = Util.getSelectionSetFromCursor(myTargetLayer.getSelectableDataset(), cursor);
				myTargetLayer.setSelectionSet(bufferSelection);
				map.redraw();

			} catch (Exception e) {
				// Failures are only logged; the buffer stays drawn and the target is still
				// recorded below.
				MessageCentre.get().log(this, e);
			}

			// Set the target layer for future use such as buffer clipping.
			map.setBufferTarget(myTargetLayer);
		}

	}//applyBuffer

	/**
	 * Creates buffer Polygon(s) for the selection set in the selected layer.
	 */
	private Polygon[] createSelectionPolygons() {

		if (selection != null && selection.size() != 0) {
			// The entry is converted from the chosen unit to map units before the check, so a zero
			// or unparsable entry is rejected here.
			double distance = convertToMapUnits(getDistance());
			if (distance <= 0) {
				MessageBox.showMessageDialog(this,Resource.getBundleText("BufferUI_invalid_buffer_distance"));
				return null;
			}

			// The selection was captured from the selected layer, so its ids are resolved against
			// that layer's feature class.
			Layer selectedFeatureLayer = map.getSelectedLayer();
			if (!(selectedFeatureLayer instanceof FeatureLayer)) {
				return null;
			}
			FeatureClass featureClass = ((FeatureLayer) selectedFeatureLayer).getFeatureClass();

			// Sized for every selected id; features without geometry are skipped, and the copy
			// below trims the unused slots.
			Polygon[] polygons = new Polygon[selection.size()];
			int count = 0;
			double tolerance = TOLERANCE_FACTOR * distance;
			boolean hasGeoms = false;
			for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
				Feature feature = (Feature) featureClass.getData((Comparable) iterator.next());
				FeatureGeometry geometry = feature.getGeometry();
				if (geometry != null) {
					// With a distance of 100 map units, each geometry is buffered with a tolerance
					// of 1.
					Polygon polygon = geometry.buffer(distance, tolerance);
					polygons[count++] = polygon;
					hasGeoms = true;
				}
			}
			if (!hasGeoms) {
				return null;
			}
			// Only the first count entries hold buffers.
			return java.util.Arrays.copyOf(polygons, count);
		} else {
			// The null returned after this message also sends applyBuffer to the image server
			// path.
			MessageBox.showMessageDialog(this,Resource.getBundleText("BufferUI_no_features_are_currently_selected"));
		}
		return null;
	}//createSelectionPolygons

	/**
	 * @return The buffer distance.
	 */
	private final double getDistance() {
		// Starts at 0, so empty or unparsable text yields 0, which callers treat as invalid.
		double distance = 0.0D;
		try {
			String distanceString = distanceField.getText();
			// Uses the standard double format of the default locale, so the decimal separator
			// follows that locale.
			distance = BaseField.getStandardDoubleFormat(Locale.getDefault()).parse(distanceString).doubleValue();
		} catch (Exception e) {
		}
		return distance;
	}

	/**
	 * @param unitName the displayed unit name
	 * @return the units code for the given unit name, miles if it is not known
	 */
	private int unitCodeFor(String unitName) {
		// Code kept for names that match no entry, the same as for miles.
		int result = 4;
		// Names are compared with the default locale's Collator rather than String.equals.
		Collator localCollator = Collator.getInstance();
		for (int i = 0; i < unitNames.length; i++) {
			if (localCollator.equals(unitName, unitNames[i])) {
				switch (i) {
					case 0 :
						// miles
						result = 4;
						break;
					case 1 :
						// kilometers
						result = 6;
						break;
					case 2 :
						// meters
						result = 5;
						break;
					case 3 :
						// feet
						result = 3;
						break;
					default :
				}
				break;
			}
		}
		return result;
	}

	/**
	 * @param distance the distance in the selected units
	 * @return the distance in map units
	 */
	private double convertToMapUnits(double distance) {
		// Converts from the code of the unit shown in the combo to the map's unit.
		return Units.convert(distance, unitCodeFor(unitCombo.getSelectedItem().toString()), map.getMapUnit());
	}

	/** Retrieves the current selection */
	private void captureSelection() {
		Layer selectedFeatureLayer = map.getSelectedLayer();
		// The previous selection is kept when the selected layer is not a feature layer.
		if (!(selectedFeatureLayer instanceof FeatureLayer)) {
			return;
		}
		selection = ((FeatureLayer) selectedFeatureLayer).getSelectionSet();
	}

	/**
	 * 
	 * Shows the given Polygon on the AcetateLayer.
	 * @param polygon
	 */
	private void showBufferPolygon(Polygon polygon) {
		// Clear existing graphics.
		graphicsLayer.removeAllElements();
		// A null polygon only clears the graphics.
		if (polygon == null) {
			return;
		}

		// Wraps the polygon in a one-field feature holding only the shape, so it can be drawn with
		// the default polygon renderers.
		BaseFeature feature = new BaseFeature();
		BaseFields fields = new BaseFields(1);
		fields.addField(Field.ShapeField);
		feature.setFields(fields);
		feature.setValues(new Object[] { polygon });
		BaseFeatureElement featureElement = new BaseFeatureElement(feature, com.esri.mo.ui.mn.Util.polygonDefaultRenderer, com.esri.mo.ui.mn.Util.polygonSelectionRenderer);
		graphicsLayer.addElement(featureElement);
		acetateLayer.repaint();

	}//showBufferPolygon

}//class BufferUI
