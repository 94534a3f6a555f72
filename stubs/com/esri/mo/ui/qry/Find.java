// Stand-in for the map library's Find, written from this project's calls.
package com.esri.mo.ui.qry;

import com.esri.mo.data.feat.BaseQueryFilter;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.ui.bean.Map;
import com.esri.mo.ui.cmn.Util;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Selects the features of a map layer whose chosen field contains the typed text. */
public class Find extends JDialog {
    private final JComboBox<String> layers = new JComboBox<>(), fields = new JComboBox<>();
    private final JTextField text = new JTextField(20);
    private final JLabel status = new JLabel(" ");
    private Map map;

    public Find(Frame owner) {
        super(owner, "Find");
        JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
        p.add(new JLabel("Layer"));
        p.add(layers);
        p.add(new JLabel("Field"));
        p.add(fields);
        p.add(new JLabel("Text"));
        p.add(text);
        JButton find = new JButton("Find");
        p.add(find);
        p.add(status);
        add(p);
        layers.addActionListener(e -> {
            FeatureLayer l = layer();
            fields.setModel(new DefaultComboBoxModel<>(l == null ? new String[0] : Util.getNonShapeFieldNames(l.getFeatureClass())));
        });
        find.addActionListener(e -> find());
        text.addActionListener(e -> find());
        pack();
        setLocationRelativeTo(owner);
    }

    public void resetUI() {
        text.setText("");
        status.setText(" ");
    }

    /** Lists the map's feature layers, the given one (else the first) chosen with its fields. */
    public void setMap(Map map, Layer selected) {
        this.map = map;
        layers.setModel(new DefaultComboBoxModel<>(map.getAllFeatureLayerNames()));
        layers.setSelectedItem(selected instanceof FeatureLayer ? selected.getName() : layers.getSelectedItem());
    }

    private FeatureLayer layer() {
        Object name = layers.getSelectedItem();
        return name == null ? null : (FeatureLayer) map.getLayer((String) name);
    }

    private void find() {
        FeatureLayer l = layer();
        if (l == null || fields.getSelectedItem() == null) return;
        BaseQueryFilter filter = new BaseQueryFilter();
        filter.setWhereClause("\"" + fields.getSelectedItem() + "\" LIKE '%" + text.getText().replace("'", "''") + "%'");
        SelectionSet found;
        try {
            found = l.select(filter);
        } catch (IllegalArgumentException e) {
            status.setText(e.getMessage());
            return;
        }
        l.setSelectionSet(found);
        map.redraw();
        status.setText(found.size() + " found");
    }
}
