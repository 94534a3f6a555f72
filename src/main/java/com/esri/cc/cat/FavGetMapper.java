/*
 * Thread that connects to a mapper favourite in the background. It shows progress in the catalog
 * message bar and stores the node's layer source. It then gives the node a one-row file list of
 * its name and the image type, and has the panel display the node's layers.
 */
package com.esri.cc.cat;

import com.esri.ae.Resource;
import com.esri.mo.axl.map.MapperWorkspaceElement;
import com.esri.mo.axl.map.WorkspaceElement;
import com.esri.mo.map.dpy.LayerSource;

public class FavGetMapper extends Thread{

ExplorerTreeNode node;
CatPanel panel;

public FavGetMapper(ExplorerTreeNode node, CatPanel panel)
  {
    this.node = node;
    this.panel = panel;
  }

  public void run() {
    this.setPriority(NORM_PRIORITY);
    AECatalog.msgbar.setText(Resource.formatMessage1("ConnectingTo",
                                         ((MapperWorkspaceElement)node.getUserObject()).getName()) ) ;
    try {
      LayerSource layerSource = ((WorkspaceElement)this.node.getUserObject()).
          getLayerSource();
      this.node.setLayerSource(layerSource);
      // The row has as many cells as the table has columns; only the name and type are filled and
      // the rest stay null.
      Object[][] tempfileList = new Object[1][CatTableModel.columnNames.length];
      tempfileList[0][0] = ( (MapperWorkspaceElement) this.node.getUserObject()).getName();
      tempfileList[0][1] = Resource.getBundleText("image");
      this.node.setFileList(tempfileList);
      this.panel.displayLayersForNode(this.node);
      // Clears the connecting message once the layers are shown.
      AECatalog.msgbar.setText(" ");
    }
    catch (Exception e) {
      // On failure the error is logged and shown, as for a feature service favourite.
      AECatalog.showError(this, e);
    }

  }

}
