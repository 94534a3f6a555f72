package com.esri.ae;

/** The program's version, shown in the about box. */
public class Version {
  public static final String VERSION = "1.0";
  public static final String BUILD = "1";
}
