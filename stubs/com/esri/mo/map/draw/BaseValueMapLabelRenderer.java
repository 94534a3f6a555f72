// Stand-in for the map library's BaseValueMapLabelRenderer, written from this project's calls.
package com.esri.mo.map.draw;

public class BaseValueMapLabelRenderer implements Renderer {
}
