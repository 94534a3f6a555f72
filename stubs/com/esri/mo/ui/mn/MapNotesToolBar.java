// Stand-in for the map library's MapNotesToolBar, written from this project's calls.
package com.esri.mo.ui.mn;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The map notes tool bar: its "MapNotesDelete" button deletes the tool's selected notes, its
 * "MapNotesStop" button ends a map notes session (the owner listens to it).
 */
public class MapNotesToolBar extends JToolBar {
  private final MapNotesActions actions = new MapNotesActions();

  public MapNotesToolBar(MapNotesTool tool) {
    super("Map Notes");
    JButton delete = new JButton("Delete Note");
    delete.setActionCommand("MapNotesDelete");
    delete.addActionListener(e -> tool.deleteSelected());
    actions.put("MapNotesDelete", delete);
    add(delete);
    JButton stop = new JButton("Stop Map Notes");
    stop.setActionCommand("MapNotesStop");
    actions.put("MapNotesStop", stop);
    add(stop);
  }

  public MapNotesActions getActions() {
    return actions;
  }
}
