package com.esri.cc.comp;

import com.esri.mo.util.Environment;

/**Extention class to: <code> com.esri.mo.util.Environment </code> */
public class CEnvironment extends Environment {

	/**
	 * Adds no state or behaviour to Environment.
	 */
	public CEnvironment() {
	}
}//class
