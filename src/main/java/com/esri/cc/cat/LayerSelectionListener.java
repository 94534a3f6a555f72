/*
 * A callback that receives a LayerSelectionEvent holding the selected layers.
 */
package com.esri.cc.cat;

public interface LayerSelectionListener
{
  void layersSelected(LayerSelectionEvent lse);
}
