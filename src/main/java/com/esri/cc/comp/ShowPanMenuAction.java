/*
 * Pops up a menu of the four pan directions below the component that fired the event, building the
 * pan actions the first time they are needed.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

class ShowPanMenuAction extends AbstractAction {

  private final Actions actions;

  ShowPanMenuAction(Actions actions,String name,Icon icon){
		super(name,icon);
    this.actions = actions;
	}

  public void actionPerformed(ActionEvent e) {
    MessageCentre.get().log(this,"",0);

    JPopupMenu menu = new JPopupMenu();

    // Only the north action's existence is checked, so all four directions are taken to be built
    // together by one call.
    if (!actions.actionExists("PanNorth")) {
      actions.constructPanActions();
    }

    // Each direction is checked and enabled on its own, so any one disabled elsewhere is switched
    // back on before the menu shows it.
    if (!actions.isActionEnabled("PanNorth")) {
      actions.setActionEnabled("PanNorth",true);
    }

    if (!actions.isActionEnabled("PanSouth")) {
      actions.setActionEnabled("PanSouth",true);
    }

    if (!actions.isActionEnabled("PanEast")) {
      actions.setActionEnabled("PanEast",true);
    }

    if (!actions.isActionEnabled("PanWest")) {
      actions.setActionEnabled("PanWest",true);
    }

    menu.add(actions.getAction("PanNorth"));
    menu.add(actions.getAction("PanSouth"));
    menu.add(actions.getAction("PanEast"));
    menu.add(actions.getAction("PanWest"));

    Component c = (Component)e.getSource();
    menu.show(c,0,c.getHeight());
  }

}
