/*
 * Maps favourite and workspace element tag names to the classes that represent them. It is used as
 * a plain map whose values are Class objects rather than strings.
 */
package com.esri.cc.cat;

import com.esri.mo.axl.map.IfsWorkspaceElement;
import com.esri.mo.axl.map.ImageWorkspaceElement;
import com.esri.mo.axl.map.MapperWorkspaceElement;
import com.esri.mo.axl.map.MoIMSWorkspaceElement;
import com.esri.mo.axl.map.SdeWorkspaceElement;
import com.esri.mo.axl.map.ShapeWorkspaceElement;
import com.esri.mo.axl.map.WorkspaceElement;
import com.esri.mo.axl.map.WorkspacesElement;

import java.util.Properties;

public class FavDictionary extends Properties {

	public FavDictionary() {
		put("FavoriteFolder", FavFolderXml.class);
		put("Favorite", FavXml.class);
		put("FEATURESERVERWORKSPACE", IfsWorkspaceElement.class);
		put("IMAGESERVERWORKSPACE", MapperWorkspaceElement.class);
		put("SDEWORKSPACE", SdeWorkspaceElement.class);
		put("SHAPEWORKSPACE", ShapeWorkspaceElement.class);
		put("IMAGEWORKSPACE", ImageWorkspaceElement.class);
		put("MOIMSWORKSPACE", MoIMSWorkspaceElement.class);
		// Each key is stored once, so a later put under the same name would replace the earlier
		// class.
		put("WORKSPACE", WorkspaceElement.class);
		put("WORKSPACES", WorkspacesElement.class);
	}
}
