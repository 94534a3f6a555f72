package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.mo.data.feat.BaseSpatialFilter;
import com.esri.mo.data.feat.FeatureClass;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerCapabilities;
import com.esri.mo.map.dpy.SelectableLayer;
import com.esri.mo.map.ext.StoredQueryExtension;
import com.esri.mo.ui.bean.Legend;
import com.esri.mo.ui.bean.TocEvent;
import com.esri.mo.ui.bean.TocListener;
import com.esri.mo.util.MessageCentre;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Handles TOC events: legend selection, popup menus and swatch queries,
 * and keeps the map's selected layer and the actions in sync.
 */
public class CTocListener implements TocListener {

  /**
   * A single instance serves every popup menu built here; it removes itself from each menu once
   * that menu hides.
   */
  private PopupCleanupListener popupCleanupListener = new PopupCleanupListener();

  private Container container;

  public CTocListener( Container container ) {
    this.container = container;
  }

  private boolean enabled = true;

  /**
   * Listener to check events in the TOC.
   */
  public void check( TocEvent tocEvent ) {

    if ( !getEnabled() ) {
      return;
    }

  }

  /**
   * Listener to focus events in the TOC.
   */
  public void focus( TocEvent tocEvent ) {

    if ( !getEnabled() ) {
      return;
    }

    if ( tocEvent.getID() == TocEvent.FOCUS_GAINED ) {
      CToc toc = container.getToc();
      if ( tocEvent.getLegend() != null ) {
        toc.setSelectedLegend( tocEvent.getLegend() );
        syncLegendSelection( container.getToc().getSelectedLegend(), tocEvent.getLegend() );
      }
    }
  }

