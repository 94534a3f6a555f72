// Stand-in for the map library's SplashWindow, written from this project's calls.
package com.esri.mo.ui.cmn;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

public class SplashWindow {
    /** Top-left corner that centres a window of this size on the screen. */
    public static Point getCentralLocation(int width, int height) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new Point(Math.max(0, (screen.width - width) / 2), Math.max(0, (screen.height - height) / 2));
    }
}
