/*
 * Overview map with a custom pan cursor. It uses pan_cur64.gif when the toolkit's best size for a
 * 32 by 32 cursor is exactly 64 by 64, and pan_cur.gif otherwise. Both cursors have their hotspot
 * at (6, 2), and the map keeps a 120 by 120 minimum size.
 */
package com.esri.cc.comp;

import com.esri.mo.ui.bean.OverviewMap;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * Extention class to: <code> com.esri.mo.ui.bean.OverviewMap </code>
 */

public class COverviewMap extends OverviewMap {
	private Dimension	bestCursorSize	= Toolkit.getDefaultToolkit()	.getBestCursorSize(32, 32);


	public COverviewMap() {
		if (bestCursorSize.equals(new Dimension(64, 64))) {
			setCursor(Toolkit.getDefaultToolkit().createCustomCursor(Toolkit.getDefaultToolkit()	.getImage(this.getClass().getResource("/pan_cur64.gif")),	new Point(6, 2), "Pan"));
		}else{
			setCursor(Toolkit	.getDefaultToolkit()	.createCustomCursor(Toolkit	.getDefaultToolkit()	.getImage(this.getClass().getResource("/pan_cur.gif")),	new Point(6, 2), "Pan"));
		}

		setMinimumSize(new java.awt.Dimension(120, 120));
	}
}
