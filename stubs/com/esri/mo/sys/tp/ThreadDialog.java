// Stand-in for the map library's ThreadDialog, written from this project's calls.
package com.esri.mo.sys.tp;

import java.awt.BorderLayout;
import java.awt.Font;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Lists the running threads of this program; Refresh lists them again. */
public class ThreadDialog extends JDialog {
    private final JTextArea text = new JTextArea(20, 60);

    public ThreadDialog() {
        setTitle("Threads");
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        add(new JScrollPane(text), BorderLayout.CENTER);
        JButton refresh = new JButton("Refresh");
        refresh.addActionListener(e -> showThreads());
        add(refresh, BorderLayout.SOUTH);
        showThreads();
        pack();
    }

    private void showThreads() {
        StringBuilder sb = new StringBuilder();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            sb.append(String.format("%-40s %-14s prio %d%s%n", t.getName(), t.getState(), t.getPriority(), t.isDaemon() ? " daemon" : ""));
        }
        text.setText(sb.toString());
    }
}
