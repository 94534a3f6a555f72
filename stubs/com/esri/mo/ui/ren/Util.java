// Stand-in for the map library's ui.ren.Util, written from this project's calls.
package com.esri.mo.ui.ren;

import java.io.File;

public class Util {
    public static boolean isUnix() {
        return File.separatorChar == '/';
    }

    public static boolean isWindows() {
        return File.separatorChar == '\\';
    }
}
