// Stand-in for the map library's map notes Util, written from this project's calls.
package com.esri.mo.ui.mn;

import com.esri.mo.map.draw.BaseSimpleRenderer;
import com.esri.mo.map.draw.Renderer;

/** The renderers for polygons drawn on the map (buffers): one for normal and one for selected. */
public class Util {
  public static Renderer polygonDefaultRenderer = new BaseSimpleRenderer();
  public static Renderer polygonSelectionRenderer = new BaseSimpleRenderer();
}
