// Stand-in for the map library's EnvironmentElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.sun.xml.tree.ElementNode;

/** ENVIRONMENT: written and read by the Environment bean through its attributes. */
public class EnvironmentElement extends ElementNode {
    public EnvironmentElement() {
        super("ENVIRONMENT");
    }
}
