/*
 * Shows a popup below the clicked component. The popup holds a check box for the ScaleBar action
 * and, when it has items, the scale-bar properties menu from the menu bar. Both the popup and the
 * menu are built on the first call and cached in fields of the shared Actions object, so later
 * calls only show them again.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

class ShowScaleBarMenuAction extends AbstractAction {
	/**
	 * Shared holder of the container and of the cached menus that this action reads and fills.
	 */
	private final Actions actions;

	ShowScaleBarMenuAction(Actions paramActions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		actions = paramActions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		// Without a menu bar on the container, a new CMenuBar is built only to produce the
		// properties menu.
		CMenuBar menuBar = actions.container.getCMenuBar();
		if (menuBar == null)
			menuBar = new CMenuBar(actions.container);
		if (menuBar == null)
			return;
		if (actions.scaleBarPopupMenu == null) {
			actions.scaleBarPopupMenu = new JPopupMenu();
			// The check box takes the container's scale-bar visibility only here, when the popup
			// is first built.
			JCheckBoxMenuItem scaleBarItem = new CheckBoxMenuItemWithAction(
					(AbstractAction) actions.getAction("ScaleBar"), actions.container.isScalebarVisible());
			scaleBarItem.setEnabled(true);
			actions.scaleBarPopupMenu.add(scaleBarItem);
		}
		if (actions.menu == null) {
			actions.menu = menuBar.constructScaleBarPropertiesMenu(false);
			// An empty properties menu is not added, but actions.menu stays set, so it is not
			// rebuilt on later calls.
			if (actions.menu.getItemCount() > 0) {
				// A trailing separator is removed so the submenu does not end in a divider.
				if ((actions.menu.getMenuComponent(actions.menu.getItemCount() - 1) instanceof JSeparator))
					actions.menu.remove(actions.menu.getItemCount() - 1);
				actions.scaleBarPopupMenu.add(actions.menu);
				Util.enforceOnScreenDisplay(actions.menu.getPopupMenu());
			}
		}

		Component source = (Component) paramActionEvent.getSource();
		// Opens at the source's left edge, just under it; the source must be a Component or the
		// cast throws.
		actions.scaleBarPopupMenu.show(source, 0, source.getHeight());
	}
}
