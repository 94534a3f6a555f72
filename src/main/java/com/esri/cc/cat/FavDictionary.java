package com.esri.cc.cat;

import java.util.Properties;

/**
 * Maps element names to the classes that handle them. The values are Class objects, so read them
 * with get; getProperty returns null for values that are not Strings.
 */
public class FavDictionary extends Properties {
	static Class favFolderClass;
	static Class favXmlClass;
	static Class ifsWorkspaceClass;
	static Class mapperWorkspaceClass;
	static Class sdeWorkspaceClass;
	static Class shapeWorkspaceClass;
	static Class imageWorkspaceClass;
	static Class moIMSWorkspaceClass;
	static Class workspaceClass;
	static Class workspacesClass;

	public FavDictionary() {
		// Each class is loaded by name once and cached in its static field.
		put("FavoriteFolder",
				favFolderClass == null ? favFolderClass = loadClass("com.esri.cc.cat.FavFolderXml") : favFolderClass);
		put("Favorite", favXmlClass == null ? favXmlClass = loadClass("com.esri.cc.cat.FavXml") : favXmlClass);
		put("FEATURESERVERWORKSPACE", ifsWorkspaceClass == null ? ifsWorkspaceClass = loadClass("com.esri.mo.axl.map.IfsWorkspaceElement") : ifsWorkspaceClass);
		put("IMAGESERVERWORKSPACE", mapperWorkspaceClass == null ? mapperWorkspaceClass = loadClass("com.esri.mo.axl.map.MapperWorkspaceElement") : mapperWorkspaceClass);
		put("SDEWORKSPACE", sdeWorkspaceClass == null ? sdeWorkspaceClass = loadClass("com.esri.mo.axl.map.SdeWorkspaceElement") : sdeWorkspaceClass);
		put("SHAPEWORKSPACE", shapeWorkspaceClass == null ? shapeWorkspaceClass = loadClass("com.esri.mo.axl.map.ShapeWorkspaceElement") : shapeWorkspaceClass);
		put("IMAGEWORKSPACE", imageWorkspaceClass == null ? imageWorkspaceClass = loadClass("com.esri.mo.axl.map.ImageWorkspaceElement") : imageWorkspaceClass);
		put("MOIMSWORKSPACE", moIMSWorkspaceClass == null ? moIMSWorkspaceClass = loadClass("com.esri.mo.axl.map.MoIMSWorkspaceElement") : moIMSWorkspaceClass);
		put("WORKSPACE", workspaceClass == null ? workspaceClass = loadClass("com.esri.mo.axl.map.WorkspaceElement") : workspaceClass);
		put("WORKSPACES", workspacesClass == null ? workspacesClass = loadClass("com.esri.mo.axl.map.WorkspacesElement") : workspacesClass);
	}

	/**
	 * Turns the checked ClassNotFoundException into an error, so the constructor needs no throws
	 * clause. Any missing class makes construction fail.
	 */
	static Class loadClass(String className) {

		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
