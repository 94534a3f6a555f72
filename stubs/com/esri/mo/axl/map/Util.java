// Stand-in for the map library's AXL Util, written from this project's calls.
package com.esri.mo.axl.map;

import com.sun.xml.tree.ElementNode;

/** Separators for coordinates in AXL text, the AXL version flag and child-element helpers. */
public class Util {
    /** Between the x and y of a coordinate pair. */
    public static String currentCs = " ";
    /** Between coordinate pairs. */
    public static String currentTs = ";";
    /** Nothing in these stand-ins reads AXL 1.0 and 1.1 differently. */
    public static void setVersion_11(boolean newVersion) {
    }

    public static void setCoordinateSeparatorsToDefaults() {
        currentCs = " ";
        currentTs = ";";
    }

    public static void appendChild(ElementNode parent, ElementNode child) {
        parent.getChildNodes().add(child);
    }

    /** The child elements whose tag name ends with the suffix, in document order. */
    public static ElementNode[] getChildNodesByTagNameSuffix(ElementNode node, String suffix) {
        return node.getChildNodes().stream().filter(e -> e.getTagName().endsWith(suffix)).toArray(ElementNode[]::new);
    }
}
