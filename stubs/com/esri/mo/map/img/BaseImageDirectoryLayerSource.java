// Stand-in for the map library's BaseImageDirectoryLayerSource, written from this project's calls.
package com.esri.mo.map.img;

import com.esri.mo.axl.map.ImageWorkspaceElement;
import com.esri.mo.map.dpy.FolderLayerSource;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerInfo;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** The images of a folder, one layer each, named by their file names. */
public class BaseImageDirectoryLayerSource extends FolderLayerSource {
    private BaseImageDirectoryLayerSource(File dir) {
        super(dir);
    }

    public static BaseImageDirectoryLayerSource getLayerSource(String path) throws IOException {
        return new BaseImageDirectoryLayerSource(folder(path));
    }

    public static BaseImageDirectoryLayerSource fromAXL(ImageWorkspaceElement e) throws IOException {
        return getLayerSource(e.getDirectory());
    }

    public Layer getLayer(LayerInfo info) {
        return new BaseImageLayer(new BaseImageFile(new File(dir, info.getName())), info, this);
    }

    protected LayerInfo[] list() {
        return Arrays.stream(BaseImageDirectory.list(dir)).map(n -> new LayerInfo(n, LayerInfo.IMAGE)).toArray(LayerInfo[]::new);
    }
}
