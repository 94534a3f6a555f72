package com.esri.cc.comp;

import com.esri.mo.ui.bean.Map;
import com.esri.mo.ui.bean.Toc;

/**
 * A plugin that supplies OGC menu actions and is given the map and the table
 * of contents.
 */
public interface OGCPlugin {
    /**
     * Returns the actions to place in the OGC menu.
     */
    public Object[] getOGCMenuActions();

    public void setMap(Map map);

    public void setToc(Toc toc);

}
