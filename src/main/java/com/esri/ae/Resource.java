package com.esri.ae;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The application's texts and settings, read from the bundle com/esri/ae/Text.properties.
 */
public class Resource {
  private static final ResourceBundle bundle = ResourceBundle.getBundle("com.esri.ae.Text");

  /** The text for a key; a missing key gives the text of the MissingResourceException. */
  public static String getBundleText(String key) {
    try {
      return bundle.getString(key);
    } catch (MissingResourceException ex) {
      return ex.toString();
    }
  }

  /** The text for a key with {0} replaced by the argument. */
  public static String formatMessage1(String key, Object arg) {
    return MessageFormat.format(getBundleText(key), new Object[] {arg});
  }

  /** Whether two texts are the same in the current locale, whatever their case. */
  public static boolean equals(String a, String b) {
    Collator collator = Collator.getInstance();
    collator.setStrength(Collator.SECONDARY);
    return a != null && b != null && collator.equals(a, b);
  }
}
