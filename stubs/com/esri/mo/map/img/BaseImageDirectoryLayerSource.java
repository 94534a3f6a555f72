// Stand-in for the map library's BaseImageDirectoryLayerSource, written from this project's calls.
package com.esri.mo.map.img;

import com.esri.mo.axl.map.ImageWorkspaceElement;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.map.dpy.LayerSource;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/** The images of a folder, one layer each, named by their file names. */
public class BaseImageDirectoryLayerSource implements LayerSource {
    private final File dir;
    private LayerInfo[] infos;

    private BaseImageDirectoryLayerSource(File dir) {
        this.dir = dir;
        refresh();
    }

    public static BaseImageDirectoryLayerSource getLayerSource(String path) throws IOException {
        File dir = new File(path);
        if (!dir.isDirectory()) throw new FileNotFoundException(path);
        return new BaseImageDirectoryLayerSource(dir);
    }

    public static BaseImageDirectoryLayerSource fromAXL(ImageWorkspaceElement e) throws IOException {
        return getLayerSource(e.getDirectory());
    }

    public String getPath() {
        return dir.getPath();
    }

    public LayerInfo[] getLayerInfo() {
        return infos;
    }

    public Layer getLayer(LayerInfo info) {
        return new BaseImageLayer(new BaseImageFile(new File(dir, info.getName())), info, this);
    }

    public Layer[] getLayers() {
        return Arrays.stream(infos).map(this::getLayer).toArray(Layer[]::new);
    }

    public void refresh() {
        infos = Arrays.stream(BaseImageDirectory.list(dir)).map(n -> new LayerInfo(n, LayerInfo.IMAGE)).toArray(LayerInfo[]::new);
    }
}
