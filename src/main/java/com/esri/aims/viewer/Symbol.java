package com.esri.aims.viewer;

/**
 * The scripting API's handle on a map symbol, given to Layer.setSelectionSymbol.
 */
public class Symbol {

	private com.esri.mo.map.draw.Symbol symbol;

	public Symbol(com.esri.mo.map.draw.Symbol symbol) {
		this.symbol = symbol;
	}

	public com.esri.mo.map.draw.Symbol getSymbol() {
		return symbol;
	}
}
