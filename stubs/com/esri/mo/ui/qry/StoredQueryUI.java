// Stand-in for the map library's StoredQueryUI, written from this project's calls.
package com.esri.mo.ui.qry;

import com.esri.mo.data.feat.BaseQueryFilter;
import com.esri.mo.data.feat.BaseSelectionSet;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.ext.StoredQuery;
import com.esri.mo.map.ext.StoredQueryExtension;
import com.esri.mo.ui.bean.Map;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the selected layer and its stored queries; the chosen query's where clause goes into the
 * where field, and Execute selects the layer's features by the where clause, through the layer's
 * StoredQuery extension when it has one.
 */
public class StoredQueryUI extends JDialog {
    private final JComboBox<String> queries = new JComboBox<>();
    private final JLabel layerName = new JLabel(" "), status = new JLabel(" ");
    private final JTextField where = new JTextField(25);
    private final List<StoredQuery> listed = new ArrayList<>();
    private Map map;
    private Layer layer;

    public StoredQueryUI(Frame owner) {
        super(owner, "Stored Query");
        JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
        p.add(new JLabel("Layer"));
        p.add(layerName);
        p.add(new JLabel("Stored queries"));
        p.add(queries);
        p.add(new JLabel("Where"));
        p.add(where);
        JButton run = new JButton("Execute");
        p.add(run);
        p.add(status);
        add(p);
        run.addActionListener(e -> run());
        where.addActionListener(e -> run());
        queries.addActionListener(e -> {
            if (queries.getSelectedIndex() >= 0) where.setText(listed.get(queries.getSelectedIndex()).getWhereClause());
        });
        pack();
        setLocationRelativeTo(owner);
    }

    public void resetUI() {
        where.setText("");
        status.setText(" ");
    }

    public void clearComboBox() {
        queries.removeAllItems();
        listed.clear();
    }

    public void setMap(Map map) {
        this.map = map;
    }

    public void setSelectedLayer(Layer layer) {
        this.layer = layer;
        layerName.setText(layer == null ? " " : layer.getName());
        if (layer != null && layer.hasExtension("StoredQuery")) {
            for (StoredQuery q : ((StoredQueryExtension) layer.getExtension("StoredQuery")).getStoredQueries()) {
                listed.add(q);
                queries.addItem(q.getName());
            }
        }
    }

    private void run() {
        if (!(layer instanceof FeatureLayer l)) {
            status.setText("Select a feature layer");
            return;
        }
        BaseQueryFilter filter = new BaseQueryFilter();
        filter.setWhereClause(where.getText());
        try {
            SelectionSet found = l.hasExtension("StoredQuery")
                    ? new BaseSelectionSet(l.getFeatureClass(), ((StoredQueryExtension) l.getExtension("StoredQuery")).query(filter))
                    : l.select(filter);
            l.setSelectionSet(found);
            map.redraw();
            status.setText(found.size() + " selected");
        } catch (IOException | IllegalArgumentException ex) {
            status.setText(ex.getMessage());
        }
    }
}
