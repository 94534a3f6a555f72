// Stand-in for the map library's Dataset, written from this project's calls.
package com.esri.mo.data.feat;

public interface Dataset {
}
