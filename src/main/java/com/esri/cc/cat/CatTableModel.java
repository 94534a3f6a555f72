/*
 * Holds rows as a two-dimensional array under two localized column titles. setValue swaps the
 * array without firing events, so callers fire them.
 */
package com.esri.cc.cat;

import com.esri.ae.Resource;

import javax.swing.table.AbstractTableModel;

public class CatTableModel extends AbstractTableModel {
	public static final String[] columnNames = {Resource.getBundleText("Name"), Resource.getBundleText("Type")};
	private Object[][] data = new Object[0][];


	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		if (data != null) {
			return data.length;
		} else {
			return 0;
		}
	}

	public Object getValueAt(int row, int col) {
		// At index 2, a null value or one that prints as "0" is returned as an empty string.
		if (col == 2 && data[row][col] == null) {
			return "";
		} else if (col == 2 && data[row][col].toString().equals("0")) {
			return "";
		} else {
			return data[row][col];
		}
	}
	
    public String getColumnName(int column) {
	return columnNames[column];
    }
	
    public Class getColumnClass(int c) {
    	if (c < 3) {
    		// The class is taken from row 0, so at least one row with a non-null value is needed.
    		return getValueAt(0, c).getClass();
    	} else {
    		return super.getColumnClass(c);
    	}
    }    

	public void setValue(Object[][] value) {
		data = value;
	}

	public void fireTableDataChanged() {
		super.fireTableDataChanged();
	}

	public void fireTableRowsDelete() {
		if (this.getRowCount() > 0) {
			super.fireTableRowsDeleted(0, this.getRowCount() - 1);
			// Cleared after the event; getRowCount treats null as zero rows.
			data = null;
		}
	}
}
