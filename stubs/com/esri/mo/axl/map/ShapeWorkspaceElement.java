// Stand-in for the map library's ShapeWorkspaceElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.esri.mo.file.shp.ShapefileFolder;
import com.esri.mo.map.dpy.LayerSource;
import java.io.IOException;

/** SHAPEWORKSPACE name directory: a folder of shapefiles. */
public class ShapeWorkspaceElement extends WorkspaceElement {
    public ShapeWorkspaceElement() {
        super("SHAPEWORKSPACE");
    }

    public LayerSource getLayerSource() throws IOException {
        return ShapefileFolder.getLayerSource(getDirectory());
    }

    public String getDirectory() {
        return getAttribute("directory");
    }

    public void setDirectory(String directory) {
        setAttribute("directory", directory);
    }
}
