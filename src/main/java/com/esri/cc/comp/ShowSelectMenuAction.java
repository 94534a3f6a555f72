/*
 * Pops up a menu of four selection tool actions below the component that fired the event, creating
 * the actions when the rectangle one is absent.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

class ShowSelectMenuAction extends AbstractAction {

  private final Actions actions;

  ShowSelectMenuAction(Actions actions,String name,Icon icon){
		super(name,icon);
    this.actions = actions;
	}

  public void actionPerformed(ActionEvent e) {
    MessageCentre.get().log(this,"",0);

    if (!actions.actionExists("SelectRectangle")) {
      actions.constructSelectToolActions();
    }

    // All four are enabled on every show, whatever their current state.
    actions.setSelectToolActionsEnabled(true);

    JPopupMenu menu = new JPopupMenu();
    menu.add(actions.getAction("SelectRectangle"));
    menu.add(actions.getAction("SelectCircle"));
    menu.add(actions.getAction("SelectLine"));
    menu.add(actions.getAction("SelectPolygon"));

    // The event source is cast to Component, and the popup opens at its lower-left corner.
    Component c = (Component)e.getSource();
    menu.show(c,0,c.getHeight());

  }

}
