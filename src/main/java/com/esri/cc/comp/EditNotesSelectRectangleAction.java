/*
 * Logs, then asks the container's map to select EditNotes tool function 10, which EditNotesTool
 * keeps as select by rectangle, also its default after setLayer runs.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class EditNotesSelectRectangleAction extends AbstractAction {

  private final Actions actions;

  EditNotesSelectRectangleAction(Actions actions,String name,Icon icon) {
    super(name,icon);
    this.actions = actions;
  }

  public void actionPerformed(ActionEvent e) {
    MessageCentre.get().log(this,"",0);
    actions.container.getMap().selectEditNotesToolFunction(10);
  }

}
