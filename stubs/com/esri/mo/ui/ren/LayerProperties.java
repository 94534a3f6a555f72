// Stand-in for the map library's LayerProperties, written from this project's calls.
package com.esri.mo.ui.ren;

import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.map.dpy.DatasetLayer;
import com.esri.mo.ui.bean.Map;
import com.esri.mo.ui.bean.Toc;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Shows a layer's name, visibility, extent and scale range; OK writes the edits back to the
 * layer and redraws the map and the table of contents.
 */
public class LayerProperties extends JDialog {
    private final JTabbedPane tabs = new JTabbedPane();
    private final JTextField name = new JTextField(20), minScale = new JTextField(12), maxScale = new JTextField(12);
    private final JCheckBox visible = new JCheckBox("Visible");
    private final JLabel extent = new JLabel(" ");
    private final JButton currentScale = new JButton("Use current scale as minimum");
    private final JPanel scalePanel = new JPanel(new GridLayout(0, 2, 4, 4));
    private Map map;
    private Toc toc;
    private DatasetLayer layer;

    public LayerProperties(Frame owner) {
        super(owner, "Layer Properties");
        JPanel general = new JPanel(new GridLayout(0, 2, 4, 4));
        general.add(new JLabel("Name"));
        general.add(name);
        general.add(visible);
        general.add(extent);
        scalePanel.add(new JLabel("Minimum scale (0 = none)"));
        scalePanel.add(minScale);
        scalePanel.add(new JLabel("Maximum scale (empty = none)"));
        scalePanel.add(maxScale);
        scalePanel.add(currentScale);
        currentScale.addActionListener(e -> minScale.setText(String.valueOf(map.getScale())));
        tabs.addTab("General", general);
        tabs.addTab("Scale", scalePanel);
        add(tabs, BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> apply());
        JPanel south = new JPanel();
        south.add(ok);
        add(south, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setMap(Map map) {
        this.map = map;
    }

    public void setToc(Toc toc) {
        this.toc = toc;
    }

    public void setLayer(DatasetLayer layer) {
        this.layer = layer;
        setTitle("Layer Properties - " + layer.getName());
        name.setText(layer.getName());
        visible.setSelected(layer.isVisible());
        Envelope e = layer.getExtent();
        extent.setText(e == null ? " " : String.format("%.4g, %.4g to %.4g, %.4g", e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY()));
        minScale.setText(String.valueOf(layer.getMinimumScale()));
        maxScale.setText(layer.getMaximumScale() == Double.MAX_VALUE ? "" : String.valueOf(layer.getMaximumScale()));
    }

    /** Shows tab number index first. */
    public void setIndex(int index) {
        if (index >= 0 && index < tabs.getTabCount()) tabs.setSelectedIndex(index);
    }

    public void setShowScaleButton(boolean show) {
        currentScale.setVisible(show);
    }

    /** Takes the scale range page away. */
    public void removeScaleRenderer() {
        tabs.remove(scalePanel);
    }

    private void apply() {
        try {
            layer.setName(name.getText());
            layer.setVisible(visible.isSelected());
            if (tabs.indexOfComponent(scalePanel) >= 0) {
                layer.setMinimumScale(minScale.getText().isBlank() ? 0 : Double.parseDouble(minScale.getText()));
                layer.setMaximumScale(maxScale.getText().isBlank() ? Double.MAX_VALUE : Double.parseDouble(maxScale.getText()));
            }
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Not a number: " + ex.getMessage());
            return;
        }
        map.redraw();
        if (toc != null) toc.refresh();
        dispose();
    }
}
