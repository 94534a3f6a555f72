// Stand-in for the map library's PickListener, written from this project's calls.
package com.esri.mo.ui.bean;

import java.util.EventListener;

public interface PickListener extends EventListener {
  void foundData(PickEvent e);
}
