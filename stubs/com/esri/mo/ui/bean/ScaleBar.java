// Stand-in for the map library's ScaleBar, written from this project's calls.
package com.esri.mo.ui.bean;

import com.esri.mo.axl.ui.ScaleBarElement;
import com.esri.mo.util.Units;
import com.sun.xml.tree.XmlDocument;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.text.DecimalFormat;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JPanel;

/**
 * Shows the scale of a Map: a bar of a round length in the scale units (miles, feet, metres or
 * kilometres) and how much ground one screen unit (inch or centimetre) covers.
 */
public class ScaleBar extends JPanel {
  /** Unit names by com.esri.mo.util.Units code. */
  private static final String[] NAMES = {"", "Inches", "Centimeters", "Feet", "Miles", "Meters", "Kilometers"};
  private final Runnable follow = this::repaint;
  private Map map;
  private int scaleUnits = 4, screenUnits = 1;

  public ScaleBar() {
    setPreferredSize(new Dimension(200, 46));
  }

  public void setMap(Map m) {
    map = Map.rebind(map, m, follow);
    repaint();
  }

  /** A right-click menu with the scale and screen units. */
  public void setPopupMenu() {
    JPopupMenu popup = new JPopupMenu();
    popup.add(constructScaleUnitsMenu(false));
    popup.add(constructScreenUnitsMenu(false));
    setComponentPopupMenu(popup);
  }

  /** Miles, feet, meters, kilometers; the flag asks for nothing more here. */
  public JMenu constructScaleUnitsMenu(boolean create) {
    return unitsMenu("Scale Units", new int[] {4, 3, 5, 6}, true);
  }

  /** Inches, centimeters; the flag asks for nothing more here. */
  public JMenu constructScreenUnitsMenu(boolean create) {
    return unitsMenu("Screen Units", new int[] {1, 2}, false);
  }

  private JMenu unitsMenu(String title, int[] codes, boolean scale) {
    JMenu menu = new JMenu(title);
    ButtonGroup group = new ButtonGroup();
    for (int code : codes) {
      JCheckBoxMenuItem item = new JCheckBoxMenuItem(NAMES[code], code == (scale ? scaleUnits : screenUnits));
      item.addActionListener(e -> {
        if (scale) {
          scaleUnits = code;
        } else {
          screenUnits = code;
        }
        repaint();
      });
      group.add(item);
      menu.add(item);
    }
    return menu;
  }

  public ScaleBarElement toAXL(XmlDocument doc) {
    ScaleBarElement e = (ScaleBarElement) doc.createElement("SCALEBAR");
    e.setAttribute("scaleunits", NAMES[scaleUnits]);
    e.setAttribute("screenunits", NAMES[screenUnits]);
    return e;
  }

  public void fromAXL(ScaleBarElement e) {
    int scale = Units.stringUnitToInt(e.getScaleUnits()), screen = Units.stringUnitToInt(e.getScreenUnits());
    scaleUnits = scale >= 3 && scale <= 6 ? scale : scaleUnits;
    screenUnits = screen == 1 || screen == 2 ? screen : screenUnits;
    repaint();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    double metersPerPixel = map == null ? 0 : Units.convert(map.unitsPerPixel(), map.getMapUnit(), 5);
    if (metersPerPixel <= 0) {
      return;
    }
    String unit = NAMES[scaleUnits].toLowerCase();
    double most = Units.convert(metersPerPixel * getWidth() * 0.5, 5, scaleUnits);
    double step = Math.pow(10, Math.floor(Math.log10(most)));
    double length = most >= 5 * step ? 5 * step : most >= 2 * step ? 2 * step : step;
    int pixels = (int) Math.round(Units.convert(length, scaleUnits, 5) / metersPerPixel);
    int y = 8, x = 8;
    g.setColor(Color.black);
    g.fillRect(x, y, pixels / 2, 5);
    g.drawRect(x, y, pixels, 5);
    int base = y + 6 + g.getFontMetrics().getAscent();
    g.drawString("0", x, base);
    g.drawString(new DecimalFormat("#,##0.###").format(length) + " " + unit, x + pixels, base);
    double perScreenUnit = Units.convert(Units.convert(1, screenUnits, 5) / Map.PIXEL_METERS * metersPerPixel, 5, scaleUnits);
    g.drawString(String.format("1 %s = %.4g %s   (1:%,.0f)", NAMES[screenUnits].toLowerCase().replaceAll("e?s$", ""),
        perScreenUnit, unit, map.getScale()), x, base + g.getFontMetrics().getHeight());
  }
}
