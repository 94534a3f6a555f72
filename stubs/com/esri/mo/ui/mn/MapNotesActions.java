// Stand-in for the map library's map notes actions (the project never names the type), written from this project's calls.
package com.esri.mo.ui.mn;

import java.util.HashMap;
import javax.swing.AbstractButton;

/** The buttons of a MapNotesToolBar by action name. */
public class MapNotesActions {
  private final HashMap<String, AbstractButton> buttons = new HashMap<>();

  void put(String name, AbstractButton button) {
    buttons.put(name, button);
  }

  /** The button of the action, or null. */
  public AbstractButton getAction(String name) {
    return buttons.get(name);
  }
}
