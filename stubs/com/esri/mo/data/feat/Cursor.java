// Stand-in for the map library's Cursor, written from this project's calls.
package com.esri.mo.data.feat;

import java.util.Iterator;
import java.util.List;

public interface Cursor {
    boolean hasMore();

    Object next();

    /** A cursor over the given features. */
    static Cursor of(List<?> items) {
        Iterator<?> it = items.iterator();
        return new Cursor() {
            public boolean hasMore() {
                return it.hasNext();
            }

            public Object next() {
                return it.next();
            }
        };
    }
}
