package com.esri.cc.comp;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * <p>
 * TocArea acts as the TOC area's container.
 * <p>
 */
public class TocArea
  extends JSplitPane
  implements ContainerListener
{
// instance variables ------------------------------------------------------

	private boolean visible = true;
  private CToc toc;
  private COverviewMap overviewMap;

  /**
	 * The JSplitPane which the TOC area inhabits.
	 */
	private JSplitPane parentContainer;

// constructors ------------------------------------------------------------

	public TocArea(int orientation)
  {
    super(orientation);
	}  

// methods -----------------------------------------------------------------

  /**
   * Moves the divider and records the current size as the preferred size.
   */
  public void setDividerLocation(int location) {
    super.setDividerLocation(location);
    setPreferredSize(new Dimension(getWidth(), getHeight()));
  }

  /**
   * Adjust divider location when a child is added to the TOC area.
   * @param e ContainerEvent
   */
  public void componentAdded(ContainerEvent e) {
    refreshDividerLocation();
  }

  /**
   * Adjust divider location when a child is removed from the TOC area.
   * @param e ContainerEvent
   */
  public void componentRemoved(ContainerEvent e) {
    refreshDividerLocation();
  }

  /**
	 * Set the parent split pane. The TOC area will inhabit this split pane.
	 */
	public void setParentContainer(JSplitPane parentJSplitPane) {
		parentContainer = parentJSplitPane;
	}

  public void setOverviewMap(COverviewMap overviewMap) {
    this.overviewMap = overviewMap;
  }

  /**
   * Set the TOC shown in the TOC area.
   */
  public void setToc(CToc toc) {
    this.toc = toc;
  }

  /**
   * Shows the TOC area container.
   */
  public void setVisible(boolean visible) {
    // setParentContainer must have been called first; hiding removes this area from the parent's
    // left side.
    super.setVisible(visible);
    if(visible) {
		  parentContainer.setLeftComponent(this);
    }
    else {
		  parentContainer.setLeftComponent(null);
    }
		this.visible = visible;
		parentContainer.resetToPreferredSizes();
  }

  /**
   * Whether or not the TOC area container is visible.
   */
	public boolean isVisible()
  {
		return visible;
	}

	/**
	 * Switch TOC area between visible and non-visible. If TOC area is visible, make it invisible and
	 * vice-versa.
	 */
	public void toggle() {
		// toc must be set. A TOC or overview map no longer inside a FloatingComponent has its
		// window disposed and is wrapped again in its slot.
		setVisible(!isVisible());

    if(SwingUtilities.getAncestorOfClass(FloatingComponent.class, toc) == null) {
      SwingUtilities.windowForComponent(toc).dispose();
      setTopComponent(new FloatingComponent(toc));
    }
    if(overviewMap != null && SwingUtilities.getAncestorOfClass(FloatingComponent.class, overviewMap) == null) {
      SwingUtilities.windowForComponent(overviewMap).dispose();
      setBottomComponent(new FloatingComponent(overviewMap));
    }
	}

	/**
	 * Set TOC area border to be null.
	 */
	public void setBorderToNull() {
		setBorder(null);
	}

// private methods ---------------------------------------------------------

  private void refreshDividerLocation() {
    // Shows the area as soon as a floating child has content and hides it when none has.
    if(hasAnyChild()) {
      if(isVisible()) {
        // Calls the superclass directly so the preferred size is not recorded.
        super.setDividerLocation(computeDividerLocation());
      }
      else {
        setVisible(true);
        super.setDividerLocation(computeDividerLocation());
      }
    }
    else {
      if(isVisible()) {
        setVisible(false);
      }
      super.setDividerLocation(computeDividerLocation());
    }
  }

  /**
   * With no overview content the divider sits at the full height; otherwise, e.g. 500 - 150
   * overview - 5 divider = 345. Without an overview map a new COverviewMap is built only to read
   * its preferred height.
   */
  private int computeDividerLocation() {
    if(!hasChild(getRightComponent())) {
      return getHeight();
    }
    return getHeight() -
        (overviewMap == null ? new COverviewMap().getPreferredSize().height :
         overviewMap.getPreferredSize().height) - getDividerSize();
  }

  private boolean hasAnyChild() {
    return hasChild(getLeftComponent()) || hasChild(getRightComponent());
  }

  /**
   * Only FloatingComponent children that report content count.
   */
  private boolean hasChild(Component comp) {
    if(comp == null || !(comp instanceof FloatingComponent)) {
      return false;
    }
    return ( (FloatingComponent) comp).hasChild();
  }
}
