/*
 * Builds a split pane with a tree of explorer nodes on the left and a sortable table of that
 * node's entries on the right. The tree calls back into this panel, and displayLayersForNode loads
 * the node's file list into the table model and makes the node the table's current node. A double
 * click in the table turns the current selection into layers and sends them to every registered
 * LayerSelectionListener. The listener list and the table's current node are the state shared
 * across these calls.
 */
package com.esri.cc.cat;

import com.esri.mo.map.dpy.Layer;
import com.esri.mo.ui.sun.TableSorter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreePath;

public class CatPanel extends JComponent {
	private CatTable table;
	private CatTableModel tableModel;
	CatTree tree;
	private boolean localFileSystemViewEnabled = true;
	/**
	 * Stays null until the first listener is added, and notifyLayerSelected returns early while it
	 * is null.
	 */
	private Vector selectionListeners;

	/**
	 * Constructor. Instantiates a CatPanel.
	 */
	public CatPanel() {
		setLayout(new BorderLayout());
		tableModel = new CatTableModel();
		// The table is built on the sorter rather than on the model directly, so header clicks
		// wired in on the next lines reorder the rows.
		TableSorter sorter = new TableSorter(tableModel);

		table = new CatTable(sorter);
		sorter.addMouseListenerToHeaderInTable(table);
		table.setBorder(null);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only double clicks notify listeners; single clicks just change the selection.
				if (e.getClickCount() == 2) {
					notifyLayerSelected();
				}
			}
		});
		JPanel tableholderpanel = new JPanel(new BorderLayout());
		tableholderpanel.setBorder(null);
		tableholderpanel.setBackground(Color.white);
		tableholderpanel.add(new JScrollPane(table), BorderLayout.CENTER);

		tree = new CatTree(new ExplorerTreeNode(CatTree.ROOT_NODE, true), this);
		tree.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				// On focus the first visible row is selected; getPathForRow(0) is null when the
				// tree shows no rows, so the selection is then left alone.
				tree.requestFocus();
				TreePath p = tree.getPathForRow(0);
				if (p != null) {
					tree.setSelectionPath(p);
				}
			}
		});

		JPanel treeholderpanel = new JPanel(new BorderLayout());
		treeholderpanel.setPreferredSize(new Dimension(250, 480));
		treeholderpanel.setBorder(null);
		treeholderpanel.add(new JScrollPane(tree), BorderLayout.CENTER);

		// The divider starts at 200 pixels even though the tree holder asks for a width of 250.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeholderpanel, tableholderpanel);
		splitPane.setBorder(null);
		splitPane.setDividerLocation(200);
		add(splitPane, BorderLayout.CENTER);
	}

	public void addLayerSelectionListener(LayerSelectionListener listener) {
		if (selectionListeners == null) {
			selectionListeners = new Vector();
		}
		selectionListeners.add(listener);
	}

	public Layer[] getSelectedLayers() {
		return table.getSelectedLayers();
	}

	public void displayLayersForNode(ExplorerTreeNode node) {
		Object[][] data = node.getFileList();
		// The rows-deleted event goes out while the old data is still in place, so its range
		// matches the old row count; the data is then replaced and a full change event follows.
		tableModel.fireTableRowsDelete();
		tableModel.setValue(data);
		tableModel.fireTableDataChanged();
		// Set after the data so that getSelectedLayers resolves rows against this node's layer
		// source.
		table.setCurrentNode(node);
	}

	public void refreshSubTree(ExplorerTreeNode node) {
		tree.refreshSubTree(node);

	}

	public void setLocalFileSystemViewEnabled(boolean localFileSystemViewEnabled) {
		this.localFileSystemViewEnabled = localFileSystemViewEnabled;
	}

	public CatTable getCatTable() {
		return table;
	}

	public CatTree getCatTree() {
		return tree;
	}

	final void notifyLayerSelected() {
		if (selectionListeners == null) {
			return;
		}
		// The layers are read once and shared by all listeners, which are called in the order they
		// were added; the array can be null when nothing is selected.
		LayerSelectionEvent e = new LayerSelectionEvent(getSelectedLayers());
		for (int i = 0; i < selectionListeners.size(); i++) {
			((LayerSelectionListener) selectionListeners.elementAt(i)).layersSelected(e);
		}
	}

	private static class WhiteTitledBorder extends TitledBorder {		
		private final CatPanel owner;

		WhiteTitledBorder(final CatPanel owner, final Border etchedBorder, final String title, final int justificationDefault, final int positionBelowTop) {
			super(etchedBorder, title, justificationDefault, positionBelowTop);
			this.owner = owner;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.border.TitledBorder#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
		 */
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
			/*
			 * Fill the area inside the insets with white before painting the border.
			 */
			g.setColor(Color.white);
			Insets insets = getBorderInsets(c);
			int top = insets.top;
			int left = insets.left;
			int right = insets.right;
			int bottom = insets.bottom;
			// For example, insets of 20 top and 2 on the other sides with w=100 and h=50 fill a
			// rectangle at (x+2, y+20) of size 96 by 28.
			g.fillRect(x + left, y + top,
			w - (left + right),
			h - (top + bottom));
		    super.paintBorder(c, g, x, y, w, h);

		}
	}
}
