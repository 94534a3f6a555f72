// Stand-in for the map library's BaseImageFile, written from this project's calls.
package com.esri.mo.map.img;

import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.data.feat.Dataset;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * An image file and where it lies on the map: from its world file (same name with .wld or the
 * extension's first and last letters plus "w", e.g. .jgw, .tfw, .pgw) when there is one, else
 * one map unit per pixel with the top left corner at (0, height).
 */
public class BaseImageFile implements Dataset {
    private final File file;
    private BufferedImage image;
    private double[] world;

    public BaseImageFile(File file) {
        this.file = file;
    }

    public String getPath() {
        return file.getPath();
    }

    public synchronized BufferedImage getImage() throws IOException {
        if (image == null) {
            image = ImageIO.read(file);
            if (image == null) throw new IOException("Not a readable image: " + file);
        }
        return image;
    }

    /** The world file's six numbers: x size, two rotations, -y size, x and y of the top left pixel centre. */
    public synchronized double[] getWorld() throws IOException {
        if (world != null) return world;
        BufferedImage img = getImage();
        world = new double[] {1, 0, 0, -1, 0.5, img.getHeight() - 0.5};
        String name = file.getName(), base = name.substring(0, name.lastIndexOf('.'));
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String wext = ext.length() >= 2 ? "" + ext.charAt(0) + ext.charAt(ext.length() - 1) + "w" : "w";
        for (String w : new String[] {wext, ext + "w", "wld"}) {
            for (File f : new File[] {new File(file.getParentFile(), base + "." + w),
                    new File(file.getParentFile(), base + "." + w.toUpperCase())}) {
                if (!f.isFile()) continue;
                List<String> lines = Files.readAllLines(f.toPath());
                for (int i = 0; i < 6; i++) world[i] = Double.parseDouble(lines.get(i).trim());
                return world;
            }
        }
        return world;
    }

    /** The map extent the image covers (rotation ignored). */
    public Envelope getExtent() throws IOException {
        double[] w = getWorld();
        BufferedImage img = getImage();
        double x0 = w[4] - w[0] / 2, y0 = w[5] - w[3] / 2;
        double x1 = x0 + w[0] * img.getWidth(), y1 = y0 + w[3] * img.getHeight();
        return new Envelope(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }
}
