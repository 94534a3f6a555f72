package com.esri.cc.cat;

import com.esri.ae.Resource;
import com.esri.mo.axl.map.WorkspaceElement;
import com.esri.mo.map.dpy.LayerSource;

/**
 * Worker thread that opens a feature-service favourite's layer source and shows its layers in the
 * panel. FavGetSde does the same for a spatial database favourite.
 */
public class FavGetIfs extends Thread{

ExplorerTreeNode node;
CatPanel panel;

public FavGetIfs(ExplorerTreeNode node, CatPanel panel)
  {
    this.node = node;
    this.panel = panel;
  }

  public void run() {
    WorkspaceElement workspace = (WorkspaceElement)this.node.getUserObject();
    AECatalog.msgbar.setText(Resource.formatMessage1("ConnectingTo", workspace.getName()));
    try {
      LayerSource layerSource = workspace.getLayerSource();
      this.node.setLayerSource(layerSource);
      this.node.setFileList(AECatalog.getTableDataFromWorkSpace(layerSource));
      this.panel.displayLayersForNode(this.node);
      AECatalog.msgbar.setText(" ");
    }
    catch (Exception e) {
      // The node keeps no layer source, so the next click tries again.
      AECatalog.showError(this, e);
    }
  }

}
