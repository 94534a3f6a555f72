// Stand-in for the map library's MemoryMonitor, written from this project's calls.
package com.esri.mo.ui.sun;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import javax.swing.JPanel;
import javax.swing.Timer;

/** Draws the Java heap in use against the heap size, once a second while shown. */
public class MemoryMonitor extends JPanel {
    private final Timer timer = new Timer(1000, e -> repaint());

    public MemoryMonitor() {
        setPreferredSize(new Dimension(220, 80));
        setBackground(Color.black);
    }

    public void addNotify() {
        super.addNotify();
        timer.start();
    }

    public void removeNotify() {
        timer.stop();
        super.removeNotify();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Runtime rt = Runtime.getRuntime();
        long total = rt.totalMemory(), used = total - rt.freeMemory();
        int w = getWidth() - 20, h = getHeight() - 40;
        g.setColor(Color.darkGray);
        g.fillRect(10, 10, w, h);
        g.setColor(Color.green);
        g.fillRect(10, 10, (int) (w * used / Math.max(1, total)), h);
        g.drawString((used >> 10) + "K used of " + (total >> 10) + "K", 10, getHeight() - 12);
    }
}
