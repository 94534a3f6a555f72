/*
 * Shows a modal about dialog whose version text joins the build version with a product stage
 * string from the resource bundle, when one is found. The dialog's owner is looked up as the Frame
 * enclosing the shared container.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.ae.Version;
import com.esri.mo.ui.dlg.AboutBox;
import com.esri.mo.util.MessageCentre;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class AboutAction extends AbstractAction {

  private final Actions actions;

  AboutAction(Actions actions,String name){
		super(name);
    this.actions = actions;
	}

	 public void actionPerformed(ActionEvent e) {
       MessageCentre.get().log(this,"",0);
       actions.repaintFrame();

       String strVersion = Version.VERSION;
       try {
         String strStage = Resource.getBundleText("Product.stage");
         // A lookup whose text begins with "java.util.Missing" counts as absent. So a version "V"
         // stays "V" rather than becoming "V" followed by that text; a thrown lookup also leaves
         // it unchanged.
         if (!strStage.startsWith("java.util.Missing")) {
           strVersion = strVersion + " " + strStage;
         }
       } catch (Exception ex) {
         // No stage text available; show the plain version.
       }

       AboutBox dlg = new AboutBox((Frame)SwingUtilities.getAncestorOfClass(Frame.class,actions.container),
           Resource.getBundleText("Actions_ArcExplorer"),true,"/about_aej2.gif",
           Resource.getBundleText("AboutBox_Product_Name"),strVersion,Version.BUILD);
       dlg.setModal(true);
       dlg.setVisible(true);

   }

}
