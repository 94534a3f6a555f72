/*
 * Builds the markup tool bar from the note-editing actions held by the container's Actions
 * registry. Util creates an inner tool bar with a drag handle, the buttons are added to it in
 * order, and that inner bar is then placed inside this one. The select, add and modify feature
 * buttons receive the button group taken from the container's main tool bar; the other buttons are
 * added without it.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;

import javax.swing.JToolBar;

/**
 * Tool bar for editing notes.
 */
public class MarkupToolBar extends JToolBar {
    /**
     * The inner tool bar from Util that carries every button; it is added to this bar at the end
     * of the constructor.
     */
    private JToolBar toolBar;

    public MarkupToolBar(Container container) {
        Actions actions = container.getActions();

        // The same group object as the main tool bar's, shared with the three feature tool buttons
        // below.
        ButtonGroup buttonGroup = container.getToolBarContainer().getCToolBar().getButtonGroup();

        // make a tool bar with an integrated drag handle, which we can drag
        // to float/dock the tool bar
        toolBar = Util.constructToolBarWithHandle(this);

        Util.addToolBarButton(toolBar, actions.getAction("EditNotesToolSelectFeatures"), 
        		Resource.getBundleText("MarkupToolBar_Select_Features"), buttonGroup);
        Util.addToolBarButton(toolBar, actions.getAction("EditNotesToolClearSelection"), 
        		Resource.getBundleText("MarkupToolBar_Clear_Selection"));
        Util.addToolBarButton(toolBar, actions.getAction("EditNotesToolUndo"), Resource.getBundleText("MarkupToolBar_Undo"));
        Util.addToolBarButton(toolBar, actions.getAction("EditNotesToolRedo"), Resource.getBundleText("MarkupToolBar_Redo"));
        Util.addToolBarButton(toolBar, actions.getAction("EditNotesToolAddFeatures"), 
        		Resource.getBundleText("MarkupToolBar_Add_Features"), buttonGroup);
        Util.addToolBarButton(toolBar, actions.getAction("EditNotesToolModifyFeatures"), 
        		Resource.getBundleText("MarkupToolBar_Modify_Features"), buttonGroup);
        Util.addToolBarButton(toolBar, actions.getAction("EditNotesToolDeleteFeatures"), 
        		Resource.getBundleText("MarkupToolBar_Delete_Selected_Features"));
        Util.addToolBarButton(toolBar, actions.getAction("EditNotesToolModifyAttributes"), 
        		Resource.getBundleText("MarkupToolBar_Attributes"));
        Util.addToolBarButton(toolBar, actions.getAction("EditNotesToolSubmit"), 
        		Resource.getBundleText("MarkupToolBar_Submit_Session"));
        Util.addToolBarButton(toolBar, actions.getAction("EditNotesToolStop"), 
        		Resource.getBundleText("MarkupToolBar_Stop_EditNotes"));

        // Makes the inner bar, with its handle and buttons, the only child of this tool bar.
        add(toolBar);

    }
}
