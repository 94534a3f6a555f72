// Stand-in for the map library's BaseScaleDependentRenderer, written from this project's calls.
package com.esri.mo.map.draw;

public class BaseScaleDependentRenderer implements Renderer {
}
