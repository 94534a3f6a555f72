package com.esri.cc.comp;

import com.esri.mo.ui.bean.ScaleBar;

/** Extention class to: <code> com.esri.mo.ui.bean.ScaleBar </code> */
public class CScaleBar extends ScaleBar {


	/**
	 * Binds this scale bar to the container's map. A null container throws NullPointerException.
	 */
	public void setContainer(Container cont){
		super.setMap(cont.getMap());
	}//setContainer
}//class
