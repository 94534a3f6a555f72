/*
 * Swing action that opens the web help through Util; any exception from the launch is logged
 * rather than passed on to the caller.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class LaunchHelpAction extends AbstractAction {

  private final Actions actions;

  LaunchHelpAction(Actions actions,String name){
		super(name);
    this.actions = actions;
	}

	 public void actionPerformed(ActionEvent e) {
     try {
       Util.launchAEJWebHelp();
     } catch (Exception ex) {
       MessageCentre.get().log(this,ex);
     }
   }

}
