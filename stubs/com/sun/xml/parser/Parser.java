// Stand-in for the XML tree library's Parser, written from this project's calls; the JDK's SAX parser does the work.
package com.sun.xml.parser;

import java.io.IOException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.DocumentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressWarnings("deprecation")
public class Parser {
    private DocumentHandler handler;

    public void setDocumentHandler(DocumentHandler handler) {
        this.handler = handler;
    }

    public void parse(InputSource source) throws SAXException, IOException {
        org.xml.sax.Parser parser;
        try {
            parser = SAXParserFactory.newInstance().newSAXParser().getParser();
        } catch (ParserConfigurationException ex) {
            throw new SAXException(ex);
        }
        parser.setDocumentHandler(handler);
        parser.setErrorHandler(new DefaultHandler()); // throws on errors instead of printing them
        parser.parse(source);
    }

    /** Parses the document at a system id (a URL string). */
    public void parse(String systemId) throws SAXException, IOException {
        parse(new InputSource(systemId));
    }
}
