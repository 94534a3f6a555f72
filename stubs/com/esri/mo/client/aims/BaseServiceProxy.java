// Stand-in for the map library's BaseServiceProxy, written from this project's calls.
package com.esri.mo.client.aims;

/** A service of a map server. */
public class BaseServiceProxy {
}
