// Stand-in for the map library's Print dialog, written from this project's calls.
package com.esri.mo.ui.bean;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Asks for a title, then prints it above the map (and the table of contents at its left) on one page. */
public class Print extends JDialog implements Printable {
  private final JTextField title = new JTextField(30);
  private Map map;
  private Toc toc;

  public Print() {
    setTitle("Print");
    setModal(true);
    JPanel fields = new JPanel(new FlowLayout());
    fields.add(new JLabel("Title:"));
    fields.add(title);
    JButton print = new JButton("Print...");
    JButton cancel = new JButton("Cancel");
    print.addActionListener(e -> {
      dispose();
      PrinterJob job = PrinterJob.getPrinterJob();
      job.setPrintable(this);
      try {
        if (job.printDialog()) {
          job.print();
        }
      } catch (PrinterException ex) {
        JOptionPane.showMessageDialog(map, ex.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
      }
    });
    cancel.addActionListener(e -> dispose());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(print);
    buttons.add(cancel);
    add(fields, BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);
    pack();
  }

  public void setMap(Map map) {
    this.map = map;
  }

  public void setToc(Toc toc) {
    this.toc = toc;
  }

  public void doPrint() {
    setLocationRelativeTo(map);
    setVisible(true);
  }

  public int print(Graphics g, PageFormat page, int index) {
    if (index > 0 || map == null) {
      return NO_SUCH_PAGE;
    }
    Graphics2D g2 = (Graphics2D) g;
    g2.translate(page.getImageableX(), page.getImageableY());
    double w = page.getImageableWidth(), h = page.getImageableHeight();
    int top = 0;
    if (!title.getText().isEmpty()) {
      top = g2.getFontMetrics().getHeight() + 6;
      g2.drawString(title.getText(), 0, g2.getFontMetrics().getAscent());
    }
    double left = 0;
    if (toc != null && toc.getWidth() > 0) {
      left = Math.min(w / 4, toc.getWidth());
      paint(g2, toc, 0, top, left, h - top);
    }
    paint(g2, map, left + 6, top, w - left - 6, h - top);
    return PAGE_EXISTS;
  }

  /** Paints the component scaled to fit the box, keeping its shape. */
  private static void paint(Graphics2D g, Component c, double x, double y, double w, double h) {
    double s = Math.min(w / Math.max(c.getWidth(), 1), h / Math.max(c.getHeight(), 1));
    Graphics2D cg = (Graphics2D) g.create();
    cg.translate(x, y);
    cg.scale(s, s);
    cg.clipRect(0, 0, c.getWidth(), c.getHeight());
    c.printAll(cg);
    cg.dispose();
  }
}
