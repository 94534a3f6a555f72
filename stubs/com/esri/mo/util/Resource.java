// Stand-in for the map library's Resource, written from this project's calls.
package com.esri.mo.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;

/** The library's few texts, and reading one key of a properties file. */
public class Resource {
    private static final Map<String, String> TEXTS = Map.of(
            "IncorrectBrowserArcIMS", "The web browser could not be started. Please check the browser setting.",
            "IncorrectHelpArcIMS", "The help files could not be found.",
            "ArcIMSHelpTitle", "Map Server Help",
            "IncorrectBrowserAEJ", "The web browser could not be started. Please check the browser setting.",
            "IncorrectHelpAEJ", "The help files could not be found.",
            "AEJHelpTitle", "Help",
            "UnableToLaunch", "Unable to launch {0}");

    /** The text for key, or the key itself when there is none. */
    public static String getBundleText(String key) {
        return TEXTS.getOrDefault(key, key);
    }

    /** The text for key with {0} replaced by arg. */
    public static String formatMessage1(String key, String arg) {
        return MessageFormat.format(getBundleText(key), arg);
    }

    /** The value of key in the properties file at path, or null. */
    public static String getProperty(String path, String key) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        return p.getProperty(key);
    }
}
