// Stand-in for the map library's Renderer, written from this project's calls.
package com.esri.mo.map.draw;

public interface Renderer {
}
