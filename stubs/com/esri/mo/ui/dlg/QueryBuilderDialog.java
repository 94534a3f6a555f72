// Stand-in for the map library's QueryBuilderDialog, written from this project's calls.
package com.esri.mo.ui.dlg;

import com.esri.mo.data.feat.BaseQueryFilter;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.ui.bean.Map;
import com.esri.mo.ui.cmn.Util;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * Selects the features of a layer by a typed where clause, or says why the clause does not fit
 * the layer; a double-click on a field name puts the name into the clause.
 */
public class QueryBuilderDialog extends JDialog {
    private final Map map;
    private FeatureLayer layer;
    private final JList<String> fields = new JList<>();
    private final JTextArea where = new JTextArea(5, 30);
    private final JLabel status = new JLabel(" ");

    public QueryBuilderDialog(Frame owner, Map map, FeatureLayer layer) {
        super(owner);
        this.map = map;
        fields.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && fields.getSelectedValue() != null) where.replaceSelection("\"" + fields.getSelectedValue() + "\" ");
            }
        });
        add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(fields), new JScrollPane(where)), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        JButton run = new JButton("Execute");
        run.addActionListener(e -> run());
        south.add(run, BorderLayout.WEST);
        south.add(status, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        setFeatureLayer(layer);
        pack();
        setLocationRelativeTo(owner);
    }

    public FeatureLayer getFeatureLayer() {
        return layer;
    }

    public void setFeatureLayer(FeatureLayer layer) {
        this.layer = layer;
        setTitle("Query Builder - " + layer.getName());
        fields.setListData(Util.getNonShapeFieldNames(layer.getFeatureClass()));
        status.setText(" ");
    }

    private void run() {
        BaseQueryFilter filter = new BaseQueryFilter();
        filter.setWhereClause(where.getText());
        SelectionSet found;
        try {
            found = layer.select(filter);
        } catch (IllegalArgumentException e) {
            status.setText(e.getMessage());
            return;
        }
        layer.setSelectionSet(found);
        map.redraw();
        status.setText(found.size() + " selected");
    }
}
