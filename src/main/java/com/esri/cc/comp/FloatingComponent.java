/*
 * Holds one child inside an internal, borderless JToolBar placed in the center, and keeps a flag
 * of whether a component is attached. A container listener on this component updates the toolbar's
 * orientation, its border and that flag whenever a component is added or removed here, then passes
 * the same event on to the parent.
 */
package com.esri.cc.comp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * Wraps a component in a borderless toolbar
 */
public final class FloatingComponent extends JComponent {

    /**
     * Values match SwingConstants.HORIZONTAL and VERTICAL, the only ones JToolBar.setOrientation
     * accepts; any other value makes it throw IllegalArgumentException.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private JToolBar toolBar = new JToolBar();

    /**
     * Starts true because the toolbar is added before the listener exists, so that first add
     * raises no event to set it.
     */
    private boolean childAttached = true;

    private int orientation;

    public FloatingComponent(Component child) {
        this(child, FloatingComponent.VERTICAL);
    }

    public FloatingComponent(Component child, int orientation) {
        super();
        this.orientation = orientation;

        this.setLayout(new CenterBorderLayout(this));

        this.setBackground(child.getBackground());
        this.setForeground(child.getForeground());

        this.toolBar.setBorder(null);
        this.toolBar.setBackground(child.getBackground());
        this.toolBar.setForeground(child.getForeground());

        this.toolBar.add(child);
        this.toolBar.setSize(child.getSize());
        this.toolBar.setOrientation(orientation);
        this.add(this.toolBar, BorderLayout.CENTER);

        this.addContainerListener(new ContainerListener() {
            public void componentAdded(ContainerEvent evt) {
                toolBar.setOrientation(FloatingComponent.this.orientation);
                toolBar.setBorderPainted(true);
                childAttached = true;
           
                // The event's source stays this component; dispatching it on the parent runs the
                // parent's own container listeners, and is skipped while there is no parent.
                if (getParent() != null) {
                    getParent().dispatchEvent(evt);
                }
            }

            public void componentRemoved(ContainerEvent evt) {
                toolBar.setBorderPainted(false);
                childAttached = false;
           
                if (getParent() != null) {
                    getParent().dispatchEvent(evt);
                }
            }
        });

    }

    public boolean hasChild() {      
        return this.childAttached;
    } 

    // Places every added component in the center
    private static class CenterBorderLayout extends BorderLayout {

        private final FloatingComponent owner;

        public CenterBorderLayout(final FloatingComponent owner) {
            super(0, 0);        
            this.owner = owner;
        }

        /**
         * Constraints are ignored, so every component lands in CENTER; BorderLayout keeps one
         * component per region, so a later add takes that slot from the earlier one.
         */
        public void addLayoutComponent(Component comp, Object constraints) {  
            super.addLayoutComponent(comp, BorderLayout.CENTER);         
        }

    }

}
