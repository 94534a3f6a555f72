// Stand-in for the map library's BaseCatalogProxy, written from this project's calls.
package com.esri.mo.client.aims;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The service catalogue of an internet map server. It posts {@code <REQUEST type="catalog"/>};
 * the reply names each service in an element with name, type and description attributes.
 */
public class BaseCatalogProxy {
    private final BaseEsrimapServiceProxy proxy;

    public BaseCatalogProxy(BaseEsrimapServiceProxy proxy) {
        this.proxy = proxy;
    }

    /** Every service the server lists. */
    public ServiceDetail[] getServiceDetails() throws IOException {
        String reply = proxy.esrimap.send("<?xml version=\"1.0\" encoding=\"UTF-8\"?><REQUEST type=\"catalog\"/>");
        List<ServiceDetail> found = new ArrayList<>();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(reply)), new DefaultHandler() {
                public void startElement(String uri, String local, String qName, Attributes a) {
                    if (a.getValue("name") != null && a.getValue("type") != null) {
                        found.add(new ServiceDetail(a.getValue("name"), a.getValue("type"), a.getValue("description")));
                    }
                }
            });
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException("Unreadable catalogue from " + proxy.getURL(), e);
        }
        return found.toArray(new ServiceDetail[0]);
    }

    /** The named service (case ignored), or null when the server does not list it. */
    public ServiceDetail getServiceDetail(String name) throws IOException {
        for (ServiceDetail d : getServiceDetails()) {
            if (d.getName().equalsIgnoreCase(name)) return d;
        }
        return null;
    }
}
