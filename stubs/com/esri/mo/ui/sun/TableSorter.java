// Stand-in for the map library's TableSorter, written from this project's calls.
package com.esri.mo.ui.sun;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows another table model with its rows sorted by the column last clicked in the header
 * (a second click on it reverses the order). Columns are passed through unchanged, those past
 * the last visible one included.
 */
public class TableSorter extends AbstractTableModel {
    private final TableModel model;
    private Integer[] rows;
    private int column = -1;
    private boolean ascending = true;

    public TableSorter(TableModel model) {
        this.model = model;
        model.addTableModelListener(e -> resort());
    }

    public void addMouseListenerToHeaderInTable(JTable table) {
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int c = table.convertColumnIndexToModel(table.getColumnModel().getColumnIndexAtX(e.getX()));
                if (c < 0) return;
                ascending = c != column || !ascending;
                column = c;
                resort();
            }
        });
    }

    private void resort() {
        rows = null;
        fireTableDataChanged();
    }

    private int row(int r) {
        int n = model.getRowCount();
        if (rows == null || rows.length != n) {
            rows = new Integer[n];
            for (int i = 0; i < n; i++) rows[i] = i;
            if (column >= 0) {
                Comparator<Integer> byValue = (a, b) -> compare(model.getValueAt(a, column), model.getValueAt(b, column));
                Arrays.sort(rows, ascending ? byValue : byValue.reversed());
            }
        }
        return rows[r];
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof Comparable && !(a instanceof String) && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        return a.toString().compareToIgnoreCase(b.toString());
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int c) {
        return model.getColumnName(c);
    }

    public Class<?> getColumnClass(int c) {
        return model.getColumnClass(c);
    }

    public Object getValueAt(int r, int c) {
        return model.getValueAt(row(r), c);
    }
}
