// Stand-in for the map library's MessageCentre, written from this project's calls.
package com.esri.mo.util;

/** Status messages and errors, written plainly to stderr. */
public class MessageCentre {
    private static final MessageCentre INSTANCE = new MessageCentre();

    public static MessageCentre get() {
        return INSTANCE;
    }

    /** An error raised by source. */
    public void log(Object source, Throwable error) {
        System.err.println(name(source) + ": " + error);
    }

    /** A message from source; level 0 is a status text ("" clears it), 1 a note. */
    public void log(Object source, String message, int level) {
        if (message != null && !message.isEmpty()) System.err.println(name(source) + ": " + message);
    }

    private static String name(Object source) {
        return source == null ? "" : source instanceof String s ? s : source.getClass().getSimpleName();
    }
}
