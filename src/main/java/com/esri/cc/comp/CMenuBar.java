/*
 * Builds the application's main Swing menu bar from named actions that the container supplies. It
 * also keeps the unit submenus so their checked entry can later follow the map or scale bar state.
 * The constructor builds the top-level menus in a fixed order. Each add*Menu helper adds items
 * only for actions the container actually returns, puts a separator after each non-empty group,
 * strips a trailing separator, and adds the menu only if it ended up non-empty. addActionItem and
 * addCheckBoxItem turn actions into items, and constructOGCMenu later inserts an extra menu just
 * before Help. A property in a file under the user's home can add a Test menu of diagnostic
 * windows.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.mo.sys.tp.ThreadDialog;
import com.esri.mo.ui.cmn.SplashWindow;
import com.esri.mo.ui.sun.MemoryMonitor;
import com.esri.mo.util.MessageCentre;
import com.esri.mo.util.Units;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public class CMenuBar extends javax.swing.JMenuBar {

  /**
   * Holds the most recently built map units submenu; changeMapUnitsMenu selects its items by
   * position, so it must have been built first.
   */
  private JMenu mapUnitsMenu = null;

  /**
   * Holds the scale units submenu built by the scale bar; changeScaleUnitsMenu selects items in it
   * by position.
   */
  private JMenu scaleUnitsMenu = null;

  /**
   * Holds the screen units submenu built by the scale bar; changeScreenUnitsMenu selects items in
   * it by position.
   */
  private JMenu screenUnitsMenu = null;

  /**
   * Kept so setOverViewMapItem and setScaleBarItem can reach the View checkboxes by position after
   * construction.
   */
  private JMenu viewMenu = null;

  private Actions actions;

  private Container container;

  /**
   * The container must already have its actions and its toolbar, because every addActionItem call
   * hooks items to the toolbar's button-group listener.
   */
  public CMenuBar(Container container) {
    super();
    this.container = container;
    this.actions = this.container.getActions();

    // Menus are added left to right in call order, and any menu whose helper added no items is
    // left off the bar.
    addFileMenu(this, createMenu(Resource.getBundleText("CMenuBar_File")));
    addEditMenu(this, createMenu(Resource.getBundleText("CMenuBar_Edit")));
    viewMenu = createMenu(Resource.getBundleText("CMenuBar_View"));
    addViewMenu(this, viewMenu);
    addLayerMenu(this, createMenu(Resource.getBundleText("CMenuBar_Layer")));
    addToolsMenu(this, createMenu(Resource.getBundleText("CMenuBar_Tools")));
    addHelpMenu(this, createMenu(Resource.getBundleText("CMenuBar_Help")));

    // Always placed as last on right side
    String testMenuProperty = com.esri.mo.util.Resource.getProperty(System.getProperty("user.home") + System.getProperty("file.separator") + "aimsclient.properties",
        "Test");
    // Boolean.valueOf is true only for "true" in any letter case; a missing key gives null, which
    // yields false, so no Test menu appears.
    boolean addTestMenu = Boolean.valueOf(testMenuProperty).booleanValue();
    if (addTestMenu) {
      addTestMenu(this, createMenu("Test"));
    }

    // Keeps the current width and forces a height of 20 pixels.
    setSize(this.getSize().width, 20);

  }
  
  /**
   * The second argument makes the menu a tear-off menu; every top-level menu here goes through
   * this helper.
   */
  private JMenu createMenu(String title) {
    JMenu menu = new JMenu(title, true);
    return menu;
  }

  /**
   * Builds File as groups: New; Open, Save and Save As; Close; Print; Exit. Each group is followed
   * by a separator only when it added at least one item.
   */
  private boolean addFileMenu(JMenuBar menuBar, JMenu menu) {
    menu.setMnemonic(Resource.getBundleText("CMenuBar_File_Mnem").charAt(0));

    boolean didAddComponent = false;
    boolean didAddNew = addActionItem(menu, actions.getAction("NewFrame"), Resource
        .getBundleText("CMenuBar_FNew_Mnem"),
        Resource.getBundleText("CMenuBar_FNew_Acc"));

    if (didAddNew) {
      menu.addSeparator();
    }

    boolean didAddOpen = addActionItem(menu, actions.getAction("OpenProject"), Resource
        .getBundleText("CMenuBar_FOpen_Mnem"),
        Resource.getBundleText("CMenuBar_FOpen_Acc"));
    // The three open/save flags are OR-ed together so a single separator follows the group if any
    // of its items exists.
    didAddComponent = didAddOpen;

    boolean didAddSave = addActionItem(menu, actions.getAction("SaveProject"), Resource
        .getBundleText("CMenuBar_FSave_Mnem"),
        Resource.getBundleText("CMenuBar_FSave_Acc"));
    didAddComponent = didAddSave || didAddComponent;

    boolean didAddSaveAs = addActionItem(menu, actions.getAction("SaveAsProject"), Resource
        .getBundleText("CMenuBar_FSaveAs_Mnem"),
        Resource.getBundleText("CMenuBar_FSaveAs_Acc"));
    didAddComponent = didAddSaveAs || didAddComponent;

    if (didAddComponent) {
      menu.addSeparator();
    }

    if (addActionItem(menu, actions.getAction("CloseProject"), Resource
        .getBundleText("CMenuBar_FClose_Mnem"),
        Resource.getBundleText("CMenuBar_FClose_Acc"))) {
      menu.addSeparator();
    }

    if (addActionItem(menu, actions.getAction("Print"), Resource.getBundleText("CMenuBar_FPrint_Mnem"),
        Resource.getBundleText("CMenuBar_FPrint_Acc"))) {
      menu.addSeparator();
    }
    // Exit is added with no separator after it, so nothing trails it when it exists. If Exit is
    // missing, the separator left by Print becomes last and is stripped below.
    addActionItem(menu, actions.getAction("Exit"), Resource.getBundleText("CMenuBar_FExit_Mnem"),
        Resource.getBundleText("CMenuBar_FExit_Acc"));

    // remove last separator
    if (menu.getItemCount() > 0) {
      Component component = menu.getMenuComponent(menu.getItemCount() - 1);
      if (component instanceof JSeparator) {
        menu.remove(menu.getItemCount() - 1);
      }

      menuBar.add(menu);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Copy, Edit Notes and Map Notes each get their own separator; in author mode the feature cache
   * entry is omitted and Map Notes ends the menu.
   */
  private boolean addEditMenu(JMenuBar menuBar, JMenu menu) {
    menu.setMnemonic(Resource.getBundleText("CMenuBar_Edit_Mnem").charAt(0));

    if (addActionItem(menu, actions.getAction("CopyToClipboard"), Resource.getBundleText("CMenuBar_ECopy_Mnem"),
        Resource.getBundleText("CMenuBar_ECopy_Acc"))) {
      menu.addSeparator();
    }

    // Uses the same mnemonic and accelerator keys as the clipboard copy item above.
    if (addActionItem(menu, actions.getAction("CopyToFile"), Resource.getBundleText("CMenuBar_ECopy_Mnem"),
        Resource.getBundleText("CMenuBar_ECopy_Acc"))) {
      menu.addSeparator();
    }

    if (addActionItem(menu, actions.getAction("EditNotes"), Resource.getBundleText("CMenuBar_EEditNotes_Mnem"),
        Resource.getBundleText("CMenuBar_EEditNotes_Acc"))) {
      menu.addSeparator();
    }

    boolean didAddMapNotes = addActionItem(menu, actions.getAction("MapNotes"), Resource
        .getBundleText("CMenuBar_EMapNOtes_Mnem"),
        Resource.getBundleText("CMenuBar_EMapNotes_Acc"));

    // In author mode neither the separator after Map Notes nor the cache item is added, so Map
    // Notes is the last item when present.
    if (container.getContainerMode() != Container.AUTHOR_MODE) {
      if (didAddMapNotes) {
        menu.addSeparator();
      }
      addActionItem(menu, actions.getAction("ClearFeatureCache"), Resource
          .getBundleText("CMenuBar_EClear_Mnem"),
          Resource.getBundleText("CMenuBar_EClear_Acc"));
    }

    // remove last separator
    if (menu.getItemCount() > 0) {
      Component component = menu.getMenuComponent(menu.getItemCount() - 1);
      if (component instanceof JSeparator) {
        menu.remove(menu.getItemCount() - 1);
      }
      menuBar.add(menu);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Checkboxes start checked according to the container's current overview, legend and scale bar
   * visibility; the scale bar properties submenu shares the scale bar's group.
   */
  private boolean addViewMenu(JMenuBar menuBar, JMenu menu) {
    menu.setMnemonic(Resource.getBundleText("CMenuBar_View_Mnem").charAt(0));
    // Every checkbox here is created enabled, with no button group, so these toggles are
    // independent of one another.
    if (addCheckBoxItem(menu, actions.getAction("OverviewMap"),
        container.isOverviewMapVisible(), null, true, Resource.getBundleText("CMenuBar_VOverView_Mnem"),
        Resource.getBundleText("CMenuBar_VOverView_Acc"))) {
      menu.addSeparator();
    }

    if (addCheckBoxItem(menu, actions.getAction("ToggleLegend"), container.isTOCVisible(),
        null, true, Resource
            .getBundleText("CMenuBar_VLegend_Mnem"), Resource.getBundleText("CMenuBar_VLegend_Acc"))) {
      menu.addSeparator();
    }

    boolean didAddScaleBar = addCheckBoxItem(menu, actions.getAction("ScaleBar"),
        container.isScalebarVisible(), null, true,
        Resource.getBundleText("CMenuBar_VScale_Mnem"), Resource.getBundleText("CMenuBar_VScale_Acc"));

    boolean didAddScaleBarProperties = false;
    // The properties submenu is built even when the ScaleBar action is missing; either one being
    // present earns the group its separator.
    didAddScaleBarProperties = addScaleBarMenu(menu);
    didAddScaleBarProperties = didAddScaleBarProperties || didAddScaleBar;
    if (didAddScaleBarProperties) {
      menu.addSeparator();
    }

    boolean didAddMapDisplay = addActionItem(menu, actions.getAction("MapProperties"), Resource
        .getBundleText("CMenuBar_VMapDisplay_Mnem"),
        Resource.getBundleText("CMenuBar_VMapDisplay_Acc"));
    // Disabled right after creation, so the Map Properties item starts greyed out until something
    // re-enables the action.
    actions.setActionEnabled("MapProperties", false);
    if (didAddMapDisplay) {
      menu.addSeparator();
    }

    // remove last separator
    if (menu.getItemCount() > 0) {
      Component component = menu.getMenuComponent(menu.getItemCount() - 1);
      if (component instanceof JSeparator) {
        menu.remove(menu.getItemCount() - 1);
      }
      menuBar.add(menu);
      return true;
    } else {
      return false;
    }
  }

  /**
   * The submenu's only separator sits after the map units submenu. If both the scale and screen
   * unit submenus are empty, that separator is last and is removed before the submenu is attached.
   */
  private boolean addScaleBarMenu(JMenu menu) {
    JMenu scaleBar = constructScaleBarPropertiesMenu(true);
    if (scaleBar.getItemCount() > 0) {
      Component component = scaleBar.getMenuComponent(scaleBar.getItemCount() - 1);
      if (component instanceof JSeparator) {
        scaleBar.remove(scaleBar.getItemCount() - 1);
      }
      menu.add(scaleBar);
      // Applied to the popup after adding, as with every nested submenu in this class.
      Util.enforceOnScreenDisplay(scaleBar.getPopupMenu());
      return true;
    }
    return false;
  }

  /**
   * Element 0 must be an Action whose name becomes the new menu's title and whose String mnemonic
   * sets the menu's mnemonic. Elements 1 onward that are Actions become items, and anything else
   * is skipped. The array must have at least one element.
   */
  public void constructOGCMenu(Object[] actionsArray) {

    if (actionsArray[0] instanceof Action) {
      Action theAction = (Action) actionsArray[0];
      JMenu theMenu = createMenu(((String) theAction.getValue(Action.NAME)).trim());
      String theMnemonic = (String) theAction.getValue(Action.MNEMONIC_KEY);
      if (theMnemonic != null && !theMnemonic.equalsIgnoreCase("")) {
        theMenu.setMnemonic(theMnemonic.trim().charAt(0));
      }
      for (int i = 1; i < actionsArray.length; i++) {
        if (actionsArray[i] instanceof Action) {
          Action action = (Action) actionsArray[i];
          // Mnemonic and accelerator are read as Strings; values of another type would fail these
          // casts.
          String mn = (String) action.getValue(Action.MNEMONIC_KEY);
          String acc = (String) action.getValue(Action.ACCELERATOR_KEY);
          // Clearing the keys stops the menu item from taking them straight from the action.
          // Afterwards applyMnemonicAndAccelerator applies them in this class's string form, which
          // adds "control " when no modifier is given. This also changes the shared action
          // objects.
          action.putValue(Action.MNEMONIC_KEY, null);
          action.putValue(Action.ACCELERATOR_KEY, null);
          // Unlike addActionItem, these items get no toolbar button-group listener.
          JMenuItem item = theMenu.add(action);
          item.setActionCommand(((String) action.getValue(Action.NAME)).trim());
          applyMnemonicAndAccelerator(item, mn, acc);
        }
      }

      // A JMenu with no explicit action command reports its text, so this finds the Help menu by
      // its localized title.
      for (int i = 0; i < getComponentCount(); i++) {
        Component comp = getComponent(i);
        if (comp instanceof JMenu && ((JMenu) comp).getActionCommand().equalsIgnoreCase(
            Resource.getBundleText("CMenuBar_Help"))) {
          remove(comp);
        }
      }
      // Help is rebuilt from the same actions and added after the new menu, so Help stays the
      // rightmost standard menu, ahead of only a Test menu added earlier.
      add(theMenu);

      // add "Help" menu again as the last one

      addHelpMenu(this, createMenu(Resource.getBundleText("CMenuBar_Help")));
      // The bar's contents changed after it was shown, so layout is redone and the bar repainted.
      revalidate();
      validate();
      repaint();
    }
  }

  /**
   * The flag is passed unchanged to every unit submenu. The map units submenu is followed by a
   * separator when it has items, then the scale and screen unit submenus come from the container's
   * scale bar.
   */
  public JMenu constructScaleBarPropertiesMenu(boolean deferred) {
    JMenu theMenu = new JMenu(Resource.getBundleText("CMenuBar_Scale_Bar_Properties"), true);
    theMenu.setMnemonic(Resource.getBundleText("CMenuBar_VScaleProp_Mnem").charAt(0));
    // With no scale bar object the container's scale bar is marked hidden before the submenus are
    // built.
    if (container.getScaleBar() == null) {
      container.setScaleBarVisible(false);
    }
    boolean didAddMapUnits = addMapUnitsMenu(theMenu, deferred);
    if (didAddMapUnits) {
      theMenu.addSeparator();
    }
    addScaleUnitsMenu(theMenu, deferred);
    addScreenUnitsMenu(theMenu, deferred);
    return theMenu;
  }

  /**
   * Also updates the mapUnitsMenu field, so the most recently built submenu is the one
   * changeMapUnitsMenu later selects in.
   */
  private boolean addMapUnitsMenu(JMenu menu, boolean overrideDisplay) {
    mapUnitsMenu = constructMapUnitsMenu(overrideDisplay);
    if (mapUnitsMenu.getItemCount() > 0) {
      menu.add(mapUnitsMenu);
      Util.enforceOnScreenDisplay(mapUnitsMenu.getPopupMenu());
      return true;
    }
    return false;
  }

  /**
   * Radio-style submenu of three checkboxes in one ButtonGroup, so checking one unchecks the
   * others. The map's unit code picks which starts checked: 7 or 0 checks the first, 3 the second
   * and 5 the third. Any other code leaves the submenu empty, so callers add nothing.
   */
  public JMenu constructMapUnitsMenu(boolean showKmi) {
    javax.swing.ButtonGroup scaleBarMapUnitsButtonGroup = new javax.swing.ButtonGroup();
    mapUnitsMenu = new JMenu(Resource.getBundleText("CMenuBar_Map_Units"), true);
    mapUnitsMenu.setMnemonic(Resource.getBundleText("CMenuBar_VSMap_Mnem").charAt(0));

    // Each block adds all three items in the same order and differs only in which one starts
    // selected, so item positions stay 0, 1 and 2 for changeMapUnitsMenu.
    if (container.getMap().getMapUnit() == 7 || container.getMap().getMapUnit() == 0) {
      addCheckBoxItem(mapUnitsMenu, actions.getAction("MapUnitsDecimalDegrees", showKmi),
          true, scaleBarMapUnitsButtonGroup, true, Resource.getBundleText("CMenuBar_VSMDecimal_Mnem"),
          Resource.getBundleText("CMenuBar_VSMDecimal_Acc"));
      addCheckBoxItem(mapUnitsMenu, actions.getAction("MapUnitsFeet", showKmi), false,
          scaleBarMapUnitsButtonGroup, true, Resource.getBundleText("CMenuBar_VSMFeet_Mnem"),
          Resource.getBundleText("CMenuBar_VSMFeet_Acc"));
      addCheckBoxItem(mapUnitsMenu, actions.getAction("MapUnitsMeters", showKmi), false,
          scaleBarMapUnitsButtonGroup, true, Resource.getBundleText("CMenuBar_VSMMeters_Mnem"),
          Resource.getBundleText("CMenuBar_VSMMeters_Acc"));
    }
    if (container.getMap().getMapUnit() == 3) {
      addCheckBoxItem(mapUnitsMenu, actions.getAction("MapUnitsDecimalDegrees", showKmi),
          false, scaleBarMapUnitsButtonGroup, true, Resource.getBundleText("CMenuBar_VSMDecimal_Mnem"),
          Resource.getBundleText("CMenuBar_VSMDecimal_Acc"));
      addCheckBoxItem(mapUnitsMenu, actions.getAction("MapUnitsFeet", showKmi), true,
          scaleBarMapUnitsButtonGroup, true, Resource.getBundleText("CMenuBar_VSMFeet_Mnem"),
          Resource.getBundleText("CMenuBar_VSMFeet_Acc"));
      addCheckBoxItem(mapUnitsMenu, actions.getAction("MapUnitsMeters", showKmi), false,
          scaleBarMapUnitsButtonGroup, true, Resource.getBundleText("CMenuBar_VSMMeters_Mnem"),
          Resource.getBundleText("CMenuBar_VSMMeters_Acc"));
    }
    if (container.getMap().getMapUnit() == 5) {
      addCheckBoxItem(mapUnitsMenu, actions.getAction("MapUnitsDecimalDegrees", showKmi),
          false, scaleBarMapUnitsButtonGroup, true, Resource.getBundleText("CMenuBar_VSMDecimal_Mnem"),
          Resource.getBundleText("CMenuBar_VSMDecimal_Acc"));
      addCheckBoxItem(mapUnitsMenu, actions.getAction("MapUnitsFeet", showKmi), false,
          scaleBarMapUnitsButtonGroup, true, Resource.getBundleText("CMenuBar_VSMFeet_Mnem"),
          Resource.getBundleText("CMenuBar_VSMFeet_Acc"));
      addCheckBoxItem(mapUnitsMenu, actions.getAction("MapUnitsMeters", showKmi), true,
          scaleBarMapUnitsButtonGroup, true, Resource.getBundleText("CMenuBar_VSMMeters_Mnem"),
          Resource.getBundleText("CMenuBar_VSMMeters_Acc"));
    }
    return mapUnitsMenu;
  }

  /**
   * Mirrors constructMapUnitsMenu: code 7 or 0 selects position 0, code 3 position 1 and code 5
   * position 2. Any other code changes nothing. The ButtonGroup clears the previous selection.
   */
  public void changeMapUnitsMenu() {
    JCheckBoxMenuItem selMapUnit = null;
    if (container.getMap().getMapUnit() == 7 || container.getMap().getMapUnit() == 0) {
      selMapUnit = (JCheckBoxMenuItem) mapUnitsMenu.getItem(0);
    } else if (container.getMap().getMapUnit() == 3) {
      selMapUnit = (JCheckBoxMenuItem) mapUnitsMenu.getItem(1);
    } else if (container.getMap().getMapUnit() == 5) {
      selMapUnit = (JCheckBoxMenuItem) mapUnitsMenu.getItem(2);
    }
    if (selMapUnit != null) {
      selMapUnit.setSelected(true);
      selMapUnit.setState(true);
    }
  }

  /**
   * Maps the unit name through Units.stringUnitToInt: 4, 3, 5 and 6 select positions 0 to 3 of the
   * scale units submenu, and other results leave it unchanged.
   */
  public void changeScaleUnitsMenu(String strUnitsName) {
    JCheckBoxMenuItem selScaleUnit = null;
    if (Units.stringUnitToInt(strUnitsName) == 4) {
      selScaleUnit = (JCheckBoxMenuItem) scaleUnitsMenu.getItem(0);
    } else if (Units.stringUnitToInt(strUnitsName) == 3) {
      selScaleUnit = (JCheckBoxMenuItem) scaleUnitsMenu.getItem(1);
    } else if (Units.stringUnitToInt(strUnitsName) == 5) {
      selScaleUnit = (JCheckBoxMenuItem) scaleUnitsMenu.getItem(2);
    } else if (Units.stringUnitToInt(strUnitsName) == 6) {
      selScaleUnit = (JCheckBoxMenuItem) scaleUnitsMenu.getItem(3);
    }
    if (selScaleUnit != null) {
      selScaleUnit.setSelected(true);
      selScaleUnit.setState(true);
    }
  }

  /**
   * Unit values 1 and 2 select positions 0 and 1 of the screen units submenu; any other value
   * changes nothing.
   */
  public void changeScreenUnitsMenu(String strUnitsName) {
    JCheckBoxMenuItem selScreenUnit = null;
    if (Units.stringUnitToInt(strUnitsName) == 1) {
      selScreenUnit = (JCheckBoxMenuItem) screenUnitsMenu.getItem(0);
    } else if (Units.stringUnitToInt(strUnitsName) == 2) {
      selScreenUnit = (JCheckBoxMenuItem) screenUnitsMenu.getItem(1);
    }
    if (selScreenUnit != null) {
      selScreenUnit.setSelected(true);
      selScreenUnit.setState(true);
    }

  }

  /**
   * Position 0 of View is the overview checkbox only when the OverviewMap action was supplied;
   * otherwise this cast targets another component.
   */
  public void setOverViewMapItem() {
    if (viewMenu != null) {
      JCheckBoxMenuItem overView = (JCheckBoxMenuItem) viewMenu.getItem(0);
      overView.setSelected(true);
      overView.setState(true);
    }
  }

  /**
   * Positions count separators too: 0 overview, 1 separator, 2 legend, 3 separator, 4 scale bar.
   * The index holds only when the overview and legend items were both added.
   */
  public void setScaleBarItem() {
    if (viewMenu != null) {
      JCheckBoxMenuItem theItem = (JCheckBoxMenuItem) viewMenu.getItem(4);
      theItem.setSelected(true);
      theItem.setState(true);
    }
  }

  /**
   * Stores the submenu so changeScaleUnitsMenu can select in it, then adds it only if the scale
   * bar built any items.
   */
  private boolean addScaleUnitsMenu(JMenu menu, boolean showKmi) {
    scaleUnitsMenu = constructScaleUnitsMenu(showKmi);
    if (scaleUnitsMenu.getItemCount() > 0) {
      menu.add(scaleUnitsMenu);
      Util.enforceOnScreenDisplay(scaleUnitsMenu.getPopupMenu());
      return true;
    }
    return false;
  }

  /**
   * Delegates entirely to the container's scale bar, which must exist when this is called.
   */
  public JMenu constructScaleUnitsMenu(boolean showKmi) {
    return container.getScaleBar().constructScaleUnitsMenu(showKmi);
  }

  /**
   * Stores the submenu for changeScreenUnitsMenu and adds it only when it has items.
   */
  private boolean addScreenUnitsMenu(JMenu menu, boolean showKmi) {
    screenUnitsMenu = constructScreenUnitsMenu(showKmi);
    if (screenUnitsMenu.getItemCount() > 0) {
      menu.add(screenUnitsMenu);
      Util.enforceOnScreenDisplay(screenUnitsMenu.getPopupMenu());
      return true;
    }
    return false;
  }

  public JMenu constructScreenUnitsMenu(boolean showKmi) {
    return container.getScaleBar().constructScreenUnitsMenu(showKmi);
  }

  /**
   * Groups are Add; Geography; Remove; Properties; Scale Factors; then Clear Classification and
   * Clear Selection, which close the menu with no separator between them.
   */
  private boolean addLayerMenu(JMenuBar menuBar, JMenu menu) {
    menu.setMnemonic(Resource.getBundleText("CMenuBar_Layer_Mnem").charAt(0));

    boolean didAddLayer = addActionItem(menu, actions.getAction("AddLayers"), Resource
        .getBundleText("CMenuBar_LAdd_Mnem"),
        Resource.getBundleText("CMenuBar_LAdd_Acc"));
    if (didAddLayer) {
      menu.addSeparator();
    }

    boolean didAddGeoNetwork = addActionItem(menu, actions.getAction("GeoNetwork"), Resource
        .getBundleText("CMenuBar_LGeography_Mnem"),
        Resource.getBundleText("CMenuBar_LGeography_Acc"));
    if (didAddGeoNetwork) {
      menu.addSeparator();
    }

    boolean didAddRemoveLayer = addActionItem(menu, actions.getAction("RemoveLayer"), Resource
        .getBundleText("CMenuBar_LRemove_Mnem"),
        Resource.getBundleText("CMenuBar_LRemove_Acc"));
    if (didAddRemoveLayer) {
      menu.addSeparator();
    }

    boolean didAddLayerProperties = addActionItem(menu, actions.getAction("LayerProperties"),
        Resource.getBundleText("CMenuBar_LProperties_Mnem"),
        Resource.getBundleText("CMenuBar_LProperties_Acc"));
    if (didAddLayerProperties) {
      menu.addSeparator();
    }

    // The Scale Factors submenu is created up front and attached only if addScaleFactorsMenu put
    // an item in it.
    JMenu scaleFactoresMenu = new JMenu(Resource.getBundleText("CMenuBar_Scale_Factors"), true);
    scaleFactoresMenu.setMnemonic(Resource.getBundleText("CMenuBar_LScaleFactors_Mnem").charAt(0));
    boolean didAddSpatialFactores = addScaleFactorsMenu(menu, scaleFactoresMenu);
    if (didAddSpatialFactores) {
      menu.addSeparator();
    }

    boolean didAddClearLayerClassification = addActionItem(menu, actions
        .getAction("ClearLayerClassification"), Resource
        .getBundleText("CMenuBar_LSClearClass_Mnem"),
        Resource.getBundleText("CMenuBar_LSClearClass_Acc"));

    boolean didAddClearSelection = addActionItem(menu, actions.getAction("ClearSelection"),
        Resource.getBundleText("CMenuBar_LSClearSelect_Mnem"),
        Resource.getBundleText("CMenuBar_LSClearSelect_Acc"));
    didAddClearSelection = didAddClearSelection || didAddClearLayerClassification;

    // remove last separator
    if (menu.getItemCount() > 0) {
      Component component = menu.getMenuComponent(menu.getItemCount() - 1);
      if (component instanceof JSeparator) {
        menu.remove(menu.getItemCount() - 1);
      }
      menuBar.add(menu);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Min and Max share one separator before Remove Scales. If Remove Scales is missing, that
   * separator is last and is stripped before the submenu is attached.
   */
  private boolean addScaleFactorsMenu(JMenu menu, JMenu scaleFactorsMenu) {
    boolean didAddSetMin = addActionItem(scaleFactorsMenu, actions.getAction("SetMinScale"),
        Resource.getBundleText("CMenuBar_LSSetMin_Mnem"),
        Resource.getBundleText("CMenuBar_LSSetMin_Acc"));

    boolean didAddSetMax = addActionItem(scaleFactorsMenu, actions.getAction("SetMaxScale"),
        Resource.getBundleText("CMenuBar_LSSetMax_Mnem"),
        Resource.getBundleText("CMenuBar_LSSetMax_Acc"));
    didAddSetMax = didAddSetMax || didAddSetMin;
    if (didAddSetMax) {
      scaleFactorsMenu.addSeparator();
    }

    addActionItem(scaleFactorsMenu, actions.getAction("RemoveScales"), Resource
        .getBundleText("CMenuBar_LSRemove_Mnem"),
        Resource.getBundleText("CMenuBar_LSRemove_Acc"));

    if (scaleFactorsMenu.getItemCount() > 0) {
      Component component = scaleFactorsMenu.getMenuComponent(scaleFactorsMenu.getItemCount() - 1);
      if (component instanceof JSeparator) {
        scaleFactorsMenu.remove(scaleFactorsMenu.getItemCount() - 1);
      }

      menu.add(scaleFactorsMenu);
      Util.enforceOnScreenDisplay(scaleFactorsMenu.getPopupMenu());
      return true;
    } else {
      return false;
    }

  }

  /**
   * Groups are Full Extent; then Zoom In, Zoom Out, Pan, Identify and the Measure submenu
   * together; then Find and Query.
   */
  private boolean addToolsMenu(JMenuBar menuBar, JMenu menu) {
    menu.setMnemonic(Resource.getBundleText("CMenuBar_Tools_Mnem").charAt(0));

    boolean didAddFullExtent = addActionItem(menu, actions.getAction("ZoomToFullExtent"), Resource
        .getBundleText("CMenuBar_TZoomFull_Mnem"),
        Resource.getBundleText("CMenuBar_TZoomFull_Acc"));
    if (didAddFullExtent) {
      menu.addSeparator();
    }

    boolean didAddZoomIn = addActionItem(menu, actions.getAction("ZoomIn"), Resource
        .getBundleText("CMenuBar_TZoomIn_Mnem"),
        Resource.getBundleText("CMenuBar_TZoomIn_Acc"));

    boolean didAddZoomOut = addActionItem(menu, actions.getAction("ZoomOut"), Resource
        .getBundleText("CMenuBar_TZoomOut_Mnem"),
        Resource.getBundleText("CMenuBar_TZoomOut_Acc"));
    // The OR chain carries forward whether any item of the navigation group exists, so a single
    // separator follows Measure if any of them was added.
    didAddZoomOut = didAddZoomIn || didAddZoomOut;

    boolean didAddPan = addActionItem(menu, actions.getAction("Pan"), Resource.getBundleText("CMenuBar_TPan_Mnem"),
        Resource.getBundleText("CMenuBar_TPan_Acc"));
    didAddPan = didAddZoomOut || didAddPan;

    boolean didAddIdentify = addActionItem(menu, actions.getAction("Identify"), Resource
        .getBundleText("CMenuBar_TIdentity_Mnem"),
        Resource.getBundleText("CMenuBar_TIdentity_Acc"));
    didAddIdentify = didAddIdentify || didAddPan;

    // The mnemonic is set again here with the same key that constructMeasureMenu already used.
    JMenu measureMenu = constructMeasureMenu();
    measureMenu.setMnemonic(Resource.getBundleText("CMenuBar_TMeasure_Mnem").charAt(0));
    boolean didAddMeasure = addMeasureMenu(menu, measureMenu);

    didAddMeasure = didAddMeasure || didAddIdentify;

    if (didAddMeasure) {
      menu.addSeparator();
    }

    boolean didAddFind = addActionItem(menu, actions.getAction("Find"), Resource.getBundleText("CMenuBar_TFind_Mnem"),
        Resource.getBundleText("CMenuBar_TFind_Acc"));

    boolean didAddQuery = addActionItem(menu, actions.getAction("QueryBuilder"), Resource
        .getBundleText("CMenuBar_TQuery_Mnem"),
        Resource.getBundleText("CMenuBar_TQuery_Acc"));
    didAddQuery = didAddQuery || didAddFind;

    // remove last separator
    if (menu.getItemCount() > 0) {
      Component component = menu.getMenuComponent(menu.getItemCount() - 1);
      if (component instanceof JSeparator) {
        menu.remove(menu.getItemCount() - 1);
      }
      menuBar.add(menu);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Public so other code can build the same Measure submenu. The icon is loaded from the classpath
   * root, and each unit item is added only if its action exists.
   */
  public JMenu constructMeasureMenu() {
    JMenu theMenu = new JMenu(Resource.getBundleText("CMenuBar_Measure"), true);
    theMenu.setMnemonic(Resource.getBundleText("CMenuBar_TMeasure_Mnem").charAt(0));
    theMenu.setIcon(new ImageIcon(this.getClass().getResource("/meas.gif")));

    addActionItem(theMenu, actions.getAction("MeasureFeet"), Resource.getBundleText("CMenuBar_TMFeet_Mnem"),
        Resource.getBundleText("CMenuBar_TMFeet_Acc"));

    addActionItem(theMenu, actions.getAction("MeasureMiles"), Resource.getBundleText("CMenuBar_TMMiles_Mnem"),
        Resource.getBundleText("CMenuBar_TMMiles_Acc"));

    addActionItem(theMenu, actions.getAction("MeasureMeters"), Resource.getBundleText("CMenuBar_TMMeters_Mnem"),
        Resource.getBundleText("CMenuBar_TMMeters_Acc"));

    addActionItem(theMenu, actions.getAction("MeasureKilometers"), Resource
        .getBundleText("CMenuBar_TMKilometers_Mnem"),
        Resource.getBundleText("CMenuBar_TMKilometers_Acc"));

    addActionItem(theMenu, actions.getAction("MeasureClearTotal"), Resource.getBundleText("CMenuBar_TMClear_Mnem"),
        Resource.getBundleText("CMenuBar_TMClear_Acc"));
    return theMenu;
  }

  /**
   * The Measure submenu is attached only if at least one measure action produced an item.
   */
  private boolean addMeasureMenu(JMenu menu, JMenu measureMenu) {
    if (measureMenu.getItemCount() > 0) {
      menu.add(measureMenu);
      Util.enforceOnScreenDisplay(measureMenu.getPopupMenu());
      return true;
    }
    return false;
  }

  /**
   * Also used by constructOGCMenu to rebuild Help. The groups are Help Contents, Show Messages and
   * About, and separators are kept only between groups that exist.
   */
  private boolean addHelpMenu(JMenuBar menuBar, JMenu menu) {
    menu.setMnemonic(Resource.getBundleText("CMenuBar_Help_Mnem").charAt(0));

    boolean didAddHelp = addActionItem(menu, actions.getAction("Help"), Resource
        .getBundleText("CMenuBar_HHelpContents_Mnem"),
        Resource.getBundleText("CMenuBar_HHelpContents_Acc"));
    if (didAddHelp) {
      menu.addSeparator();
    }

    boolean didAddMessages = addActionItem(menu, actions.getAction("ShowMessages"), Resource
        .getBundleText("CMenuBar_HArcExp_Mnem"),
        Resource.getBundleText("CMenuBar_HArcExp_Acc"));
    if (didAddMessages) {
      menu.addSeparator();
    }

    addActionItem(menu, actions.getAction("HelpAbout"), Resource.getBundleText("CMenuBar_HAbout_Mnem"),
        Resource.getBundleText("CMenuBar_HAbout_Acc"));
    if (menu.getItemCount() > 0) {
      Component component = menu.getMenuComponent(menu.getItemCount() - 1);
      if (component instanceof JSeparator) {
        menu.remove(menu.getItemCount() - 1);
      }

      menuBar.add(menu);
      return true;
    } else {
      return false;
    }
  }

  /**
   * A null action means the container did not provide it; returning false lets callers skip the
   * separator for that group. Otherwise the item's action command is the trimmed action name,
   * which must be a String. Each click also goes to the toolbar button group's listener, the same
   * listener the toolbar uses.
   */
  private boolean addActionItem(JMenu menu, Action action, String mnemonic, String accelerator) {
    if (action == null) {
      return false;
    }
    JMenuItem item = menu.add(action);

    applyMnemonicAndAccelerator(item, mnemonic, accelerator);
    item.setActionCommand(((String) action.getValue(Action.NAME)).trim());
    item.addActionListener(container.getToolBarContainer().getCToolBar().getButtonGroup().getListener());
    return true;
  }

  /**
   * Only the first character of the mnemonic is used. An accelerator without a leading modifier
   * word gets "control " prepended: "S" becomes "control S", while "shift F1" is kept as is. A
   * string KeyStroke.getKeyStroke cannot parse yields null, leaving no accelerator.
   */
  private void applyMnemonicAndAccelerator(JMenuItem item, String mnemonic, String accelerator) {
    if (mnemonic != null) {
      mnemonic = mnemonic.trim();
      if (mnemonic.length() >= 1) {
        item.setMnemonic(mnemonic.charAt(0));
      }
    }
    if (accelerator != null) {
      accelerator = accelerator.trim();
      if (accelerator.length() >= 1) {
        // Null and blank values are skipped after trimming, so an empty resource text leaves the
        // item unchanged.
        String acceleratorLabel = new String();
        if (accelerator.startsWith("control") || accelerator.startsWith("alt")
            || accelerator.startsWith("shift")) {
          acceleratorLabel = accelerator;
        } else {
          String mask = "control ";
          acceleratorLabel = new StringBuffer().append(mask).append(accelerator).toString();
        }
        item.setAccelerator(KeyStroke.getKeyStroke(acceleratorLabel));
      }
    }
  }

  /**
   * The action must be an AbstractAction for the cast below. Unlike addActionItem, no action
   * command or toolbar listener is set. When a ButtonGroup is given, the checkboxes act as
   * exclusive radio choices.
   */
  private boolean addCheckBoxItem(JMenu menu, Action action, boolean selected, javax.swing.ButtonGroup buttonGroup, boolean enabled,
      String mnemonic, String accelerator) {
    if (action == null) {
      return false;
    }
    JCheckBoxMenuItem item = new CheckBoxMenuItemWithAction((AbstractAction) action, selected);
    item.setEnabled(enabled);
    menu.add(item);

    applyMnemonicAndAccelerator(item, mnemonic, accelerator);

    if (buttonGroup != null) {
      buttonGroup.add(item);
    }
    return true;
  }

  /**
   * Adds five diagnostic entries that open Swing windows on this object's methods. They pass no
   * mnemonic or accelerator, and the menu is always added, so this always returns true.
   */
  private boolean addTestMenu(JMenuBar menuBar, JMenu menu) {
    addActionItem(menu, new AbstractAction("Threads") {
      public void actionPerformed(ActionEvent ae) {
        CMenuBar.this.showThreadDialog();
      }
    }, null, null);

    addActionItem(menu, new AbstractAction("Memory") {
      public void actionPerformed(ActionEvent ae) {
        CMenuBar.this.showMemoryMonitor();
      }
    }, null, null);

    addActionItem(menu, new AbstractAction("Properties") {
      public void actionPerformed(ActionEvent ae) {
        CMenuBar.this.showSystemProperties();
      }
    }, null, null);

    addActionItem(menu, new AbstractAction("Locale") {
      public void actionPerformed(ActionEvent ae) {
        CMenuBar.this.showLocaleDialog();
      }
    }, null, null);

    addActionItem(menu, new AbstractAction("Components") {
      public void actionPerformed(ActionEvent ae) {
        CMenuBar.this.showComponentHierarchy();
      }
    }, null, null);
    menuBar.add(menu);

    return true;
  }

  /**
   * Every diagnostic window is disposed when closed rather than hidden, and each call opens a new
   * window.
   */
  final void showThreadDialog() {
    ThreadDialog dialog = new ThreadDialog();
    dialog.addWindowListener(new DisposeOnCloseListener(CMenuBar.this));
    dialog.setVisible(true);
  }

  /**
   * Shows a memory monitor with a GC button below it that asks the JVM to run garbage collection.
   */
  final void showMemoryMonitor() {
    MemoryMonitor mmon = new MemoryMonitor();
    JFrame frame = new JFrame("Memory");

    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(mmon, BorderLayout.CENTER);

    JButton button = new JButton("GC");
    button.addActionListener(new GcActionListener());

    frame.getContentPane().add(button, BorderLayout.SOUTH);

    frame.addWindowListener(new DisposeOnCloseListener(this));
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * Lists every system property in a scrollable 25-row by 50-column text area.
   */
  final void showSystemProperties() {
    JFrame frame = new JFrame("System properties");
    frame.getContentPane().setLayout(new BorderLayout());

    JTextArea spetta = new JTextArea(25, 50);
    JScrollPane spscp = new JScrollPane(spetta);
    frame.getContentPane().add(spscp, BorderLayout.CENTER);

    frame.addWindowListener(new DisposeOnCloseListener(CMenuBar.this));

    appendSystemProperties(spetta);
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * Keys are copied into an array sized by the property count and sorted, so the output is
   * alphabetical, one "key=value" line per property.
   */
  private final void appendSystemProperties(JTextArea textArea) {
    Properties props = System.getProperties();
    Set keyset = props.keySet();
    ArrayList list = new ArrayList(keyset);

    int propsDepth = props.size();
    String[] keys = new String[propsDepth];
    list.toArray(keys);
    Arrays.sort(keys);

    for (int i = 0; i < propsDepth; i++) {
      String key = keys[i];
      textArea.append(key);
      textArea.append("=");
      textArea.append((String) props.get(key));
      textArea.append("\n");
    }
  }

  /**
   * A modal dialog, so setVisible blocks until it is closed. Its owner is the nearest enclosing
   * Frame, which may be null.
   */
  final void showLocaleDialog() {
    Frame owner = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
    JDialog localeDialog = new JDialog(owner, "Locale", true);
    JComboBox localeCombo = new JComboBox(Locale.getAvailableLocales());
    // Fires for both deselection and selection. A change calls setDefault first with the old item
    // and then with the new one, so the new locale is the final default.
    localeCombo.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent iee) {
        Locale loc = (Locale) iee.getItem();
        if (loc != null) {
          Locale.setDefault(loc);
        }
      }
    });
    localeCombo.setRenderer(new LocaleCellRenderer(CMenuBar.this));
    // The listener is already attached, so this also fires it. Selecting the current default ends
    // with that same locale as default, leaving it unchanged.
    localeCombo.setSelectedItem(Locale.getDefault());

    localeDialog.getContentPane().setLayout(new BorderLayout());
    localeDialog.getContentPane().add(localeCombo, BorderLayout.CENTER);
    localeDialog.pack();
    localeDialog.setLocation(SplashWindow.getCentralLocation(localeDialog.getWidth(), localeDialog.getHeight()));
    localeDialog.setVisible(true);
  }

  /**
   * One label is reused for every cell; it shows a Locale's display name, or toString for other
   * values, and marks selection with white text on red.
   */
  private static final class LocaleCellRenderer extends JLabel implements ListCellRenderer {

    private final CMenuBar menuBar;

    LocaleCellRenderer(CMenuBar mb) {
      super();
      this.menuBar = mb;
      setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object object, int index, boolean isSelected, boolean cellHasFocus) {
      String text = object.toString();
      if (object instanceof Locale) {
        text = ((Locale) object).getDisplayName();
      }
      setText(text);
      setBackground(isSelected ? Color.red : Color.white);
      setForeground(isSelected ? Color.white : Color.black);
      return this;
    }
  }

  /**
   * Dumps the component tree of the window that contains the container. Any exception, including a
   * missing enclosing window, is logged through MessageCentre instead of being thrown.
   */
  final void showComponentHierarchy() {
    try {
      JFrame frame = new JFrame("Component hierarchy");
      frame.getContentPane().setLayout(new BorderLayout());

      JTextArea spetta = new JTextArea(25, 50);
      JScrollPane spscp = new JScrollPane(spetta);
      frame.getContentPane().add(spscp, BorderLayout.CENTER);

      frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent wve) {
          wve.getWindow().dispose();
        }
      });

      appendComponentTree(spetta, SwingUtilities.getAncestorOfClass(Window.class, container), 0);
      frame.pack();
      frame.setVisible(true);
    } catch (Exception e) {
      MessageCentre.get().log(this, e);
    }
  }

  /**
   * Writes one line per component, then recurses through children with two more spaces of indent:
   * the root at 0, children at 2, grandchildren at 4. A line reads as the simple class name, the
   * name in parentheses, optional dbb flag, bg and fg colors, and font.
   */
  private final void appendComponentTree(JTextArea textArea, Component component, int indent) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < indent; i++) {
      sb.append(' ');
    }
    String cname = component.getClass().getName();
    // lastIndexOf gives -1 for a name without dots, so +1 keeps the whole name;
    // "javax.swing.JButton" becomes "JButton".
    sb.append(cname.substring(cname.lastIndexOf('.') + 1));
    sb.append(" (");
    sb.append(component.getName() == null ? "null" : component.getName());
    sb.append(")");
    if (component.isDoubleBuffered()) {
      sb.append(" dbb=true");
    }
    if (component.getBackground() != null) {
      sb.append(" bg=");
      appendColor(sb, component.getBackground());
    }
    if (component.getForeground() != null) {
      sb.append(" fg=");
      appendColor(sb, component.getForeground());
    }
    sb.append(" font=");
    sb.append(component.getFont().toString());
    sb.append('\n');
    textArea.append(sb.toString());
    if (component instanceof java.awt.Container) {
      appendChildren(textArea, (java.awt.Container) component, indent + 2);
    }
  }

  /**
   * Writes red, green, blue and alpha separated by commas; opaque red becomes "255,0,0,255".
   */
  private final void appendColor(StringBuffer sb, Color color) {
    sb.append(String.valueOf(color.getRed()));
    sb.append(',');
    sb.append(String.valueOf(color.getGreen()));
    sb.append(',');
    sb.append(String.valueOf(color.getBlue()));
    sb.append(',');
    sb.append(String.valueOf(color.getAlpha()));
  }

  /**
   * Walks children in container order so the dump follows the z-order index of each level.
   */
  private final void appendChildren(JTextArea textArea, java.awt.Container root, int indent) {
    int childCount = root.getComponentCount();
    for (int i = 0; i < childCount; i++) {
      appendComponentTree(textArea, root.getComponent(i), indent);
    }
  }

  private final class GcActionListener implements ActionListener {

    public void actionPerformed(ActionEvent aeGc) {
      System.gc();
    }

  }

  /**
   * Disposes the closing window so each diagnostic window releases its resources when the user
   * closes it.
   */
  private static final class DisposeOnCloseListener extends WindowAdapter {

    private final CMenuBar menuBar;

    private DisposeOnCloseListener(CMenuBar mb) {
      super();
      this.menuBar = mb;
    }

    public void windowClosing(WindowEvent wve) {
      wve.getWindow().dispose();
    }

  }

}
