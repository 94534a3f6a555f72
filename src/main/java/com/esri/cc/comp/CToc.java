package com.esri.cc.comp;

import com.esri.aims.viewer.IMSToc;
import com.esri.mo.ui.bean.Toc;

/** The table of contents of a Container's map. */
public class CToc extends Toc {
  private IMSToc imsToc;

  public CToc() {
  }

  /** The bean that fires the TOC events: this one. */
  public Toc getToc() {
    return this;
  }

  /** The switches of the viewer's TOC popup items. */
  public IMSToc getIMSToc() {
    if (imsToc == null) {
      imsToc = new IMSToc();
    }
    return imsToc;
  }
}
