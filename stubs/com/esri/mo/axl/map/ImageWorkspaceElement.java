// Stand-in for the map library's ImageWorkspaceElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.map.img.BaseImageDirectoryLayerSource;
import java.io.IOException;

/** IMAGEWORKSPACE name directory: a folder of images. */
public class ImageWorkspaceElement extends WorkspaceElement {
    public ImageWorkspaceElement() {
        super("IMAGEWORKSPACE");
    }

    public LayerSource getLayerSource() throws IOException {
        return BaseImageDirectoryLayerSource.getLayerSource(getDirectory());
    }

    public String getDirectory() {
        return getAttribute("directory");
    }

    public void setDirectory(String directory) {
        setAttribute("directory", directory);
    }
}
