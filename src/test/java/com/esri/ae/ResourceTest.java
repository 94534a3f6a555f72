package com.esri.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResourceTest {
  @Test
  public void textsComeFromTheBundleAndMissingKeysSayMissing() {
    assertEquals("Open Project...", Resource.getBundleText("Actions_Open_Project___"));
    assertEquals("Connecting to host...", Resource.formatMessage1("ConnectingTo", "host"));
    // AboutAction leaves the stage out when the text starts so.
    assertTrue(Resource.getBundleText("No_such_key").startsWith("java.util.Missing"));
    assertTrue(Resource.equals("new folder", Resource.getBundleText("NewFolder")));
  }
}
