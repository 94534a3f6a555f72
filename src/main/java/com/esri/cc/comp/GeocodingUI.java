/*
 * Dialog that lets the user pick a geocodable map layer, fill in the address inputs that layer's
 * geocoding style defines, run the geocode and browse the matches. setMap must be called before
 * use: it stores the map and its default graphics and acetate layers and fills the layer combo
 * box. Choosing a layer rebuilds the input rows and stores that layer's GeoCodeExtension, which
 * the Locate button later reads back through collectInputValues. Results arrive through
 * pickListener, which loads the returned cursor into FeatureTableModel and updates the count
 * label. Showing a row draws a marker and address label on the graphics layer, and Pan To and Zoom
 * To move the map extent to the selected feature.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.cs.geom.Point;
import com.esri.mo.data.feat.Feature;
import com.esri.mo.map.dpy.BaseLabelElement;
import com.esri.mo.map.dpy.Element;
import com.esri.mo.map.dpy.GraphicsLayer;
import com.esri.mo.map.dpy.GroupLayer;
import com.esri.mo.map.dpy.ImageElement;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.draw.SimpleTextSymbol;
import com.esri.mo.map.ext.GeoCodeExtension;
import com.esri.mo.map.ext.GeoCodeStyle;
import com.esri.mo.ui.bean.AcetateLayer;
import com.esri.mo.ui.bean.PickAdapter;
import com.esri.mo.ui.bean.PickEvent;
import com.esri.mo.ui.bean.PickListener;
import com.esri.mo.util.MessageCentre;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Displays UI for selecting layers that support the GeoCode extension, entering
 * fields, and seeing results.
 */
public class GeocodingUI extends JDialog {

    /**
     * Set by buildInputFields when a layer is chosen; stays null until then, which makes
     * collectInputValues return null so Locate does nothing.
     */
    private GeoCodeExtension geocodeExtension;
    /**
     * Passed to every geocode call; its foundData is the only place the result table is filled
     * from a search.
     */
    private PickListener pickListener;
    /**
     * Holds one vertical strut at index 0 followed by one row per input tag, so the row for tag i
     * sits at component index i + 1.
     */
    private Box inputBox;
    private JScrollPane inputScrollPane;
    private JComboBox layerComboBox;
    /**
     * Package-visible, unlike the other fields; the listeners and showFeature read rows from it by
     * the table's selected index.
     */
    FeatureTableModel resultsModel;
    JTable resultsTable;
    private JLabel countLabel;
    /**
     * Both layers are null until setMap runs, so showFeature must not be reached before a map is
     * set.
     */
    private AcetateLayer acetateLayer;
    private GraphicsLayer graphicsLayer;
    private CMap map;
    /**
     * Loaded from the classpath root; its pixel width also sets how far the address label is
     * offset from the marker.
     */
    private Image markerImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/addmatch.gif"));

