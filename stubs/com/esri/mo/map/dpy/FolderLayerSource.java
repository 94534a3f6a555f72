// Stand-in for what the map library's folder layer sources share (the project never names it), written for ShapefileFolder and BaseImageDirectoryLayerSource.
package com.esri.mo.map.dpy;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Objects;

/** The files of a folder, one layer each, as list() names them. */
public abstract class FolderLayerSource implements LayerSource {
    protected final File dir;
    private LayerInfo[] infos;

    protected FolderLayerSource(File dir) {
        this.dir = dir;
        refresh();
    }

    /** The folder at the path; a FileNotFoundException when there is none. */
    protected static File folder(String path) throws FileNotFoundException {
        File dir = new File(path);
        if (!dir.isDirectory()) throw new FileNotFoundException(path);
        return dir;
    }

    /** The layers of the folder's files, one for each. */
    protected abstract LayerInfo[] list();

    public String getPath() {
        return dir.getPath();
    }

    public LayerInfo[] getLayerInfo() {
        return infos;
    }

    /** The layers of the files that can be read. */
    public Layer[] getLayers() {
        return Arrays.stream(infos).map(this::getLayer).filter(Objects::nonNull).toArray(Layer[]::new);
    }

    public void refresh() {
        infos = list();
    }
}
