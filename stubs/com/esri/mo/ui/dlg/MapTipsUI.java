// Stand-in for the map library's MapTipsUI, written from this project's calls.
package com.esri.mo.ui.dlg;

import com.esri.mo.data.feat.Field;
import com.esri.mo.data.feat.Fields;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.ui.bean.Map;
import com.esri.mo.ui.cmn.Util;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** Chooses, for a feature layer of the map, the field shown as its map tip (or none). */
public class MapTipsUI extends JDialog {
    private static final String NONE = "(none)";
    private final Map map;
    private final JComboBox<String> layers, fields = new JComboBox<>();

    public MapTipsUI(Map map) {
        super((Frame) SwingUtilities.getAncestorOfClass(Frame.class, map), "Map Tips");
        this.map = map;
        layers = new JComboBox<>(map.getAllFeatureLayerNames());
        layers.addActionListener(e -> showFields());
        JButton apply = new JButton("Apply");
        apply.addActionListener(e -> apply());
        JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
        p.add(new JLabel("Layer"));
        p.add(layers);
        p.add(new JLabel("Map tip field"));
        p.add(fields);
        p.add(apply);
        add(p);
        showFields();
        pack();
        setLocationRelativeTo(getOwner());
    }

    private FeatureLayer layer() {
        Object name = layers.getSelectedItem();
        return name == null ? null : (FeatureLayer) map.getLayer((String) name);
    }

    private void showFields() {
        fields.removeAllItems();
        FeatureLayer l = layer();
        if (l == null) return;
        fields.addItem(NONE);
        for (String name : Util.getNonShapeFieldNames(l.getFeatureClass())) fields.addItem(name);
        fields.setSelectedItem(l.getMapTipField() == null ? NONE : l.getMapTipField().getName());
    }

    private void apply() {
        FeatureLayer l = layer();
        if (l == null) return;
        Fields all = l.getFeatureClass().getFields();
        int i = all.findField(String.valueOf(fields.getSelectedItem()));
        Field field = NONE.equals(fields.getSelectedItem()) || i < 0 ? null : all.getField(i);
        l.setMapTipField(field);
    }
}
