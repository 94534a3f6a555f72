// Stand-in for the map library's Selectable, written from this project's calls.
package com.esri.mo.data.feat;

public interface Selectable {
}
