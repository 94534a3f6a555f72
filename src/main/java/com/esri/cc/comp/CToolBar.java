/*
 * Builds four child toolbars (file, web, navigation, tools) whose buttons come from the Actions
 * given to setActions, and writes the set of shown actions to, or reads it from, an AXL
 * ROW/TOOLBAR element. setActions must run before refresh, toAXL or fromAXL, since every build and
 * serialization step calls into actions. refresh clears this container, the shared button group
 * and the per-group button lists, then rebuilds each group in a fixed order. Each built toolbar is
 * stored in toolBars by group index, but only those with more than one component are added here.
 * reset and removeComponent take the stored toolbars back out, disposing any separate frame a
 * toolbar sits in.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.mo.axl.ui.ActionElement;
import com.esri.mo.axl.ui.RowElement;
import com.esri.mo.axl.ui.ToolBarElement;
import com.sun.xml.tree.XmlDocument;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class CToolBar extends JToolBar {

    /**
     * Group indices into toolBars; ALL_GROUPS equals groupCount, so it is one past the last slot
     * rather than a slot of its own.
     */
    public static final int FILE_GROUP  = 0;
    public static final int WEB_GROUP   = 1;
    public static final int TOOL_GROUP  = 2;
    public static final int LAYER_GROUP = 3;
    public static final int ALL_GROUPS  = 4;

    /**
     * Replaced by a new toolbar on each refresh, so a reference kept from outside points at a
     * detached toolbar after the next rebuild.
     */
    public JToolBar fileToolBar;

    private JToolBar webToolBar;

    private JToolBar navigationToolBar;
    private JToolBar toolsToolBar;
    /**
     * One slot per group index, filled by the build methods whether or not the toolbar was added
     * to this container.
     */
    private JToolBar[] toolBars;
    /**
     * Length of toolBars, covering group indices 0 through 3.
     */
    private final int groupCount = 4;

    /**
     * Source of every Action; null until setActions, and every build and serialization method
     * dereferences it.
     */
    private Actions actions;
    /**
     * Shared by the tool buttons whose build calls pass it; cleared at the start of each refresh
     * so members from the previous build are dropped.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    // Buttons added to each toolbar group
    private Vector fileButtons = new Vector();
    private Vector toolsButtons = new Vector();
    private Vector navigationButtons = new Vector();
    private Vector webButtons = new Vector();

    public CToolBar() {
        super();
        this.setDoubleBuffered(false);
        this.toolBars = new JToolBar[this.groupCount];

        // Any child added here triggers revalidate, which copies this toolbar's orientation onto
        // every child so a toolbar docked again matches the strip.
        this.addContainerListener(new ContainerListener() {
            public void componentAdded(ContainerEvent e) {
                revalidate();
            }
            public void componentRemoved(ContainerEvent e) {
            }
        });
    }

    /**
     * Wraps a single TOOLBAR element in a ROW; the element lists, in build order, only the named
     * actions that actions can resolve.
     */
    public RowElement toAXL(XmlDocument doc) {
        RowElement row = (RowElement)doc.createElement("ROW");
        ToolBarElement toolBarElm = createToolBarElement(doc);
        row.addToolBar(toolBarElm);
        return row;
    }

    /**
     * The names follow the build methods' order but leave out GeoNetwork, AuthorScaleBarProperties
     * and ViewerElements, so those three never appear in the written element.
     */
    private ToolBarElement createToolBarElement(XmlDocument doc) {
        ToolBarElement toolBarElm = (ToolBarElement)doc.createElement("TOOLBAR");

        addActionElement(doc, toolBarElm, "OpenProject");
        addActionElement(doc, toolBarElm, "SaveProject");
        addActionElement(doc, toolBarElm, "CopyToFile");
        addActionElement(doc, toolBarElm, "CloseProject");

        addActionElement(doc, toolBarElm, "AddLayers");
        addActionElement(doc, toolBarElm, "Print");
        addActionElement(doc, toolBarElm, "CancelRetrievals");
        addActionElement(doc, toolBarElm, "ZipAndShip");

        addActionElement(doc, toolBarElm, "GoBackToExtent");
        addActionElement(doc, toolBarElm, "GoForwardToExtent");
        addActionElement(doc, toolBarElm,"ZoomToFullExtent");
        addActionElement(doc, toolBarElm,"ZoomToLayer");
        addActionElement(doc, toolBarElm,"ZoomIn");
        addActionElement(doc, toolBarElm,"ZoomOut");
        addActionElement(doc, toolBarElm,"Pan");
        addActionElement(doc, toolBarElm,"PanOneDirection");
        addActionElement(doc, toolBarElm,"Identify");
        addActionElement(doc, toolBarElm,"StoredQuery");
        addActionElement(doc, toolBarElm,"Find");
        addActionElement(doc, toolBarElm,"QueryBuilder");
        addActionElement(doc, toolBarElm,"Geocode");
        addActionElement(doc, toolBarElm,"MapTips");
        addActionElement(doc, toolBarElm,"Measure");
        addActionElement(doc, toolBarElm,"ClearLayerClassification");
        addActionElement(doc, toolBarElm,"LayerProperties");
        addActionElement(doc, toolBarElm,"ClearSelection");
        addActionElement(doc, toolBarElm,"Select");
        addActionElement(doc, toolBarElm,"Buffer");
        addActionElement(doc, toolBarElm, "Attributes");
        addActionElement(doc, toolBarElm, "EditNotes");
        addActionElement(doc, toolBarElm, "MapNotes");

        return toolBarElm;
    }

    /**
     * Appends one ACTION element named actionName, or nothing when actions has no action by that
     * name; for example, a set without EditNotes writes no EditNotes entry.
     */
    private void addActionElement(XmlDocument doc, ToolBarElement toolBarElm, String actionName) {
        // Skip actions that are not available
        if (this.actions.getAction(actionName) == null){
            return;
        }
        ActionElement actionElm = (ActionElement)doc.createElement("ACTION");
        actionElm.setName(actionName);
        toolBarElm.addAction(actionElm);
    }

    /**
     * Marks every action named in every TOOLBAR of the row as construction-enabled; names absent
     * from the row keep their current state, since nothing is switched off here, and a null
     * toolbar or action array is skipped.
     */
    public void fromAXL(RowElement rowElm) {
        ToolBarElement[] toolBarElms = rowElm.getToolbars();
        if (toolBarElms != null) {
            for (int i = 0; i < toolBarElms.length; i++) {
                ActionElement[] actionElms = toolBarElms[i].getActions();
                if (actionElms != null) {
                    for (int j = 0; j < actionElms.length; j++) {
                        this.actions.setConstructionEnabled(actionElms[j].getName(), true);
                    }
                }
            }
        }
        // Rebuilds once, after all flags are set, so the new buttons are built with every flag
        // from the row in place.
        this.refresh();
    }

    /**
     * Replaces the action source and rebuilds at once, so no buttons from the previous Actions
     * stay on screen.
     */
    public void setActions(Actions actions) {
        this.actions = actions;
        this.refresh();
    }

    public void refresh() {
        // removeAll takes out only children of this container; a toolbar floating in another frame
        // is not touched here.
        this.removeAll();
        this.buttonGroup.clear();
        this.fileButtons.clear();
        this.webButtons.clear();
        this.navigationButtons.clear();
        this.toolsButtons.clear();
        // Build order fixes the order of the groups in this container and the order in which
        // buttons join buttonGroup.
        buildFileToolBar();
        buildWebToolBar();
        buildNavigationToolBar();
        buildToolsToolBar();
        // invalidate then validate lays the new children out right away, and repaint shows them.
        this.invalidate();
        this.validate();
        this.repaint();
    }

    /**
     * Returns all toolbars in container
     */
    public JToolBar[] getComponentToolBars() {
        // Counts the filled slots first so the result holds no nulls, then copies them in
        // group-index order; after any refresh all four slots are filled, so it returns four
        // toolbars even when some were not added here.
        int i,
            n = 0;

        for (i = 0; i < this.toolBars.length; i++) {
            if (this.toolBars[i] != null) {
                n++;
            }
        }

        JToolBar[] tBars = new JToolBar[n];

        for (i = 0,n = 0; i < this.toolBars.length; i++) {
            if (this.toolBars[i] != null) {
                tBars[n] = this.toolBars[i];
                n++;
            }
        }

        return tBars;
    }

    /**
     * Update the layout
     */
    public void revalidate() {
        // Each child is cast to JToolBar, which holds for the toolbars the build adds; validate is
        // called directly, so the layout is redone at once rather than queued.
        int orientation = this.getOrientation();
        for(int i = 0;i < this.getComponentCount(); i++) {
            ((JToolBar)this.getComponentAtIndex(i)).setOrientation(orientation);
        }
        super.validate();
    }

    /**
     * Removes every group toolbar, disposing the separate frame of any that floats. It then adds
     * them back in group order, so all of them that the build added end up docked here.
     */
    public void reset() {
        // get an array of all Swing toolbars
        JToolBar[] tBars = this.getComponentToolBars();

        // Removal goes through removeComponent, so a toolbar floating in its own frame has that
        // frame disposed instead of being removed from here.
        for(int i = 0;i < tBars.length; i++) {
            this.removeComponent(tBars[i]);
        }

        // add the toolbars back, but for those that the build left out for holding one component
        for(int i = 0;i < tBars.length; i++) {
            // Uses the same more-than-one-component test as the build methods, so reset docks
            // again exactly the toolbars the last build docked, in group order.
            if (tBars[i].getComponentCount() > 1) this.add(tBars[i]);
        }
    }

    /**
     * Callers get the instance that refresh clears, so members they add are dropped on the next
     * rebuild.
     */
    public ButtonGroup getButtonGroup() {
        return this.buttonGroup;
    }

    /**
     * Finds the Frame holding comp and the Frame holding this container; a different, non-null
     * Frame means comp sits in its own window, which is disposed, otherwise comp is removed from
     * this container.
     */
    private void removeComponent(Component comp) {
        Frame window = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, comp),
              ownWindow = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, this);

        if (window != null && window != ownWindow) {
            window.dispose();
        } else {
            this.remove(comp);
        }
    }

    /**
     * Each build method follows one pattern: drop the old toolbar, make a new one, store it in its
     * group slot, add buttons while recording each in the group's vector, and dock it only if it
     * ends with more than one component.
     */
    private void buildFileToolBar() {
        if (this.fileToolBar != null) {
            this.remove(this.fileToolBar);
        }
        this.fileToolBar = Util.constructToolBarWithHandle(this);
        this.toolBars[CToolBar.FILE_GROUP] = this.fileToolBar;

        // Every button in this group passes null for the button group, so none joins buttonGroup.
        JButton button = Util.addToolButton(this.fileToolBar, this.actions.getAction("OpenProject"), Resource.getBundleText("CToolBar_Open_Project"), null);
        this.fileButtons.add(button);

        button = Util.addToolButton(this.fileToolBar, this.actions.getAction("SaveProject"), Resource.getBundleText("CToolBar_Save_Project"), null);
        this.fileButtons.add(button);

        button = Util.addToolButton(this.fileToolBar, this.actions.getAction("CopyToFile"), Resource.getBundleText("CToolBar_Copy_Image_To_File"), null);
        this.fileButtons.add(button);

        button = Util.addToolButton(this.fileToolBar, this.actions.getAction("CloseProject"), Resource.getBundleText("CToolBar_Close_Project"), null);
        this.fileButtons.add(button);

        Util.addToolBarSeparator(this.fileToolBar);

        button = Util.addToolButton(this.fileToolBar, this.actions.getAction("AddLayers"), Resource.getBundleText("CToolBar_Add_Layers"), null);
        this.fileButtons.add(button);

        button = Util.addToolButton(this.fileToolBar, this.actions.getAction("GeoNetwork"), Resource.getBundleText("CToolBar_Geography_Network"), null);
        this.fileButtons.add(button);

        button = Util.addToolButton(this.fileToolBar, this.actions.getAction("Print"), Resource.getBundleText("CToolBar_Print"), null);
        this.fileButtons.add(button);

        button = Util.addToolButton(this.fileToolBar, this.actions.getAction("AuthorScaleBarProperties"), Resource.getBundleText("CToolBar_ScaleBar_Properties"), null);
        this.fileButtons.add(button);

        // Viewer elements toggle button
        button = Util.addToolButton(this.fileToolBar, this.actions.getAction("ViewerElements"), Resource.getBundleText("CToolBar_Viewer_Elements"), null);
        this.fileButtons.add(button);


        // A toolbar holding just one component stays out of this container but still sits in
        // toolBars[FILE_GROUP].
        if (this.fileToolBar.getComponentCount() > 1) {
            this.add(this.fileToolBar);
        }

    }

    private void buildWebToolBar() {

        if (this.webToolBar != null) {
            this.remove(this.webToolBar);
        }
        this.webToolBar = Util.constructToolBarWithHandle(this);
        this.toolBars[CToolBar.WEB_GROUP] = this.webToolBar;

        Util.addToolBarSeparator(this.webToolBar);
        JButton button =
            Util.addToolButton(
                this.webToolBar,
                this.actions.getAction("CancelRetrievals"),
                Resource.getBundleText("CToolBar_Cancel_Data_Retrieval"),
                null);
        this.webButtons.add(button);
        // Both web actions are disabled on every build, so each refresh sets them back to disabled
        // whatever their state before.
        this.actions.setActionEnabled("CancelRetrievals", false);

        // Retrieve downloaded data items
        button =
            Util.addToolButton(
                this.webToolBar,
                this.actions.getAction("ZipAndShip"),
                Resource.getBundleText("CToolBar_Retrieve_Data_from_WWW"),
                null);
        this.webButtons.add(button);
        this.actions.setActionEnabled("ZipAndShip", false);

        if (this.webToolBar.getComponentCount() > 1) {
            this.add(this.webToolBar);
        }
        
    }

    private void buildNavigationToolBar() {
        if (this.navigationToolBar != null) {
            this.remove(this.navigationToolBar);
        }
        this.navigationToolBar = Util.constructToolBarWithHandle(this);
        // The navigation toolbar fills the TOOL_GROUP slot.
        this.toolBars[CToolBar.TOOL_GROUP] = this.navigationToolBar;

        Util.addToolBarSeparator(this.navigationToolBar);
        JButton button =
            Util.addToolButton(
                this.navigationToolBar,
                this.actions.getAction("GoBackToExtent"),
                Resource.getBundleText("CToolBar_Go_Back_to_Extent"),
                null);
        this.navigationButtons.add(button);

        // Back and forward extent start disabled after each build.
        this.actions.setActionEnabled("GoBackToExtent", false);

        button =
            Util.addToolButton(
                this.navigationToolBar,
                this.actions.getAction("GoForwardToExtent"),
                Resource.getBundleText("CToolBar_Go_Forward_to_Extent"),
                null);
        this.navigationButtons.add(button);

        this.actions.setActionEnabled("GoForwardToExtent", false);

        button =
            Util.addToolButton(
                this.navigationToolBar,
                this.actions.getAction("ZoomToFullExtent"),
                Resource.getBundleText("CToolBar_Zoom_to_Full_Extent"),
                null);
        this.navigationButtons.add(button);

        button =
            Util.addToolButton(
                this.navigationToolBar,
                this.actions.getAction("ZoomToLayer"),
                Resource.getBundleText("CToolBar_Zoom_to_Active_Layer"),
                null);
        this.navigationButtons.add(button);

        // Zoom in, zoom out and pan pass buttonGroup and so join the shared group; the other
        // navigation buttons pass null.
        button =
            Util.addToolButton(
                this.navigationToolBar,
                this.actions.getAction("ZoomIn"),
                Resource.getBundleText("CToolBar_Zoom_In"),
                this.buttonGroup);
        this.navigationButtons.add(button);

        button =
            Util.addToolButton(
                this.navigationToolBar,
                this.actions.getAction("ZoomOut"), 
                Resource.getBundleText("CToolBar_Zoom_Out"),
                this.buttonGroup);
        this.navigationButtons.add(button);

        button =
            Util.addToolButton(
                this.navigationToolBar,
                this.actions.getAction("Pan"),  
                Resource.getBundleText("CToolBar_Pan"),
                this.buttonGroup);        
        this.navigationButtons.add(button); 

        button =
            Util.addToolButton(
                this.navigationToolBar,
                this.actions.getAction("PanOneDirection"), 
                Resource.getBundleText("CToolBar_Pan_One_Direction"),
                null);
        this.navigationButtons.add(button);

        if (this.navigationToolBar.getComponentCount() > 1) {
            this.add(this.navigationToolBar);
        }

    }

    private void buildToolsToolBar() {
        if (this.toolsToolBar != null) {
            this.remove(this.toolsToolBar);
        }

        this.toolsToolBar = Util.constructToolBarWithHandle(this);
        // The tools toolbar fills the LAYER_GROUP slot.
        this.toolBars[CToolBar.LAYER_GROUP] = this.toolsToolBar;

        Util.addToolBarSeparator(this.toolsToolBar);
        
        // Identify, Measure, Select, EditNotes and MapNotes join buttonGroup here, in addition to
        // the three navigation members.
        JButton button = 
            Util.addToolButton(
                this.toolsToolBar,
                this.actions.getAction("Identify"),
                Resource.getBundleText("CToolBar_Identify"),
                this.buttonGroup);
        this.toolsButtons.add(button);

        button =
            Util.addToolButton(
                this.toolsToolBar,
                this.actions.getAction("StoredQuery"),
                Resource.getBundleText("CToolBar_Search"), 
                null);
        this.toolsButtons.add(button);

        button =
            Util.addToolButton(
                this.toolsToolBar,
                this.actions.getAction("Find"), 
                Resource.getBundleText("CToolBar_Find"),
                null);
        this.toolsButtons.add(button);

        button =
            Util.addToolButton(
                this.toolsToolBar,
                this.actions.getAction("QueryBuilder"),
                Resource.getBundleText("CToolBar_Query_Builder"),
                null);
        this.toolsButtons.add(button);

         button =
            Util.addToolButton(
                this.toolsToolBar,
                this.actions.getAction("Geocode"),  
                Resource.getBundleText("CToolBar_Locate_Address"),
                null);       
        this.toolsButtons.add(button);

        button =
            Util.addToolButton(
                this.toolsToolBar,
                this.actions.getAction("MapTips"),   
                Resource.getBundleText("CToolBar_MapTips"),
                null);
        this.toolsButtons.add(button);

        button =
            Util.addToolButton(
                this.toolsToolBar,
                this.actions.getAction("Measure"),    
                Resource.getBundleText("CToolBar_Measure"),
                this.buttonGroup);
        this.toolsButtons.add(button);

        button =
            Util.addToolButton(
                this.toolsToolBar,
                this.actions.getAction("ClearLayerClassification"),    
                Resource.getBundleText("CToolBar_Clear_Layer_Classification"),
                null);
        this.toolsButtons.add(button);

        button =
            Util.addToolButton(
                this.toolsToolBar,
                this.actions.getAction("LayerProperties"),  
                Resource.getBundleText("CToolBar_Layer_Properties"),
                null);
        this.toolsButtons.add(button);

        Util.addToolBarSeparator(this.toolsToolBar);

        button =
            Util.addToolButton(
                this.toolsToolBar,
                this.actions.getAction("ClearSelection"),    
                Resource.getBundleText("CToolBar_Clear_Selection"),
                null);
        this.toolsButtons.add(button);

        button =
            Util.addToolButton(
                this.toolsToolBar,
                this.actions.getAction("Select"), 
                Resource.getBundleText("CToolBar_Select_Features"),
                this.buttonGroup);
        this.toolsButtons.add(button);

        button =
            Util.addToolButton(
                this.toolsToolBar,
                this.actions.getAction("Buffer"),   
                Resource.getBundleText("CToolBar_Buffer"),
                null);
        this.toolsButtons.add(button);    
  
        button =
            Util.addToolButton(
                this.toolsToolBar,
                this.actions.getAction("Attributes"),   
                Resource.getBundleText("CToolBar_Attributes"),
                null);
        this.toolsButtons.add(button);    

        // Separator before the annotation toggle buttons
        if ( (this.actions.getAction("EditNotes")!= null) || (this.actions.getAction("MapNotes")!=null)) {
            // Added only when at least one of the two note actions resolves.
            Util.addToolBarSeparator(this.toolsToolBar);
        }

        button = Util.addToolButton(this.toolsToolBar, this.actions.getAction("EditNotes"), Resource.getBundleText("CToolBar_EditNotes"), this.buttonGroup);
        this.toolsButtons.add(button);
        button = Util.addToolButton(this.toolsToolBar, this.actions.getAction("MapNotes"), Resource.getBundleText("CToolBar_MapNotes"), this.buttonGroup);
        this.toolsButtons.add(button);

        if (this.toolsToolBar.getComponentCount() > 1) {
            this.add(this.toolsToolBar);
        }

    }
}
