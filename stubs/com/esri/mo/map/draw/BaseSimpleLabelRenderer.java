// Stand-in for the map library's BaseSimpleLabelRenderer, written from this project's calls.
package com.esri.mo.map.draw;

public class BaseSimpleLabelRenderer implements Renderer {
}
