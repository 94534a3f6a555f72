// Stand-in for the map library's Symbol, written from this project's calls.
package com.esri.mo.map.draw;

public interface Symbol {
}
