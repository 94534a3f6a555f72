/*
 * Pops up a menu of four edit-notes selection actions below the component that fired the event,
 * building those actions on first use.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

class ShowEditNotesSelectMenuAction extends AbstractAction {

  private final Actions actions;

  ShowEditNotesSelectMenuAction(Actions actions,String name,Icon icon){
    super(name,icon);
    this.actions = actions;
  }

    public void actionPerformed(ActionEvent e) {

      MessageCentre.get().log(this,"",0);

      // The rectangle action stands for the whole group: if it is missing, all four are built
      // together by one call.
      if (!actions.actionExists("EditNotesSelectRectangle")) {
        actions.constructEditNotesSelectActions();
      }

      // Likewise, all four are enabled together whenever the rectangle action is found disabled.
      if (!actions.isActionEnabled("EditNotesSelectRectangle")) {
        actions.setActionEnabled("EditNotesSelectRectangle",true);
        actions.setActionEnabled("EditNotesSelectCircle",true);
        actions.setActionEnabled("EditNotesSelectLine",true);
        actions.setActionEnabled("EditnotesSelectPolygon",true);
      }

      JPopupMenu menu = new JPopupMenu();
      menu.add(actions.getAction("EditNotesSelectRectangle"));
      menu.add(actions.getAction("EditNotesSelectCircle"));
      menu.add(actions.getAction("EditNotesSelectLine"));
      menu.add(actions.getAction("EditnotesSelectPolygon"));

      // The event source must be a Component; the menu's top-left corner is placed at its
      // bottom-left corner.
      Component c = (Component)e.getSource();
      menu.show(c,0,c.getHeight());

    }
}
