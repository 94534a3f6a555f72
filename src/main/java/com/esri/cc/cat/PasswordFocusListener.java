package com.esri.cc.cat;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * A focus listener that selects the password text when the field gains focus.
 */
class PasswordFocusListener extends FocusAdapter{

	String cachedPassword;
	private final SdeDialog dialog;

	PasswordFocusListener(SdeDialog dlg) {
		dialog = dlg;
	}

/**
 * @see FocusListener#focusGained(FocusEvent)
 */
public void focusGained(FocusEvent e){
	int len;
	cachedPassword = new String(dialog.passwordField.getPassword());
	len = cachedPassword.length();
	// Selects the whole password on focus so typing replaces it; an empty field is left as is.
	if(len > 0){
		dialog.passwordField.setCaretPosition(0);
		dialog.passwordField.moveCaretPosition(len);
	}
}

/**
 * @see FocusListener#focusLost(FocusEvent)
 */
public void focusLost(FocusEvent e){
	cachedPassword = new String(dialog.passwordField.getPassword());
	// Writing the text back replaces the field contents, which drops the selection made on focus
	// gain.
	dialog.passwordField.setText(cachedPassword);
}

}
