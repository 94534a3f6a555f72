// Stand-in for the XML tree library's SimpleElementFactory, written from this project's calls.
package com.sun.xml.tree;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/** Makes elements of the class mapped to their tag name; other tags give a plain ElementNode. */
public class SimpleElementFactory {
    private final Map<Object, Object> mappings = new HashMap<>();

    /** The dictionary maps tag names to Class objects; the loader is not needed here. */
    public void addMapping(Dictionary dictionary, ClassLoader loader) {
        for (Enumeration keys = dictionary.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            mappings.put(key, dictionary.get(key));
        }
    }

    ElementNode createElement(String tag) {
        Object type = mappings.get(tag);
        ElementNode e;
        try {
            e = type instanceof Class c ? (ElementNode) c.getDeclaredConstructor().newInstance() : new ElementNode();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("cannot create element " + tag, ex);
        }
        e.tag = tag;
        return e;
    }
}
