/*
 * Carries the layers picked in a selection to listeners; the constructor keeps the given array
 * itself, without copying it.
 */
package com.esri.cc.cat;

import com.esri.mo.map.dpy.Layer;

public class LayerSelectionEvent
{
  Layer[] selectedLayers;
  
  LayerSelectionEvent(Layer[] selectedLayers)
  {
    this.selectedLayers = selectedLayers;
  }

  public Layer[] getSelectedLayers()
  {
    return selectedLayers;
  }
}
