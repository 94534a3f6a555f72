/*
 * Starts the map notes tool. It shows the map notes tool bar, hooks a one-shot listener onto that
 * bar's stop action, then starts the tool and enables the related actions. Stopping reverses this
 * and switches back to the zoom in tool. An exception in either path is logged, not thrown.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class MapNotesAction extends AbstractAction {

  private final Actions actions;

  MapNotesAction(Actions actions,String name,Icon icon){
		super(name,icon);
    this.actions = actions;
	}

  public void actionPerformed(ActionEvent e) {
    MessageCentre.get().log(this,"",0);
    try {
      actions.container.getToolBarContainer().setMapNotesToolBarVisible(true);

      // Handle stopping of map notes from the tool bar; the listener goes once it has run, and
      // the next start adds it again.
      actions.container.getMap().getMapNotesToolBar().getActions().getAction("MapNotesStop").
          addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            // The listener is removed first, so it stays detached even if a later step in this
            // handler fails.
            actions.container.getMap().getMapNotesToolBar().getActions().getAction("MapNotesStop").removeActionListener(this);
            // Stops the tool, disables the map notes actions and fires the "ZoomIn" action
            // directly with a synthetic event.
            actions.container.getMap().stopMapNotesTool(true);
            actions.setMapNotesToolActionsEnabled(false);
            actions.getAction("ZoomIn").actionPerformed(new ActionEvent(this,0,"action")); // Switch back to the zoom in tool.
            actions.container.getMap().getMapNotesToolBar().invalidate();
            actions.container.revalidate();
          } catch (Exception ex) {
            MessageCentre.get().log(this,ex);
          }
        }
      });

      // Next start the mapnotes.
      actions.container.getMap().setMapNotesFolder("MapNotes");
      actions.container.getMap().startMapNotesTool(true);
      actions.setMapNotesToolActionsEnabled(true);
      // Invalidating the tool bar and revalidating the container lets the layout take in the newly
      // shown tool bar before the repaint.
      actions.container.getMap().getMapNotesToolBar().invalidate();
      actions.container.revalidate();
      actions.container.repaint();
    } catch (Exception ex) {
      MessageCentre.get().log(this,ex);
    }
  }

}
