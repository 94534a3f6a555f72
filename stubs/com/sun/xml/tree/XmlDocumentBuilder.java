// Stand-in for the XML tree library's XmlDocumentBuilder, written from this project's calls.
package com.sun.xml.tree;

import java.util.ArrayDeque;
import java.util.Deque;
import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;

/** Builds an XmlDocument from the parser's SAX events; elements come from the factory. */
@SuppressWarnings("deprecation")
public class XmlDocumentBuilder implements DocumentHandler {
    private SimpleElementFactory factory;
    private XmlDocument document;
    private final Deque<ElementNode> open = new ArrayDeque<>();

    public void setElementFactory(SimpleElementFactory factory) {
        this.factory = factory;
    }

    public XmlDocument getDocument() {
        return document;
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() {
        document = new XmlDocument();
        document.setElementFactory(factory);
        open.clear();
    }

    public void endDocument() {
    }

    public void startElement(String name, AttributeList attributes) {
        ElementNode e = document.createElement(name);
        for (int i = 0; i < attributes.getLength(); i++) {
            e.setAttribute(attributes.getName(i), attributes.getValue(i));
        }
        if (open.isEmpty()) {
            document.appendChild(e);
        } else {
            open.peek().getChildNodes().add(e);
        }
        open.push(e);
    }

    public void endElement(String name) {
        open.pop();
    }

    /**
     * Character data is dropped in this stub, so elements get no text children, unlike the
     * library's builder, which adds text nodes for it.
     */
    public void characters(char[] ch, int start, int length) {
    }

    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    public void processingInstruction(String target, String data) {
    }
}
