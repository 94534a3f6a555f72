// Stand-in for the map library's AXLDictionary, written from this project's calls.
package com.esri.mo.axl.map;

import com.esri.mo.axl.ui.ActionElement;
import com.esri.mo.axl.ui.OverviewMapElement;
import com.esri.mo.axl.ui.RowElement;
import com.esri.mo.axl.ui.ScaleBarElement;
import com.esri.mo.axl.ui.TOCElement;
import com.esri.mo.axl.ui.ToolBarElement;
import com.esri.mo.axl.ui.ToolBarsElement;
import com.sun.xml.tree.ElementNode;
import java.util.Dictionary;
import java.util.Hashtable;

public class AXLDictionary {
    /** Tag name to element class, for every typed project-file element (each knows its own tag). */
    public static Dictionary createXAPDictionary() {
        Hashtable<String, Class<?>> d = new Hashtable<>();
        for (ElementNode e : new ElementNode[] {new ArcXMLElement(), new ConfigElement(), new EnvironmentElement(),
                new MapElement(), new PropertiesElement(), new EnvelopeElement(), new WorkspacesElement(),
                new WorkspaceElement(), new ShapeWorkspaceElement(), new ImageWorkspaceElement(),
                new SdeWorkspaceElement(), new IfsWorkspaceElement(), new MapperWorkspaceElement(),
                new MoIMSWorkspaceElement(), new TOCElement(), new OverviewMapElement(), new ScaleBarElement(),
                new ToolBarsElement(), new RowElement(), new ToolBarElement(), new ActionElement()}) {
            d.put(e.getTagName(), e.getClass());
        }
        return d;
    }
}