  /**
   * Listener to key events in the TOC.
   */
  public void key( TocEvent tocEvent ) {

    KeyEvent keyEvent = tocEvent.getKey();

    if ( !getEnabled() ) {
      return;
    }

    if ( keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE ) {
      MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    // Deselect currently selected legend. Do not bubble up.
    if ( keyEvent.getKeyCode() == KeyEvent.VK_TAB ) {
      // Clearing the selection and syncing with null switches the actions to their no-layer state.
      container.getToc().setSelectedLegend( null );
      syncLegendSelection( container.getToc().getSelectedLegend(), tocEvent.getLegend() );
      return;
    }

    if ( keyEvent.getKeyCode() == KeyEvent.VK_UP || keyEvent.getKeyCode() == KeyEvent.VK_DOWN ) {

      // Select the focused legend when using up or down
      MenuSelectionManager.defaultManager().clearSelectedPath();
      container.getToc().setSelectedLegend( tocEvent.getLegend() );
      syncLegendSelection( container.getToc().getSelectedLegend(), tocEvent.getLegend() );
      return;
    }

    // Shift+F10 opens the popup menu for the focused legend
    if ( keyEvent.getKeyCode() == KeyEvent.VK_F10 ) {
      // Only Shift alone matches; Ctrl+Shift+F10 or plain F10 opens nothing, and every F10 press
      // stops here.
      if ( keyEvent.getModifiers() == KeyEvent.SHIFT_MASK ) {

        CToc toc = container.getToc();
        toc.setSelectedLegend( tocEvent.getLegend() );
        // No popup is shown when the event carries no legend, because the TOC selection is then
        // null.
        if ( toc.getSelectedLegend() != null ) {
          syncLegendSelection( container.getToc().getSelectedLegend(), tocEvent.getLegend() );
          TocPopupMenu popup = new TocPopupMenu( container.getToc(),
                  ( container.isOverviewMapVisible() ? container.getOverviewMap() : null ),
                  container.getActions() );
          popup.setLightWeightPopupEnabled( true );
          popup.addPopupMenuListener( popupCleanupListener );
          // x and y hold the legend's width and height, so halving them opens the menu at the
          // legend's centre, e.g. a 200x20 legend gives (100, 10).
          Rectangle popupSize = new Rectangle( ( int ) tocEvent.getLegend().getBounds().getWidth(),
                  ( int ) tocEvent.getLegend().getBounds().getHeight(),
                  popup.getWidth(),
                  popup.getHeight() );
          popup.show( tocEvent.getLegend(), popupSize.x / 2, popupSize.y / 2 );
          popup.repaint();
          keyEvent.consume();
          return;
        }
      }
      return;
    }

    // An Enter that carries no legend is ignored.
    if ( keyEvent.getKeyCode() == KeyEvent.VK_ENTER && tocEvent.getLegend() != null ) {
      /*
       * Select the focused legend and make it the TOC's selected legend.
       */
      tocEvent.getLegend().setSelected( true );
      container.getToc().setSelectedLegend( tocEvent.getLegend() );
      syncLegendSelection( container.getToc().getSelectedLegend(), tocEvent.getLegend() );

      // Open layer properties if that action is enabled
      if ( container.getActions().isActionEnabled( "LayerProperties" ) ) {
        // The action receives a null event.
        container.getActions().getAction( "LayerProperties" ).actionPerformed( null );
      }
      return;
    }
  }

  /**
   * Listener to mouse click events in the TOC.
   */
  public void click( TocEvent tocEvent ) {

    boolean MAINTAIN_SELECTED_LEGEND = false;
    boolean DESELECT_SELECTED_LEGEND = false;

    if ( !getEnabled() ) {
      return;
    }

    MouseEvent me = tocEvent.getMouse();
    // Determine right and double clicks
    boolean rightClick;
    boolean doubleClick;
    rightClick = SwingUtilities.isRightMouseButton( me );
    doubleClick = ( SwingUtilities.isLeftMouseButton( me ) && me.getClickCount() == 2 );

    // Triple clicks and right double clicks are ignored, since only a single click or a left
    // double click gets through.
    if (

            ( me.getClickCount() == 1 ) ||
            doubleClick ) {

      // Right and double clicks never toggle: the clicked legend stays selected so the popup or
      // properties act on it.
      if ( rightClick || doubleClick ) {
        tocEvent.getLegend().setSelected( true );
        CToc toc = container.getToc();
        if ( toc.getSelectedLegend() != null ) {
          if ( toc.getSelectedLegend() != tocEvent.getLegend() ) {
            toc.getSelectedLegend().setSelected( DESELECT_SELECTED_LEGEND );
          }
        }
        toc.setSelectedLegend( tocEvent.getLegend() );
      } else {
        // The clicked legend is marked selected first; if it was already the TOC's selected
        // legend, the next step unmarks it again, so a second click toggles it off.
        tocEvent.getLegend().setSelected( true );
        CToc toc = container.getToc();
        /*
         * Deselect the old legend. Clicking the already selected legend clears the
         * selection, otherwise the clicked legend becomes selected.
         */
        if ( toc.getSelectedLegend() != null ) {
          toc.getSelectedLegend().setSelected( DESELECT_SELECTED_LEGEND );
        }
        // With MAINTAIN_SELECTED_LEGEND false, clicking the selected legend leaves the TOC with no
        // selected legend.
        if ( toc.getSelectedLegend() == tocEvent.getLegend() ) {
          toc.setSelectedLegend( null );
          if ( MAINTAIN_SELECTED_LEGEND ) {
            toc.setSelectedLegend( tocEvent.getLegend() );
          }
        } else {
          toc.setSelectedLegend( tocEvent.getLegend() );
        }
      }

      syncLegendSelection( container.getToc().getSelectedLegend(), tocEvent.getLegend() );
      // The popup is built after syncing so its items reflect the actions enabled for the newly
      // selected layer.
      if ( rightClick ) {
        TocPopupMenu popup = new TocPopupMenu( container.getToc(),
                ( container.isOverviewMapVisible() ? container.getOverviewMap() : null ),
                container.getActions() );
        popup.addPopupMenuListener( popupCleanupListener );
        Util.displayPopupMenuWithinScreen( popup, me );
        popup.repaint();

      } else if ( doubleClick ) {
        if ( container.getActions().isActionEnabled( "LayerProperties" ) ) {
          container.getActions().getAction( "LayerProperties" ).actionPerformed( null );
        }
      }
    }
  }

  /**
   * Listener to swatch events in the TOC; selects the features matching the swatch
   * within the current map extent.
   */
  public void swatch( TocEvent tocEvent ) {

    if ( !getEnabled() ) {
      return;
    }

    if ( tocEvent.getLegend().getLayer() instanceof FeatureLayer ) {

      FeatureLayer featureLayer =
              ( FeatureLayer ) tocEvent.getLegend().getLayer();

      String whereClause = tocEvent.getSwatch().getWhereClause();
      // Swatches without a where clause, and layers without the stored query extension, do
      // nothing, and the map is not put into waiting state.
      if ( whereClause == null || !featureLayer.hasExtension( "StoredQuery" ) ) {
        return;
      }
      FeatureClass fc = featureLayer.getFeatureClass();
      BaseSpatialFilter filter = new BaseSpatialFilter();
      filter.setWhereClause( whereClause );
      filter.setSubFields( fc.getFields() );
      filter.setGeometry( container.getMap().getExtent() );
      filter.setSpatialRelation( 1 );

      container.getMap().setWaiting( true );
      StoredQueryExtension sqe = ( StoredQueryExtension ) featureLayer.getExtension( "StoredQuery" );
      //Update selection set for layer
      try {
        SelectionSet selection = Util.getSelectionSetFromCursor( fc, sqe.query( filter ) );
        featureLayer.setSelectionSet( selection );

        // Buffer and Attributes track only the map's selected layer, so a swatch query on another
        // layer leaves them unchanged.
        if ( featureLayer == container.getMap().getSelectedLayer() ) {
          container.getActions().setActionEnabled( "Buffer", ( selection == null || selection.size() == 0 ) ? false : true );
          container.getActions().setActionEnabled( "Attributes", ( selection == null || selection.size() == 0 ) ? false : true );

        }

      } catch ( IOException ex ) {
        MessageCentre.get().log( this, ex );
      }

      container.getMap().setWaiting( false );
      container.getMap().redraw();
    }
  }

  /**
   * Method for synchronizing active layer between TOC and Map comp.
   */
  private void syncLegendSelection( Legend actionsLegend,
          final Legend clickedLegend ) {

    boolean SUCCESS = true;

    // A null legend maps to a null layer, which enables the no-layer actions and skips the
    // capability checks.
    Layer selectedLayer = ( actionsLegend == null ? null : actionsLegend.getLayer() );
    container.getMap().setSelectedLayer( selectedLayer );
    Actions actions = container.getActions();

    if ( selectedLayer == null ) {
      actions.setNoLayerSelectedActionsEnabled( SUCCESS );
    } else {

      // MOIMS/AVIMS group layer
      if ( Util.isAVIMSGroupLayer( selectedLayer ) || Util.isMOIMSGroupLayer( selectedLayer ) ) {
        actions.setMOAVGroupLayerSelectedActionsEnabled( SUCCESS );
        MessageCentre.get().log( this, Resource.getBundleText( "CTocListener_MOIMS_AVIMS_Group_Layer_actions_enabled_" ), 0 );
      } // MOIMS/AVIMS layer
      else if ( Util.isAVIMSLayer( selectedLayer ) || Util.isMOIMSLayer( selectedLayer ) ) {
        actions.setMOAVLayerSelectedActionsEnabled( SUCCESS );
        MessageCentre.get().log( this, Resource.getBundleText( "CTocListener_MOIMS_AVIMS_Layer_actions_enabled_" ), 0 );
      } // Image layer outside an image server
      else if ( Util.isImageLayer( selectedLayer ) && !Util.isImageServerSubLayer( selectedLayer ) ) {
        actions.setImageLayerSelectedActionsEnabled( SUCCESS );
      } // Image server layer
      else if ( Util.isImageServerLayer( selectedLayer ) ) {
        actions.setImageServerGroupSelectedActionsEnabled( SUCCESS );
      } // Image server sub layer that is an image layer
      else if ( Util.isImageServerSubLayer( selectedLayer ) && Util.isImageLayer( selectedLayer ) ) {
        actions.setISSImageLayerActionsEnabled( SUCCESS );
      } // Image server sub layer that is a feature layer
      else if ( Util.isImageServerSubLayer( selectedLayer ) && Util.isFeatureLayer( selectedLayer ) ) {
        actions.setISSFeatureLayerActionsEnabled( SUCCESS );

      } // Any other layer
      else {
        actions.setFeatureLayerActionsEnabled( SUCCESS );
      }

      /* Set selection status buttons (Attributes/Buffer) */
      if ( ( selectedLayer != null ) && ( selectedLayer instanceof SelectableLayer ) ) {
        SelectableLayer l = ( SelectableLayer ) selectedLayer;
        Action a = container.getActions().getAction( "Attributes" );
        if ( a != null ) {
          a.setEnabled( ( l.getSelectionSet() == null || l.getSelectionSet().size() <= 0 ) ? false : true );
        }
        a = container.getActions().getAction( "Buffer" );
        if ( a != null ) {
          a.setEnabled( ( l.getSelectionSet() == null || l.getSelectionSet().size() <= 0 ) ? false : true );
        }
      }

      /* Enable/Disable StoredQuery */
      if ( container.getMap().checkOneExtensionForLayer( selectedLayer, "StoredQuery" ) &&
              container.getContainerMode() != Container.AUTHOR_MODE ) {
        container.getActions().setActionEnabled( "StoredQuery", SUCCESS );
      } else {
        container.getActions().setActionEnabled( "StoredQuery", false );
      }
    }

    container.getMap().checkExtensions();
    container.getMap().checkQueryTools();
    container.getMap().updateExtentActionsStatus();
    // This runs last so that capability checks can switch off actions that the branches above
    // enabled; moving it earlier would let those branches re-enable them.
    updateLayerActions( selectedLayer, actions );
  }

  /**
   * Overrides the default layer actions to reflect the capabilities of
   * the given layer.  If the layer is not queryable, QueryBuilder,
   * Attributes and Identify are disabled.  If the layer is not
   * selectable, Select and Buffer are disabled.  If the layer is not
   * stored-queryable, StoredQuery is disabled.
   *
   * @param selectedLayer Layer to provide layer capabilities.
   * @param actions       Actions the apply/remove layer capability logic to.
   */
  private void updateLayerActions( Layer selectedLayer, Actions actions ) {
    // With no layer, the actions stay as the no-layer setting left them.
    if ( selectedLayer == null ) {
      return;
    }
    LayerCapabilities caps = selectedLayer.getCapabilities();
    // These checks only ever disable actions; a usable capability leaves the earlier state
    // untouched.
    if ( !caps.getCapability( 4 ).isOkToUse() ) {
      actions.setActionEnabled( "StoredQuery", false );
    }
    if ( !caps.getCapability( 2 ).isOkToUse() ) {
      actions.setActionEnabled( "Select", false );
      actions.setActionEnabled( "Buffer", false );
    }
    if ( !caps.getCapability( 1 ).isOkToUse() ) {
      actions.setActionEnabled( "Identify", false );
      actions.setActionEnabled( "QueryBuilder", false );
      actions.setActionEnabled( "Attributes", false );
    }
  }

  /**
   * Helper method to determine if an item is nested within two group layers.
   */
  private boolean hasGrandparent( final Layer layer ) {
    // The layer must have a parent, or this throws a NullPointerException.
    if ( layer.getParent().getParent() == null ) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * While disabled, every TOC handler returns without acting.
   */
  public void setEnabled( boolean enabled ) {
    this.enabled = enabled;
  }

  public boolean getEnabled() {
    return enabled;
  }

  private final class PopupCleanupListener implements PopupMenuListener {

    public PopupCleanupListener() {
      super();
    }

    public void popupMenuCanceled( PopupMenuEvent e ) {
    }

    /**
     * The one shared listener is detached and the invoker cleared each time a menu hides, so a
     * discarded menu keeps no reference to the legend and the listener is never added twice.
     */
    public void popupMenuWillBecomeInvisible( PopupMenuEvent e ) {
      TocPopupMenu popup = ( TocPopupMenu ) e.getSource();
      popup.removePopupMenuListener( this );
      popup.setInvoker( null );
    }

    public void popupMenuWillBecomeVisible( PopupMenuEvent e ) {
    }

  }

}
