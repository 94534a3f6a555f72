/*
 * Logs, sets the map unit code to 5, the same code MeasureMetersAction gives setMeasureUnit, then
 * flags the container's project as dirty with setDirty(true).
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SetMapUnitMetersAction extends AbstractAction {

  private final Actions actions;

  SetMapUnitMetersAction(Actions actions,String name){
		super(name);
    this.actions = actions;
	}

  public void actionPerformed(ActionEvent e) {
    MessageCentre.get().log(this,"",0);
    actions.container.getMap().setMapUnit(5);
    actions.container.getProject().setDirty(true);
  }

}
