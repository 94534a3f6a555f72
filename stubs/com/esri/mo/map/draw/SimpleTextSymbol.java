// Stand-in for the map library's SimpleTextSymbol, written from this project's calls.
package com.esri.mo.map.draw;

import java.awt.Color;
import java.awt.Font;

/** Text colour, font and the colour of the box behind the text (null for none). */
public class SimpleTextSymbol implements Symbol {
    private Color color = Color.black, blockOut;
    private Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

    public SimpleTextSymbol() {
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Color getBlockOut() {
        return blockOut;
    }

    public void setBlockOut(Color blockOut) {
        this.blockOut = blockOut;
    }
}
