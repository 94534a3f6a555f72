// Stand-in for the XML tree library's write context, written from this project's calls.
package com.sun.xml.tree;

import java.io.Writer;

/** Where XmlDocument.writeXml writes, and at which indent level it starts. */
public class XmlWriteContext {
    final Writer writer;
    final int level;

    XmlWriteContext(Writer writer, int level) {
        this.writer = writer;
        this.level = level;
    }
}
