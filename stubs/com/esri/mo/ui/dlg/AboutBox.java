// Stand-in for the map library's AboutBox, written from this project's calls.
package com.esri.mo.ui.dlg;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.net.URL;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Shows the product's image (a class-path resource), name, version and build. */
public class AboutBox extends JDialog {
    public AboutBox(Frame owner, String title, boolean modal, String imagePath, String product, String version, String build) {
        super(owner, title, modal);
        URL image = imagePath == null ? null : AboutBox.class.getResource(imagePath);
        if (image != null) add(new JLabel(new ImageIcon(image)), BorderLayout.NORTH);
        JPanel text = new JPanel(new GridLayout(0, 1));
        text.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
        text.add(new JLabel(product));
        text.add(new JLabel("Version " + version));
        text.add(new JLabel("Build " + build));
        add(text, BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> dispose());
        JPanel south = new JPanel();
        south.add(ok);
        add(south, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }
}
