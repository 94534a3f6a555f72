// Stand-in for the map library's Identify, written from this project's calls.
package com.esri.mo.ui.qry;

import com.esri.mo.data.feat.Feature;
import com.esri.mo.data.feat.FeatureClass;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.ui.bean.Map;
import com.esri.mo.ui.cmn.Util;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Iterator;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Lists the attributes of the features it is given, one row per feature. */
public class Identify extends JDialog {
    private final DefaultTableModel rows = new DefaultTableModel() {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable table = new JTable(rows);
    private final JLabel header = new JLabel(" ");

    public Identify(Frame owner) {
        super(owner, "Identify");
        add(header, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        setSize(500, 300);
        setLocationRelativeTo(owner);
    }

    /** The results name their layer, so the map is not needed here. */
    public void setMap(Map map) {
    }

    public void resetUI() {
        table.clearSelection();
    }

    public void setResults(FeatureLayer layer, SelectionSet selection) {
        FeatureClass fc = layer.getFeatureClass();
        String[] names = Util.getNonShapeFieldNames(fc);
        rows.setDataVector(new Object[0][], names);
        if (selection != null) {
            for (Iterator it = selection.iterator(); it.hasNext();) {
                Feature f = (Feature) fc.getData((Comparable) it.next());
                if (f == null) continue;
                Object[] row = new Object[names.length];
                for (int i = 0; i < names.length; i++) row[i] = f.getDisplayValue(f.getFields().findField(names[i]));
                rows.addRow(row);
            }
        }
        header.setText(layer.getName() + ": " + rows.getRowCount() + " feature(s)");
    }
}
