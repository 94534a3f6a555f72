package com.esri.cc.cat;

import java.io.File;
import java.io.FilenameFilter;

/**
 * An instance of this class may be used for filtering based on the filename
 * extension
 */

public class FilenameExtensionFilter implements FilenameFilter {
	/**
	 * The extension to be filtered on
	 */
	private String extension = "";

	/**
	 * The extension is stored in upper case so accept can compare case-insensitively. A null ext
	 * throws here.
	 */
	FilenameExtensionFilter(String ext) {
		extension = ext.toUpperCase();
	}


	/**
	 * Returns true if the specified file name matches the extension this filter
	 * has been set up with. The extension checking is case-insensitive so
	 * filenames with the extensions in upper, lower or mixed case will be
	 * accepted.
	 */
	public boolean accept(File dir, String name) {
		// This is a plain suffix test, so ".shp" matches "a.SHP".
		return (new File(dir, name)).getName().toUpperCase().
		endsWith(extension);
	}
}
