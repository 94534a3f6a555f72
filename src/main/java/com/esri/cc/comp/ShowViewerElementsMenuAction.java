/*
 * Shows a popup below the clicked component with check boxes for the overview map, the legend and
 * the scale bar, followed by the scale-bar properties menu. The popup is built on the first call
 * and cached in actions.popupMenu, so each check box starts at the visibility the container had at
 * that moment.
 */
package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

class ShowViewerElementsMenuAction extends AbstractAction {
	private final Actions actions;

	ShowViewerElementsMenuAction(Actions paramActions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		actions = paramActions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		MessageCentre.get().log(this, "", 0);
		// The overview actions are constructed only when no ViewerElements action is registered,
		// ahead of the getAction lookups below.
		if (!actions.actionExists("ViewerElements"))
			actions.constructOverviewActions();
		if (actions.popupMenu == null) {
			actions.popupMenu = new JPopupMenu();
			actions.addCheckBoxMenuItem(actions.popupMenu, actions.getAction("OverviewMap", true),
					actions.container.isOverviewMapVisible(), null);

			actions.addCheckBoxMenuItem(actions.popupMenu, actions.getAction("ToggleLegend", true),
					actions.container.isTOCVisible(), null);

			actions.addCheckBoxMenuItem(actions.popupMenu, actions.getAction("ScaleBar", true),
					actions.container.isScalebarVisible(), null);

			CMenuBar menuBar = actions.container.getCMenuBar();
			if (menuBar == null)
				menuBar = new CMenuBar(actions.container);
			// Unlike the scale-bar popup, the properties menu here is built with true and added
			// without trimming or an emptiness check.
			actions.popupMenu.add(menuBar.constructScaleBarPropertiesMenu(true));
		}

		Component source = (Component) paramActionEvent.getSource();
		actions.popupMenu.show(source, 0, source.getHeight());
	}
}
