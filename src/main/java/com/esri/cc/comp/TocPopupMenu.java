/*
 * Builds the right-click menu that a table of contents shows for its selected layer. The
 * constructor follows one of two paths. When IMSToc.isInApplet is set, each entry is gated by a
 * flag on the toc's IMSToc, and the constructor returns early. Otherwise each entry is gated by
 * whether its action is enabled in Actions. Entries are looked up by name in Actions and added
 * through helper methods that apply the shared menuFont and skip null actions. The Clear submenu
 * uses anonymous listeners that act on the layer selected when the menu was built.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.aims.viewer.IMSToc;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.SelectableLayer;
import com.esri.mo.map.img.ImageLayerSource;
import com.esri.mo.util.MessageCentre;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TocPopupMenu extends JPopupMenu
{
 private Font menuFont;
 
 TocPopupMenu(final CToc toc, COverviewMap map, final Actions actions)
 {
  // The plain 11-point font is derived from the popup's default font. Every helper and submenu
  // reads this field, so it has to be set before any entry is added.
  menuFont = getFont().deriveFont(Font.PLAIN,11f);
  setFont(menuFont);
  
  // IMS Composer
  if(IMSToc.isInApplet)
  {
   IMSToc imsToc = toc.getIMSToc();
   
   System.out.println(Resource.getBundleText("TocPopupMenu_TocPopupMenu___IsInApplet"));
   // The remove-layer flag is read once, printed to the console and then used to gate the item.
   boolean removeable = imsToc.isRemoveLayer();
   System.out.println(Resource.getBundleText("TocPopupMenu_removeMapLayer_function_returned__") + removeable);
    
   if(removeable)
   {
    // A null action adds no item, but the separator after it is still added.
    addPopupAction(this, actions.getAction("RemoveLayer",true));
    this.addSeparator();
   }
    
   if(imsToc.isZoomToLayer())
   {
    addPopupAction(this, actions.getAction("ZoomToLayer", true));
    this.addSeparator();
   }
	   
   // The overview-map entry needs an overview map to exist. It is also left out for image-server
   // sublayers and both IMS layer types, as tested by Util.
   if(imsToc.isUseInOverviewMap() && 
      actions.getContainer().getOverviewMap() != null && 
      !Util.isImageServerSubLayer(toc.getSelectedLayer()) &&
	     !Util.isAVIMSLayer(toc.getSelectedLayer()) &&
	     !Util.isMOIMSLayer(toc.getSelectedLayer())
	     )
   {
 	  // The check box starts checked when the overview map already contains the selected layer.
 	  addPopupCheckItem(this, actions.getAction("UseInOverviewMap", true), actions.getContainer().getOverviewMap() == null ? false : actions.getContainer().getOverviewMap().layerExists(toc.getSelectedLayer()),null);
	   this.addSeparator();
   }
	   
   if(imsToc.isLayerClassification())
   {
 	  // The check box starts checked unless the toc reports the selected layer as hidden.
 	  addPopupCheckItem(this, actions.getAction("DisplayLayerClassification", true), !toc.isHidden(toc.getSelectedLayer()), null);
	   this.addSeparator();
   }
	   
   // The Move Layer submenu appears only with two or more legends; with a single legend there is
   // nothing to reorder.
   if(toc.getAllLegends().size() > 1 && imsToc.isMoveLayers())
   {
    JMenu moveLayerMenu = new JMenu(Resource.getBundleText("TocPopupMenu_Move_Layer"),true);
    Util.enforceOnScreenDisplay(moveLayerMenu.getPopupMenu());
    moveLayerMenu.setFont(menuFont);

    addMenuAction(moveLayerMenu, actions.getAction("MoveLayerToTop",true));
    moveLayerMenu.addSeparator();

    addMenuAction(moveLayerMenu, actions.getAction("MoveLayerUp",true));
    addMenuAction(moveLayerMenu, actions.getAction("MoveLayerDown",true));
    moveLayerMenu.addSeparator();

    addMenuAction(moveLayerMenu, actions.getAction("MoveLayerToBottom",true));
    this.add(moveLayerMenu);
    this.addSeparator();
   }
	      
   // Layers whose source is an ImageLayerSource get no scale-factor submenu.
   if(imsToc.isAddScaleFactors() && !(toc.getSelectedLayer().getLayerSource() instanceof ImageLayerSource))
   {
    JMenu setScalesMenu = new JMenu(Resource.getBundleText("TocPopupMenu_Scale_Factors"), true);
    Util.enforceOnScreenDisplay(setScalesMenu.getPopupMenu());
    setScalesMenu.setFont(menuFont);
    
    // A minimum of 0 and a maximum of Double.MAX_VALUE are read as no limit. For example, a layer
    // with min 0 and max 5000 shows Min unchecked and Max checked; both items are always enabled.
    addMenuCheckItem(setScalesMenu,actions.getAction("SetMinScale",true),toc.getSelectedLayer().getMinimumScale() != 0,null,true);
    addMenuCheckItem(setScalesMenu,actions.getAction("SetMaxScale",true),toc.getSelectedLayer().getMaximumScale() != Double.MAX_VALUE,null,true);
    setScalesMenu.addSeparator();
    addMenuAction(setScalesMenu,actions.getAction("RemoveScales",true));

    this.add(setScalesMenu);
    this.addSeparator();
   }
	      
   if(imsToc.isClearSelections())
   {
	   JMenu clearMenu = new JMenu(Resource.getBundleText("TocPopupMenu_Clear"),true);
	   Util.enforceOnScreenDisplay(clearMenu.getPopupMenu());
	   clearMenu.setFont(menuFont);
	    
	   // The layer is captured here, so each listener acts on the layer selected when the menu was
	   // built, even if the toc selection changes before the click.
	   final Layer selectedLayer =  toc.getSelectedLayer();
	   if(selectedLayer instanceof SelectableLayer)
	   {
	    // Clear Selection is offered only when the layer currently has a selection set.
	    if(((SelectableLayer)selectedLayer).getSelectionSet() != null)
	    {
	     JMenuItem clearSelectMI = new JMenuItem(Resource.getBundleText("TocPopupMenu_Clear_Selection"));
	     clearSelectMI.setFont(menuFont);
	     clearSelectMI.addActionListener(new ActionListener()
  	     {
	      private final Layer layer = selectedLayer;
	      private final Actions actionSet = actions; 
	       
	      public void actionPerformed(ActionEvent ae)
	      {
	       try
          {
	        ((SelectableLayer)layer).setSelectionSet(null);
	        // With the selection set to null, the Buffer and Attributes actions are disabled. Any
	        // exception is logged through MessageCentre instead of reaching the Swing event
	        // thread.
	        actionSet.getAction("Buffer").setEnabled(false);
	        actionSet.getAction("Attributes").setEnabled(false);
	       }
	       catch (Exception e)
	       {
	        MessageCentre.get().log(this, e);
	       }
	      }
	     });
	     clearMenu.add(clearSelectMI); 
	    }

	    // In this path the label item needs isClearLabels. The map-tip item is nested inside the
	    // same check, so it needs both isClearLabels and isClearMaptips.
	    if(selectedLayer instanceof FeatureLayer && imsToc.isClearLabels())
	    {
	     if(((FeatureLayer)selectedLayer).hasLabelling())
	     {
	      JMenuItem clearLabels = new JMenuItem(Resource.getBundleText("TocPopupMenu_Clear_Labels"));
	      clearLabels.setFont(menuFont);
	      clearLabels.addActionListener(new ActionListener()
	      {
					  private final Layer layer = selectedLayer;
					  private final Actions actionSet = actions; 
					  
	       public void actionPerformed(ActionEvent ae)
	       {
	        ((FeatureLayer)layer).setLabelRenderer(null);
	        // The map is repainted so the removed labels disappear straight away.
	        actionSet.getContainer().getMap().repaint();
	       }
	      });
	      clearMenu.add(clearLabels);
	     }

	     // Clear MapTips is offered only when the layer has a map-tip field set.
	     if(((FeatureLayer)selectedLayer).getMapTipField() != null && imsToc.isClearMaptips())
	     {
	      JMenuItem clearMaptips = new JMenuItem(Resource.getBundleText("TocPopupMenu_Clear_MapTips"));
	      clearMaptips.setFont(menuFont);
	      clearMaptips.addActionListener(new ActionListener()
	      {
	       private final Layer layer = selectedLayer;
					  
	       public void actionPerformed(ActionEvent ae)
	       {
	        ((FeatureLayer)layer).setMapTipField(null);
	       }
	      });
	      clearMenu.add(clearMaptips);
	     }
	    }

			  // An empty Clear submenu is left out. For example, a layer that is not a
			  // SelectableLayer yields no items, so no submenu and no separator are added.
			  if(clearMenu.getItemCount() > 0)
	    {
	     this.add(clearMenu);
	     this.addSeparator();
	    }
	   }
	   
	  }
	  
   if(imsToc.isLayerProperties())
   {
	   addPopupAction(this, actions.getAction("LayerProperties", true));
	  }

	  // Returning here keeps the desktop entries below from being appended to the applet menu.
	  return;
  }
	 
	 // Desktop Composer
  if(actions.isActionEnabled("RemoveLayer"))
	 {
   addPopupAction(this, actions.getAction("RemoveLayer", true));
   this.addSeparator();
  }
    
	 if(actions.isActionEnabled("ZoomToLayer"))
  {
	  addPopupAction(this, actions.getAction("ZoomToLayer", true));
	  this.addSeparator();
  }
    
  // In this path the overview entry depends on the overview map being visible. The check state
  // comes from the map parameter and is false when map is null.
  if(actions.getContainer().isOverviewMapVisible() && !Util.isImageServerSubLayer(toc.getSelectedLayer())&&
     !Util.isAVIMSLayer(toc.getSelectedLayer()) &&
	    !Util.isMOIMSLayer(toc.getSelectedLayer())
	    )
	 {
	  addPopupCheckItem(this, actions.getAction("UseInOverviewMap", true), map == null ? false : map.layerExists(toc.getSelectedLayer()),null);
	  this.addSeparator();
  }
    
  if(actions.isActionEnabled("DisplayLayerClassification"))
  {
	  addPopupCheckItem(this, actions.getAction("DisplayLayerClassification", true), !toc.isHidden(toc.getSelectedLayer()), null);
	  this.addSeparator();
  }
    
  // Both the Move Layer and Scale Factors submenus are gated by the AddLayers action here, not by
  // actions of their own.
  if(toc.getAllLegends().size() > 1 && actions.isActionEnabled("AddLayers"))
  {
   JMenu moveLayerMenu = new JMenu(Resource.getBundleText("TocPopupMenu_Move_Layer"),true);
   Util.enforceOnScreenDisplay(moveLayerMenu.getPopupMenu());
   moveLayerMenu.setFont(menuFont);

   addMenuAction(moveLayerMenu, actions.getAction("MoveLayerToTop",true));
			 moveLayerMenu.addSeparator();
				
			 addMenuAction(moveLayerMenu, actions.getAction("MoveLayerUp",true));
			 addMenuAction(moveLayerMenu, actions.getAction("MoveLayerDown",true));
			 moveLayerMenu.addSeparator();
			
			 addMenuAction(moveLayerMenu, actions.getAction("MoveLayerToBottom",true));
	   this.add(moveLayerMenu);
    this.addSeparator();
  }
      
  if(actions.isActionEnabled("AddLayers") && !(toc.getSelectedLayer().getLayerSource() instanceof ImageLayerSource))
  {
	  JMenu setScalesMenu = new JMenu(Resource.getBundleText("TocPopupMenu_Scale_Factors"), true);
	  Util.enforceOnScreenDisplay(setScalesMenu.getPopupMenu());
		 setScalesMenu.setFont(menuFont);
		
	  addMenuCheckItem(setScalesMenu,actions.getAction("SetMinScale",true),toc.getSelectedLayer().getMinimumScale() != 0,null,true);
	  addMenuCheckItem(setScalesMenu,actions.getAction("SetMaxScale",true),toc.getSelectedLayer().getMaximumScale() != Double.MAX_VALUE,null,true);
		 setScalesMenu.addSeparator();
	  addMenuAction(setScalesMenu,actions.getAction("RemoveScales",true));
		 this.add(setScalesMenu);
	  this.addSeparator();
	}
      
	 if(actions.isActionEnabled("ClearSelection"))
	 {
	  JMenu clearMenu = new JMenu(Resource.getBundleText("TocPopupMenu_Clear"),true);
	  Util.enforceOnScreenDisplay(clearMenu.getPopupMenu());
	  clearMenu.setFont(menuFont);
	    
	  final Layer selectedLayer =  toc.getSelectedLayer();
	  if(selectedLayer instanceof SelectableLayer)
	  {
	   if(((SelectableLayer)selectedLayer).getSelectionSet() != null)
	   {
	    JMenuItem clearSelectMI = new JMenuItem(Resource.getBundleText("TocPopupMenu_Clear_Selection"));
	    clearSelectMI.setFont(menuFont);
	    clearSelectMI.addActionListener(new ActionListener()
     {
	     private final Layer layer = selectedLayer;
	     private final Actions actionSet = actions; 
	       
	     public void actionPerformed(ActionEvent ae)
	     {
	      try
         {
	       ((SelectableLayer)layer).setSelectionSet(null);
	       // Each action is tested with actionExists before it is disabled, so clearing still
	       // works when Buffer or Attributes is not registered.
	       if(actionSet.actionExists("Buffer"))
          actionSet.getAction("Buffer").setEnabled(false);
	       if(actionSet.actionExists("Attributes"))
          actionSet.getAction("Attributes").setEnabled(false);
	      }
	      catch (Exception e)
	      {
	       MessageCentre.get().log(this, e);
	      }
	     }
	    });
	    clearMenu.add(clearSelectMI); 
	   }

		  // Unlike the applet path, any FeatureLayer gets the label and map-tip items whenever
		  // labelling or a map-tip field is present.
		  if(selectedLayer instanceof FeatureLayer)
		  {
		   if(((FeatureLayer)selectedLayer).hasLabelling())
     {
      JMenuItem clearLabels = new JMenuItem(Resource.getBundleText("TocPopupMenu_Clear_Labels"));
      clearLabels.setFont(menuFont);
      clearLabels.addActionListener(new ActionListener()
      {
					  private final Layer layer = selectedLayer;
					  private final Actions actionSet = actions; 
       
       public void actionPerformed(ActionEvent ae)
       {
        ((FeatureLayer)layer).setLabelRenderer(null);
        actionSet.getContainer().getMap().repaint();
       }
      });
      clearMenu.add(clearLabels);
     }

	    if(((FeatureLayer)selectedLayer).getMapTipField() != null)
	    {
	     JMenuItem clearMaptips = new JMenuItem(Resource.getBundleText("TocPopupMenu_Clear_MapTips"));
	     clearMaptips.setFont(menuFont);
	     clearMaptips.addActionListener(new ActionListener()
      {
	      private final Layer layer = selectedLayer;
				  
	      public void actionPerformed(ActionEvent ae)
	      {
	       ((FeatureLayer)layer).setMapTipField(null);
	      }
	     });
	     clearMenu.add(clearMaptips);
	    }
	   }

		  if(clearMenu.getItemCount() > 0)
	   {
	    this.add(clearMenu);
	    this.addSeparator();
	   }
	  }
	 }
	    
  // Layer Properties is always placed last, with no separator after it.
  if(actions.isActionEnabled("LayerProperties"))
	 {
	  addPopupAction(this, actions.getAction("LayerProperties", true));
	 }
 }

 /**
  * Each helper returns false and adds nothing when the action is null; otherwise it adds the item
  * and returns true.
  */
 private boolean addMenuAction(JMenu menu, Action action)
 {
  if(action == null) return false;
  // JMenu.add(Action) returns the created JMenuItem, so the shared font can be applied to it
  // directly.
  menu.add(action).setFont(menuFont);
  return true;
 }
 
 private boolean addPopupAction(JPopupMenu menu, Action action)
 {
  if(action == null) return false;

  menu.add(action).setFont(menuFont);
  return true;
 }

 private boolean addPopupCheckItem(JPopupMenu menu, Action action, boolean selected, ButtonGroup buttonGroup)
 {
  if(action == null) return false;
  
  // The cast requires an AbstractAction; any other Action type throws ClassCastException here.
  JCheckBoxMenuItem mi = new CheckBoxMenuItemWithAction((AbstractAction)action,selected);
  mi.setFont(menuFont);
  menu.add(mi);
  // A ButtonGroup would make the check items mutually exclusive; every caller in this class passes
  // null, so they toggle independently.
  if (buttonGroup != null)
  {
   buttonGroup.add(mi);
  }
  return true;
 }
 
 private boolean addMenuCheckItem(JMenu menu, Action action, boolean selected, ButtonGroup buttonGroup, boolean enabled)
 {
  if(action == null) return false;
  
  JCheckBoxMenuItem mi = new CheckBoxMenuItemWithAction((AbstractAction)action, selected);
  mi.setFont(menuFont);
  // The enabled state is set before the item is added, so it never appears enabled by mistake.
  mi.setEnabled(enabled);
  menu.add(mi);
  if (buttonGroup != null)
  {
   buttonGroup.add(mi);
  }
  return true;
 }
}
