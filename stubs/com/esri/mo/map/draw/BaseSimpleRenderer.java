// Stand-in for the map library's BaseSimpleRenderer, written from this project's calls.
package com.esri.mo.map.draw;

/** One symbol for every feature. */
public class BaseSimpleRenderer implements SimpleRenderer {
    private Symbol symbol;

    public BaseSimpleRenderer() {
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }
}
