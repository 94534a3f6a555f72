package com.esri.cc.cat;

/**
 * Worker thread that opens a spatial database favourite; the work is FavGetIfs's.
 */
public class FavGetSde extends FavGetIfs{

public FavGetSde(ExplorerTreeNode node, CatPanel panel)
  {
    super(node, panel);
  }

}
