// Stand-in for the map library's MessageBox, written from this project's calls.
package com.esri.mo.ui.dlg;

import java.awt.Component;
import javax.swing.JOptionPane;

public class MessageBox {
    public static void showMessageDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message);
    }

    /** type is a JOptionPane message type (2 = warning). */
    public static void showMessageDialog(Component parent, String message, String title, int type) {
        JOptionPane.showMessageDialog(parent, message, title, type);
    }
}
