// Stand-in for the map library's Environment, written from this project's calls.
package com.esri.mo.util;

import com.esri.mo.axl.map.EnvironmentElement;
import com.sun.xml.tree.XmlDocument;
import java.awt.Color;
import java.awt.Font;
import java.util.Locale;

/** Locale, font, font colour and the coordinate separators of a project (ENVIRONMENT element). */
public class Environment {
    private Locale locale = Locale.getDefault();
    private Font font;
    private Color fontColor;
    private String coordSeparator = " ", tupleSeparator = ";";

    public Environment() {
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setFontColor(Color color) {
        fontColor = color;
    }

    public String getCoordSeparator() {
        return coordSeparator;
    }

    public String getTupleSeparator() {
        return tupleSeparator;
    }

    /** ENVIRONMENT with attributes locale, coordseparator, tupleseparator (and font, fontsize when a font is set). */
    public EnvironmentElement toAXL(XmlDocument doc) {
        EnvironmentElement e = new EnvironmentElement();
        e.setAttribute("locale", locale.toString());
        e.setAttribute("coordseparator", coordSeparator);
        e.setAttribute("tupleseparator", tupleSeparator);
        if (font != null) {
            e.setAttribute("font", font.getFamily());
            e.setAttribute("fontsize", String.valueOf(font.getSize()));
        }
        return e;
    }

    /** Reads what toAXL writes; absent attributes keep their current value (e may be null). */
    public void fromAXL(EnvironmentElement e) {
        if (e == null) return;
        String[] l = e.getAttribute("locale").split("_");
        if (!l[0].isEmpty()) locale = new Locale(l[0], l.length > 1 ? l[1] : "", l.length > 2 ? l[2] : "");
        if (!e.getAttribute("coordseparator").isEmpty()) coordSeparator = e.getAttribute("coordseparator");
        if (!e.getAttribute("tupleseparator").isEmpty()) tupleSeparator = e.getAttribute("tupleseparator");
        if (!e.getAttribute("font").isEmpty()) {
            font = new Font(e.getAttribute("font"), Font.PLAIN, Integer.parseInt(e.getAttribute("fontsize")));
        }
    }
}
