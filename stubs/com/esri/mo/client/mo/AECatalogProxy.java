// Stand-in for the map library's AECatalogProxy, written from this project's calls.
package com.esri.mo.client.mo;

/** The service catalogue of a map server built on this map library. */
public class AECatalogProxy {
    /** Catalogue entries whose type starts with this are services of such a server. */
    public static final String ServiceTypePrefix = "AEWeb";
}
