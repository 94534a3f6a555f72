// Stand-in for the map library's ServiceUser, written from this project's calls.
package com.esri.mo.client.aims;

/** A layer source that reads one service of an internet map server. */
public interface ServiceUser {
    BaseEsrimapServiceProxy getService();
}
