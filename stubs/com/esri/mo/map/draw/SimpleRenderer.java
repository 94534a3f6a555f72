// Stand-in for the map library's SimpleRenderer, written from this project's calls.
package com.esri.mo.map.draw;

public interface SimpleRenderer extends Renderer {
    void setSymbol(Symbol symbol);
}
