// Stand-in for the map library's ConfigElement, written from this project's calls.
package com.esri.mo.axl.map;

import com.esri.mo.axl.ui.OverviewMapElement;
import com.esri.mo.axl.ui.ScaleBarElement;
import com.esri.mo.axl.ui.TOCElement;
import com.esri.mo.axl.ui.ToolBarsElement;
import com.sun.xml.tree.ElementNode;

/** CONFIG: the ENVIRONMENT, MAP, TOC, OVERVIEWMAP, SCALEBAR and TOOLBARS children of a project. */
public class ConfigElement extends ElementNode {
    public ConfigElement() {
        super("CONFIG");
    }

    public EnvironmentElement getEnvironment() {
        return child(EnvironmentElement.class);
    }

    public void setEnvironment(EnvironmentElement e) {
        setChild(EnvironmentElement.class, e);
    }

    public MapElement getMap() {
        return child(MapElement.class);
    }

    public void setMap(MapElement e) {
        setChild(MapElement.class, e);
    }

    public OverviewMapElement getOverviewMap() {
        return child(OverviewMapElement.class);
    }

    public void setOverviewMap(OverviewMapElement e) {
        setChild(OverviewMapElement.class, e);
    }

    public ScaleBarElement getScaleBar() {
        return child(ScaleBarElement.class);
    }

    public void setScaleBar(ScaleBarElement e) {
        setChild(ScaleBarElement.class, e);
    }

    public TOCElement getTOC() {
        return child(TOCElement.class);
    }

    public ToolBarsElement getToolBars() {
        return child(ToolBarsElement.class);
    }
}
