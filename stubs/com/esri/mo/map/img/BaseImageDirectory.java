// Stand-in for the map library's BaseImageDirectory, written from this project's calls.
package com.esri.mo.map.img;

import java.io.File;
import java.util.Arrays;
import javax.imageio.ImageIO;

/** The images of a folder: the files whose extension an installed image reader knows. */
public class BaseImageDirectory {
    /** Whether files with this extension (no dot) are left out of an image folder's list. */
    public static boolean isHidden(String extension) {
        return Arrays.stream(ImageIO.getReaderFileSuffixes()).noneMatch(extension::equalsIgnoreCase);
    }

    /** The names of the image files in the folder, sorted. */
    static String[] list(File dir) {
        String[] names = dir.list((d, n) -> n.lastIndexOf('.') > 0 && !isHidden(n.substring(n.lastIndexOf('.') + 1))
                && new File(d, n).isFile());
        if (names == null) return new String[0];
        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }
}
