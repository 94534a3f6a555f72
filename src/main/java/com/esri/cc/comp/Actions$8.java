package com.esri.cc.comp;

import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class Actions$8 extends AbstractAction {
	private final Actions actions;

	Actions$8(Actions paramActions, String paramString) {
		super(paramString);
		actions = paramActions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		// The exception is passed to the log, not thrown; nothing else happens.
		MessageCentre.get().log(this, new UnsupportedOperationException());
	}
}
