/*
 * Measure tool that sets a plain 12-point Dialog font on the Graphics before the inherited
 * painting runs.
 */
package com.esri.cc.comp;

import com.esri.mo.ui.tool.MeasureTool;

import java.awt.Font;
import java.awt.Graphics;

/** Extention class to: <code> com.esri.mo.ui.tool.MeasureTool </code> */
public class CMeasureTool extends MeasureTool {

	Font	font = new Font("Dialog", Font.PLAIN, 12);

	public CMeasureTool() {
	}
	
	public void paintComponent(Graphics g){
		g.setFont(font);
		super.paintComponent(g);
	}
}
