/*
 * Stacks toolbars vertically and wraps each one in a horizontal box with glue so it sits flush
 * left. addToolBar records each toolbar in toolBars, and detachToolBar undoes both the wrapper and
 * that record. The core, notes and custom toolbars are created on demand by their set…Visible
 * methods and dropped when hidden. mapContainer supplies their actions and the map. AXL import and
 * export cover only the core CToolBar.
 */
package com.esri.cc.comp;

import com.esri.mo.axl.ui.RowElement;
import com.esri.mo.axl.ui.ToolBarsElement;
import com.esri.mo.ui.mn.MapNotesToolBar;
import com.sun.xml.tree.XmlDocument;

import java.awt.Window;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class ToolBarContainer extends Box
{
  private CToolBar cToolBar;
  private MarkupToolBar editNotesToolBar;
  private JToolBar customToolBar;
  /**
   * Holds every toolbar added through addToolBar, in the order added.
   */
  private Vector toolBars = new Vector(5);
  private Container mapContainer;

  public ToolBarContainer(Container mapContainer)
  {
    super(BoxLayout.Y_AXIS);
    this.mapContainer = mapContainer;
  }
  
  public ToolBarsElement toAXL(XmlDocument axl)
  {
    // Only the CToolBar is written as a row; the other toolbars are not saved.
    ToolBarsElement el = (ToolBarsElement)axl.createElement("TOOLBARS");

    if (getCToolBar() != null)
    {
      el.addRow(getCToolBar().toAXL(axl));
    }
    return el;
  }
  
  public void fromAXL(ToolBarsElement el)
  {
    RowElement[] rows = el.getRows();
    if (rows != null)
    {
      // Any non-null row array shows the CToolBar, creating it if needed, and only rows[0] is read
      // into it.
      setCToolBarVisible(true);
      getCToolBar().fromAXL(rows[0]);
    }
  }

  public void addToolBar(JToolBar tb)
  {
    // Toolbars are fixed in place, with no border and no floating.
    tb.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    tb.setBorderPainted(false);
    tb.setFloatable(false);
    toolBars.add(tb);
    // The wrapper box is what detachToolBar later reaches through tb.getParent() and removes.
    Box b = new Box(BoxLayout.X_AXIS);
    b.add(tb);
    b.add(Box.createHorizontalGlue());
    add(b);
  }

  public void removeToolBar(JToolBar tb)
  {
    detachToolBar(tb);
  }

  public void removeAllToolBars()
  {
    // The loop walks backward because detachToolBar removes entries from toolBars; a forward index
    // would skip the element after each removal.
    for (int i = toolBars.size()-1; i >=0; i--)
    {
      JToolBar tb = (JToolBar)toolBars.elementAt(i);
      detachToolBar(tb);
    }
  }

  public void setCToolBarVisible(boolean b)
  {
    if (b)
    {
      // Showing an already shown toolbar is a no-op. Hiding clears the field, so the next show
      // builds a fresh CToolBar with the current actions.
      if (cToolBar != null) return;
      cToolBar = new CToolBar();
      cToolBar.setActions(mapContainer.getActions());
      addToolBar(cToolBar);
    }
    else if (cToolBar != null)
    {
      detachToolBar(cToolBar);
      cToolBar = null;
    }
  }

  public void setCustomToolBarVisible(boolean b)
  {
    if (b)
    {
      if (customToolBar != null) return;
      buildCustomToolBar();
      // buildCustomToolBar leaves the field null when no custom action produced a button, and then
      // nothing is added.
      if (customToolBar == null) return;
      addToolBar(customToolBar);
    }
    else if (customToolBar != null)
    {
      detachToolBar(customToolBar);
      customToolBar = null;
    }
  }

  public void setEditNotesToolBarVisible (boolean b)
  {
    if (b)
    {
      if (editNotesToolBar != null) return;
      editNotesToolBar = new MarkupToolBar(mapContainer);
      addToolBar(editNotesToolBar);
    }
    else if (editNotesToolBar != null)
    {
      detachToolBar(editNotesToolBar);
      editNotesToolBar = null;
    }
  }

  public void setMapNotesToolBarVisible(boolean b) throws IOException
  {
    // The map-notes toolbar belongs to the map rather than to a field here, so its presence is
    // checked through toolBars.
    MapNotesToolBar mapNotesToolBar = getMapNotesToolBar();
    if (b)
    {
      // Showing it while it is shown does nothing, as for the other toolbars.
      if (!toolBars.contains(mapNotesToolBar)) addToolBar(mapNotesToolBar);
    }
    else if (mapNotesToolBar != null)
    {
      try
      {
        detachToolBar(mapNotesToolBar);
      }
      catch (Exception ex) { }
    }
  }

  /**
   * Removes the wrapper box that addToolBar created, not the toolbar alone.
   */
  private void detachToolBar(JToolBar tb)
  {
    // c is the wrapper box that addToolBar created around tb.
    java.awt.Container c = tb.getParent();
    java.awt.Container w = SwingUtilities.getAncestorOfClass(Window.class, tb);

    // a toolbar dragged out into its own window takes that window with it
    if (w != SwingUtilities.getAncestorOfClass(Window.class, this))
    {
      ((Window)w).dispose();
    }
    remove(c);
    toolBars.remove(tb);
  }

  /**
   * The setter only fills an empty slot; it does not add the toolbar to the layout.
   */
  public void setCToolBar (CToolBar tb) throws DuplicateComponentException
  {
    if (cToolBar == null)
      cToolBar = tb;
  }

  public CToolBar getCToolBar()
  {
    return cToolBar;
  }

  public void setEditNotesToolbar (MarkupToolBar tb) throws DuplicateComponentException
  {
    if (editNotesToolBar == null)
      editNotesToolBar = tb;
  }

  public MarkupToolBar getEditNotesToolBar()
  {
    return editNotesToolBar;
  }

  private final MapNotesToolBar getMapNotesToolBar() throws IOException
  {
    return mapContainer.getMap().getMapNotesToolBar();
  }

  private void buildCustomToolBar()
  {
    // Buttons go into an inner toolbar first; the outer customToolBar then holds that whole inner
    // toolbar as its one component.
    JToolBar tb = Util.constructToolBarWithHandle(this);
    for (Enumeration e = mapContainer.getActions().getCustomActions();
        e.hasMoreElements(); )
    {
      Action a = (Action)e.nextElement();
      Util.addToolBarButton(tb, a, a.getValue(Action.NAME).toString());
    }
    // customToolBar is created only when tb holds a button (it has no handle component).
    if (tb.getComponentCount() > 0)
    {
      customToolBar = new JToolBar();
      customToolBar.add(tb);
    }
  }
}
