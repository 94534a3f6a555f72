// Stand-in for the XML tree library's XmlDocument, written from this project's calls.
package com.sun.xml.tree;

import java.io.IOException;
import java.io.Writer;

/** A document with one root element; its elements are made by the element factory. */
public class XmlDocument {
    private SimpleElementFactory factory;
    private ElementNode root;

    public void setElementFactory(SimpleElementFactory factory) {
        this.factory = factory;
    }

    public ElementNode createElement(String tag) {
        if (factory == null) {
            ElementNode e = new ElementNode();
            e.tag = tag;
            return e;
        }
        return factory.createElement(tag);
    }

    /** Sets the root element. */
    public void appendChild(ElementNode e) {
        root = e;
    }

    public ElementNode getDocumentElement() {
        return root;
    }

    public XmlWriteContext createWriteContext(Writer writer, int level) {
        return new XmlWriteContext(writer, level);
    }

    /** Writes the declaration and the tree, ASCII only (see ElementNode.escape), so it is valid UTF-8. */
    public void writeXml(XmlWriteContext context) throws IOException {
        context.writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (root != null) {
            root.write(context.writer, context.level);
        }
        context.writer.flush();
    }
}