    /**
     * Builds the layer selection, input and result panels.
     */
    public GeocodingUI(Frame f) {
        super(f);

        setSize(400, 500);
        setLocationRelativeTo(f);
        setTitle(Resource.getBundleText("GeocodingUI_Locate_Address"));

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

        // ------ layers input ---------------------------------------------------------
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel selectLayerBox = new JPanel();
        selectLayerBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        selectLayerBox.setLayout(new BoxLayout(selectLayerBox, BoxLayout.X_AXIS));

        JLabel selectLayerLabel = new JLabel(Resource.getBundleText("GeocodingUI_Select_Layer"));
        layerComboBox = new JComboBox();
        selectLayerBox.add(selectLayerLabel);
        selectLayerBox.add(Box.createHorizontalStrut(10));
        selectLayerBox.add(layerComboBox);
        selectLayerBox.add(Box.createHorizontalGlue());

        inputBox = new Box(BoxLayout.Y_AXIS);
        inputScrollPane = new JScrollPane(inputBox);
        inputScrollPane.setSize(new Dimension(380, 90));
        inputScrollPane.setPreferredSize(new Dimension(380, 90));

        Box buttonBox = new Box(BoxLayout.X_AXIS);
        JButton locateButton = new JButton(Resource.getBundleText("GeocodingUI_Locate"));
        buttonBox.add(Box.createRigidArea(new Dimension(1, 30)));
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(locateButton);
        buttonBox.add(Box.createHorizontalGlue());

        topPanel.add(selectLayerBox, BorderLayout.NORTH);
        topPanel.add(inputScrollPane, BorderLayout.CENTER);
        topPanel.add(buttonBox, BorderLayout.SOUTH);

        // ------ results ----------------------------------------------------------
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        countLabel = new JLabel(Resource.getBundleText("GeocodingUI__0_results_returned"));
        resultsModel = new FeatureTableModel();
        resultsTable = new JTable(resultsModel);
        // The column is looked up by its header text, which must match the second entry of
        // FeatureTableModel.columnNames for these calls to find it. A maximum of 75 keeps the
        // score column narrow while the address column takes the rest.
        resultsTable.getColumn(Resource.getBundleText("GeocodingUI_Score")).setWidth(75);
        resultsTable.getColumn(Resource.getBundleText("GeocodingUI_Score")).setPreferredWidth(75);
        resultsTable.getColumn(Resource.getBundleText("GeocodingUI_Score")).setMaxWidth(75);
        JScrollPane scrollPane = new JScrollPane(resultsTable);

        Box resultButtonBox = new Box(BoxLayout.X_AXIS);
        JButton panToButton = new JButton(Resource.getBundleText("GeocodingUI_Pan_To"));
        JButton zoomToButton = new JButton(Resource.getBundleText("GeocodingUI_Zoom_To"));
        JButton closeButton = new JButton(Resource.getBundleText("GeocodingUI_Close"));
        resultButtonBox.add(Box.createRigidArea(new Dimension(1, 30)));
        resultButtonBox.add(Box.createHorizontalGlue());
        resultButtonBox.add(panToButton);
        resultButtonBox.add(Box.createHorizontalStrut(10));
        resultButtonBox.add(zoomToButton);
        resultButtonBox.add(Box.createHorizontalStrut(10));
        resultButtonBox.add(closeButton);
        resultButtonBox.add(Box.createHorizontalGlue());

        bottomPanel.add(countLabel, BorderLayout.NORTH);
        bottomPanel.add(scrollPane, BorderLayout.CENTER);
        bottomPanel.add(resultButtonBox, BorderLayout.SOUTH);

        // -------------------------------------------------------------------------

        splitPane.setTopComponent(topPanel);
        // Places the divider 170 pixels down, leaving the top part for the layer selector, about
        // 90 pixels of input rows and the Locate button.
        splitPane.setDividerLocation(170);
        splitPane.setBottomComponent(bottomPanel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(splitPane, BorderLayout.CENTER);

        // handlers
        layerComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ie) {
                // A selection change fires a DESELECTED event for the old item and a SELECTED one
                // for the new; ignoring the first means the input rows are rebuilt once per
                // change.
                if (ie.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                String layerName = (String) ie.getItem();
                // The combo item is the display name, which for an image server sublayer is
                // "parent.child", so the map must resolve that form.
                Layer layer = map.getLayer(layerName);

                buildInputFields(layer);
            }
        });

        locateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Null only when no layer has been chosen yet.
                String inputValues[] = collectInputValues();
                if (null == inputValues) {
                    return;
                }

                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                try {
                    // Results are delivered to pickListener.foundData; the row count checked below
                    // reflects whatever that listener has loaded by the time this call returns.
                    geocodeExtension.geocode(inputValues, pickListener);

                    // select and immediately display the first row
                    if (resultsTable.getRowCount() > 0) {
                        resultsTable.setRowSelectionInterval(0, 0);
                        resultsTable.setColumnSelectionInterval(0, 0);
                        // Row 0 was just selected, so this reads the first match and draws it at
                        // once without a click.
                        Feature feature = resultsModel.getFeatureAt(resultsTable.getSelectedRow());
                        showFeature(feature);
                    }
                } catch (UnsupportedOperationException ex) {
                    String msg;
                    if (ex.getMessage() == null) {
                        msg = Resource.getBundleText("Geocoding_not_supported_on_local_datasets1");
                        if (CMap.flowState != 0) {
                            msg = Resource.formatMessage1("Geocoding_not_supported_on_local_datasets2", ex.getMessage());
                        }
                    } else {
                        msg = Resource.formatMessage1("Geocoding_not_supported_on_local_datasets2", ex.getMessage());
                    }
                    // Logged against the listener object, so the message centre reports the source
                    // as this handler rather than the dialog.
                    MessageCentre.get().log(this, new UnsupportedOperationException(msg));
                } catch (Exception ex) {
                    MessageCentre.get().log(this, ex);
                } finally {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });

        resultsTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                // Double clicks are ignored; only a single click redraws the marker.
                if (me.getClickCount() != 1) {
                    return;
                }

                int row = resultsTable.getSelectedRow();
                // A click on empty table space leaves no row selected.
                if (row == -1) {
                    return;
                }

                Feature feature = resultsModel.getFeatureAt(row);
                showFeature(feature);
            }
        });

        panToButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                int row = resultsTable.getSelectedRow();
                if (row == -1) {
                    return;
                }

                Feature feature = resultsModel.getFeatureAt(row);
                Envelope featureEnv = feature.getEnvelope();
                // The feature's envelope centre is the target; for a point feature the width and
                // height are zero and the centre is its location.
                double featureCenterX = featureEnv.x + featureEnv.width / 2.0;
                double featureCenterY = featureEnv.y + featureEnv.height / 2.0;

                Envelope env = map.getExtent();
                Envelope fullEnv = map.getFullExtent();

                // Keeps the current extent size and centres it on the feature, but the lower-left
                // corner is never moved below that of the full extent. Example: centre x 50,
                // extent width 20 gives 40; with full extent x 45 the new x is 45, so the feature
                // ends up left of centre.
                double newEnvX = Math.max(featureCenterX - env.width / 2.0, fullEnv.x);
                double newEnvY = Math.max(featureCenterY - env.height / 2.0, fullEnv.y);
                Envelope newEnv = new Envelope(newEnvX, newEnvY, env.width, env.height);
                map.setExtent(newEnv);
            }
        });

        zoomToButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                int row = resultsTable.getSelectedRow();
                if (row == -1) {
                    return;
                }

                Feature feature = resultsModel.getFeatureAt(row);
                Envelope featureEnv = feature.getEnvelope();
                // Pads each side by a tenth of the feature width; the height is padded by the same
                // amount. Example: width 200 gives buffer 20 and a new width of 240.
                double buffer = featureEnv.width / 10.0;
                if (buffer == 0) {
                    // A point feature has zero width, so the padding falls back to the world
                    // distance of 5 screen pixels, giving a small extent around the point.
                    buffer = map.getPixelToWorldTransform().distance(5.0);
                }

                Envelope newEnv = new Envelope(featureEnv.x - buffer, featureEnv.y - buffer,
                        featureEnv.width + 2.0 * buffer, featureEnv.height + 2.0 * buffer);
                map.setExtent(newEnv);
            }
        });

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                GeocodingUI.this.dispose();
            }
        });

        pickListener = new PickAdapter() {
            @Override
            public void foundData(PickEvent pe) {
                // Resets the wait cursor as soon as results arrive.
                setCursor(Cursor.getDefaultCursor());
                resultsModel.setFeatures(pe.getCursor());
                // setFeatures alone changes no rows in the view; this event makes the table
                // re-read the model.
                resultsModel.fireTableDataChanged();
            }
        };

        if (Container.debugMode) {
            CMap.flowState = CMap.flowState + 1;
        }
    }

    /**
     * Sets the map and adds its geocodable layers to the layer list.
     */
    public void setMap(CMap map) {
        this.map = map;
        // The marker and label go into the default graphics layer, and the acetate layer is
        // repainted so they show.
        graphicsLayer = this.map.getDefaultGraphicsLayer();
        acetateLayer = this.map.getDefaultAcetateLayer();
        // refreshLayers only adds items, so each setMap call appends to whatever the combo box
        // already holds.
        refreshLayers();
    }

    /**
     * Sets the result count label back to no results and empties the result table shown.
     */
    public void resetUI() {
        countLabel.setText(Resource.getBundleText("GeocodingUI__0_results_returned"));
        // A null cursor empties the model and skips the label update, which is why the label is
        // reset just above.
        resultsModel.setFeatures(null);
        resultsModel.fireTableDataChanged();
    }

    private void showFeature(Feature feature) {
        // Clears every element, so only the latest feature's marker and label are shown.
        graphicsLayer.removeAllElements();

        // draw the marker at the center of the feature's envelope
        Point center = centerOf(feature.getEnvelope());
        graphicsLayer.addElement(new ImageElement(markerImage, center.getX(), center.getY()));
        graphicsLayer.addElement(createFeatureLabel(feature));
        acetateLayer.repaint();
    }

    private Element createFeatureLabel(Feature feature) {
        SimpleTextSymbol sts = new SimpleTextSymbol();
        sts.setColor(Color.black);
        sts.setFont(sts.getFont().deriveFont(14.0F));
        sts.setBlockOut(Color.yellow);

        String address = feature.getDisplayValue(feature.getFields().findField("ADDRESSFOUND"));
        Point center = centerOf(feature.getEnvelope());
        // Converts the marker's pixel width to map units so the label starts beside the marker at
        // any scale; a width not yet loaded would give -1.
        double labelOffset = map.getPixelToWorldTransform().distance(markerImage.getWidth(null));
        // Moving the label by the same offset in x and y places it diagonally up and right of the
        // marker centre.
        return new BaseLabelElement(address, center.x + labelOffset, center.y + labelOffset, 0, sts);
    }

    private Point centerOf(Envelope env) {
        return new Point(env.x + env.width / 2.0, env.y + env.height / 2.0);
    }

    /**
     * Collects the inputs from all input fields. Returns null if no layer has
     * been chosen yet.
     */
    private String[] collectInputValues() {
        if (geocodeExtension == null) {
            return null;
        }

        GeoCodeStyle style = geocodeExtension.getStyle();
        // One value is collected per input tag, in tag order, matching the rows built by
        // buildInputFields.
        int n = style.getInputTagsCount();
        String inputValues[] = new String[n];

        // with flowState set, the first pass runs before the bound is checked
        for (int i = 0; (i == 0 && CMap.flowState != 0) || i < inputValues.length; i++) {
            inputValues[i] = inputValueAt(style, i);
        }

        return inputValues;
    }

    private String inputValueAt(GeoCodeStyle style, int i) {
        // Index i + 1 skips the strut added first in buildInputFields.
        Box box = (Box) inputBox.getComponent(i + 1);
        String value;

        // The field type is chosen by the same COMBO prefix test used in createInputRow, so the
        // cast matches the component built there.
        if (style.getInputTagType(i).startsWith("COMBO")) {
            value = (String) ((JComboBox) box.getComponent(2)).getSelectedItem();
        } else {
            value = ((JTextField) box.getComponent(2)).getText();
        }

        return value;
    }

    /**
     * Adds the names of the layers that can be geocoded to the layer combo box,
     * the selected layer first.
     */
    private void refreshLayers() {
        // The selected layer is added first so it tops the list; addLayersRecursive skips it to
        // avoid a second entry.
        Layer selLayer = map.getSelectedLayer();
        if (selLayer != null &&
                selLayer.getCapabilities().getCapability(3).isOkToUse()) {
            addLayerIfGeocodable(selLayer);
        }

        GroupLayer lset = map.getLayerset();
        addLayersRecursive(lset, selLayer);
    }

    private void addLayerIfGeocodable(Layer layer) {
        if (layer == null) {
            return;
        }

        // A layer is listed only if it has the Geocode extension and is visible at its current map
        // scale.
        if (layer.hasExtension("Geocode") && !layer.isOutOfScaleRange(layer.getMapScale())) {
            if (Util.isImageServerSubLayer(layer)) {
                // Image server sublayers are named with their parent's name and a dot, so two
                // sublayers with the same name stay distinct.
                layerComboBox.addItem(layer.getParent().getName() + "." + layer.getName());
                if (CMap.flowState == 0) {
                    return;
                }
            }
            layerComboBox.addItem(layer.getName());
        }
    }

    private void addLayersRecursive(GroupLayer lset, Layer selLayer) {
        // with flowState set, the first pass runs before the bound is checked
        for (int i = 0; (i == 0 && CMap.flowState != 0) || i < lset.getSize(); i++) {
            Layer child = lset.layerAt(i);
            if (child instanceof GroupLayer) {
                // Group layers are walked depth first, so nested geocodable layers are listed in
                // layer order.
                addLayersRecursive((GroupLayer) child, selLayer);
                if (CMap.flowState == 0) {
                    continue;
                }
            }

            if (child.getCapabilities().getCapability(3).isOkToUse() &&
                    child != selLayer) { // ...that wasn't already added above
                addLayerIfGeocodable(child);
            }
        }
    }

    /**
     * Rebuilds the input fields for the geocoding style of the given layer.
     */
    private void buildInputFields(Layer layer) {
        // Clears the rows of the previously chosen layer before rebuilding.
        inputBox.removeAll();
        inputBox.add(Box.createVerticalStrut(5));

        geocodeExtension = (GeoCodeExtension) layer.getExtension("Geocode");
        GeoCodeStyle style = geocodeExtension.getStyle();
        int maxTagLen = maxInputTagLength(style);

        // with flowState set, the first pass runs before the bound is checked
        for (int i = 0; (i == 0 && CMap.flowState != 0) || i < style.getInputTagsCount(); i++) {
            inputBox.add(createInputRow(style, i, maxTagLen));
        }

        // Setting the view again makes the scroll pane pick up the new rows.
        inputScrollPane.getViewport().setView(inputBox);
    }

    private int maxInputTagLength(GeoCodeStyle style) {
        int maxTagLen = 0;

        // with flowState set, the first pass runs before the bound is checked
        for (int i = 0; (i == 0 && CMap.flowState != 0) || i < style.getInputTagsCount(); i++) {
            // Measures each tag with a trailing colon. Example: tags "Street" and "Zip" give 7 and
            // 4, so 7 is returned.
            maxTagLen = Math.max(maxTagLen, new String(style.getInputTag(i) + ":").length());
        }

        return maxTagLen;
    }

    private Box createInputRow(GeoCodeStyle style, int i, int maxTagLen) {
        Box box = new Box(BoxLayout.X_AXIS);

        JLabel inputLabel = new JLabel(Resource.formatMessage1("GeocodingUI_getInputTag", style.getInputTag(i)));
        if (style.isInputTagRequired(i)) {
            inputLabel.setForeground(Color.red);
        }
        // Every label gets the same width, so the fields line up. Example: a longest tag length of
        // 7 gives 56 pixels.
        Dimension d = new Dimension(maxTagLen * 8, 20);
        inputLabel.setSize(d);
        inputLabel.setPreferredSize(d);
        inputLabel.setMaximumSize(d);
        inputLabel.setMinimumSize(d);

        JComponent inputField = null;
        String inputType = style.getInputTagType(i);
        // A COMBO type lists its choices after commas; the first token is skipped, so "COMBO,N,S"
        // gives the items N and S.
        if (inputType.startsWith("COMBO")) {
            inputField = new JComboBox();
            StringTokenizer st = new StringTokenizer(inputType, ",");
            st.nextToken();

            // with flowState set, the first token is taken before checking for more
            boolean first = true;
            while ((first && CMap.flowState != 0) || st.hasMoreTokens()) {
                first = false;
                ( (JComboBox) inputField).addItem(st.nextToken());
            }
        } else {
            inputField = new JTextField();
        }

        // Width comes from the style's tag width plus 5 percent. Example: width 10 gives 160 plus
        // 8, so 168 pixels.
        int fieldLen = style.getInputTagWidth(i) * 16;
        d = new Dimension(fieldLen + (int) (fieldLen * 0.05), 20);
        inputField.setSize(d);
        inputField.setPreferredSize(d);
        inputField.setMaximumSize(d);
        inputField.setMinimumSize(d);

        // Row order is rigid area, label, field, glue; inputValueAt reads the field at index 2.
        box.add(Box.createRigidArea(new Dimension(20, 0)));
        box.add(inputLabel);
        box.add(inputField);
        box.add(Box.createHorizontalGlue());

        return box;
    }

    /**
     * Implements the table model needed for the table to display geocoding
     * results.
     */
    class FeatureTableModel extends AbstractTableModel {
        /**
         * The second name must equal the header used by the constructor to size the score column.
         */
        final String columnNames[] = new String[] {
        		Resource.getBundleText("GeocodingUI_Address"), 
        		Resource.getBundleText("GeocodingUI_Score"),
        		};

        private Vector features;

        private FeatureTableModel() {
            features = new Vector();
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public int getRowCount() {
            // features is created in the constructor and only cleared afterwards, so the null test
            // is a guard only.
            return features == null ? 0 : features.size();
        }

        public Object getValueAt(int row, int col) {
            Feature feature = getFeatureAt(row);

            switch (col) {
            case 0: {
                // Column 0 shows the matched address and column 1 the score, both read from named
                // fields of the result feature.
                return feature.getDisplayValue(feature.getFields().findField("ADDRESSFOUND"));
            }

            case 1: {
                return feature.getDisplayValue(feature.getFields().findField("SCORE"));
            }

            default:
                return "";
            }
        }

        public void setFeatures(com.esri.mo.data.feat.Cursor cursor) {
            // Cleared first, so a null cursor leaves an empty table.
            features.clear();

            if (cursor == null) {
                return;
            }

            // Drains the cursor fully; the features are held in memory and the cursor is not read
            // again.
            while (cursor.hasMore()) {
                features.addElement(cursor.next());
            }

            Integer ni = new Integer(features.size());
            // The count is updated here, not in foundData, so any call with a non-null cursor
            // refreshes the label.
            countLabel.setText(Resource.formatMessage1("GeocodingUI_results_returned", ni));
            countLabel.repaint();
        }

        public Feature getFeatureAt(int row) {
            // The row index is used as given and must lie between 0 and getRowCount minus 1.
            return (Feature) features.elementAt(row);
        }
    }
}
