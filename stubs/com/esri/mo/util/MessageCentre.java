// Stand-in for the map library's MessageCentre, written from this project's calls.
package com.esri.mo.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Status messages and errors, written plainly to stderr; status texts also go to the status listeners. */
public class MessageCentre {
    private static final MessageCentre INSTANCE = new MessageCentre();

    /** Takes the status texts (level 0); "" clears the status. */
    public interface StatusListener {
        void statusChanged(Object source, String text);
    }

    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();

    public static MessageCentre get() {
        return INSTANCE;
    }

    public void addStatusListener(StatusListener listener) {
        statusListeners.add(listener);
    }

    /** An error raised by source. */
    public void log(Object source, Throwable error) {
        System.err.println(name(source) + ": " + error);
    }

    /** A message from source; level 0 is a status text ("" clears it), 1 a note. */
    public void log(Object source, String message, int level) {
        if (message != null && !message.isEmpty()) System.err.println(name(source) + ": " + message);
        if (level == 0) {
            for (StatusListener l : statusListeners) {
                l.statusChanged(source, message == null ? "" : message);
            }
        }
    }

    private static String name(Object source) {
        return source == null ? "" : source instanceof String s ? s : source.getClass().getSimpleName();
    }
}
