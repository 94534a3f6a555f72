// Stand-in for the map library's ServiceDetail, written from this project's calls.
package com.esri.mo.client.aims;

/** One entry of a server's service catalogue. */
public class ServiceDetail {
    private final String name, type, description;

    ServiceDetail(String name, String type, String description) {
        this.name = name;
        this.type = type;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    /** "FeatureServer", "ImageServer", or a type starting with AECatalogProxy.ServiceTypePrefix. */
    public String getServiceType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
