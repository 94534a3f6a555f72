// Stand-in for the map library's GNFileDialog, written from this project's calls.
package com.esri.mo.ui.gn;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Asks for the web browser program and keeps it as WebBrowser in ~/aimsclient.properties,
 * the file the help and portal windows read it from.
 */
public class GNFileDialog extends JDialog {
    public GNFileDialog(Frame owner, boolean modal, String title) {
        super(owner, title, modal);
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Web browser");
        chooser.addActionListener(e -> {
            if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) save(chooser.getSelectedFile());
            dispose();
        });
        add(chooser);
        pack();
        setLocationRelativeTo(owner);
    }

    private void save(File browser) {
        File file = new File(System.getProperty("user.home"), "aimsclient.properties");
        Properties props = new Properties();
        try {
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    props.load(in);
                }
            }
            props.setProperty("WebBrowser", browser.getPath());
            try (OutputStream out = new FileOutputStream(file)) {
                props.store(out, null);
            }
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
