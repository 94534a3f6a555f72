/*
 * Check box menu item driven by an AbstractAction: its label and icon are read once from the
 * action's Name and SmallIcon values, clicks are passed to the action, and it listens to the
 * action so its enabled state follows it.
 */
package com.esri.cc.comp;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;

public class CheckBoxMenuItemWithAction
        extends JCheckBoxMenuItem
        implements PropertyChangeListener {

    public CheckBoxMenuItemWithAction(AbstractAction action, boolean isChecked) {
        super(
                (String) action.getValue("Name"),
                (ImageIcon) action.getValue("SmallIcon"),
                isChecked);

        this.addActionListener(action);
        action.addPropertyChangeListener(this);
        this.setDoubleBuffered(false);
    }

    /**
     * Only enabled changes are mirrored; a later change to the action's name or icon leaves the
     * item as built.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("enabled")) {
            this.setEnabled(((Boolean) evt.getNewValue()).booleanValue());
        }
    }

}
