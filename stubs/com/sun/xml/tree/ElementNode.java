// Stand-in for the XML tree library's ElementNode, written from this project's calls.
package com.sun.xml.tree;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An XML element: tag name, attributes in insertion order and child elements (text is not kept). */
public class ElementNode {
    String tag;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<ElementNode> children = new ArrayList<>();

    public ElementNode() {
    }

    /** For typed elements that know their own tag, so that "new XxxElement()" can be written. */
    protected ElementNode(String tag) {
        this.tag = tag;
    }

    public String getTagName() {
        return tag;
    }

    /** The value, or "" when the attribute is absent (as in DOM). */
    public String getAttribute(String name) {
        String value = attributes.get(name);
        return value == null ? "" : value;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /** The live list of child elements. */
    public List<ElementNode> getChildNodes() {
        return children;
    }

    /** A copy of the element, of its class, with its attributes and, when deep, copies of its children. */
    public ElementNode cloneNode(boolean deep) {
        try {
            ElementNode copy = getClass().getDeclaredConstructor().newInstance();
            copy.tag = tag;
            copy.attributes.putAll(attributes);
            if (deep) for (ElementNode e : children) copy.children.add(e.cloneNode(true));
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + tag, e);
        }
    }

    /** The first child of the given class, or null. */
    protected <T> T child(Class<T> type) {
        for (ElementNode e : children) {
            if (type.isInstance(e)) {
                return type.cast(e);
            }
        }
        return null;
    }

    /** Replaces the children of the given class by one element (none when it is null). */
    protected void setChild(Class<?> type, ElementNode e) {
        children.removeIf(type::isInstance);
        if (e != null) {
            children.add(e);
        }
    }

    /** All children of the given class, in document order. */
    @SuppressWarnings("unchecked")
    protected <T> T[] children(Class<T> type) {
        return children.stream().filter(type::isInstance).toArray(n -> (T[]) Array.newInstance(type, n));
    }

    void write(Writer w, int level) throws IOException {
        String indent = "  ".repeat(level);
        w.write(indent + "<" + tag);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            w.write(" " + a.getKey() + "=\"" + escape(a.getValue()) + "\"");
        }
        if (children.isEmpty()) {
            w.write("/>\n");
            return;
        }
        w.write(">\n");
        for (ElementNode e : children) {
            e.write(w, level + 1);
        }
        w.write(indent + "</" + tag + ">\n");
    }

    /** Markup characters and everything outside ASCII become references, so any writer encoding is safe. */
    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        s.codePoints().forEach(c -> {
            switch (c) {
                case '<' -> b.append("&lt;");
                case '>' -> b.append("&gt;");
                case '&' -> b.append("&amp;");
                case '"' -> b.append("&quot;");
                default -> {
                    if (c < 32 || c > 126) {
                        b.append("&#").append(c).append(';');
                    } else {
                        b.append((char) c);
                    }
                }
            }
        });
        return b.toString();
    }
}
