/*
 * Saves or submits the edit notes markup. With no project server URL, the markup report is written
 * to a file the user picks and the tool is marked unmodified. With a URL, the server is pinged
 * under a waiting cursor; if it answers, the user enters a description that goes with the session
 * submission, and if it does not, a read-only warning is shown.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.mo.ui.bean.MarkupTool;
import com.esri.mo.ui.dlg.MessageBox;
import com.esri.mo.util.MessageCentre;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

class EditNotesSubmitAction extends AbstractAction {
	private final Actions actions;

	EditNotesSubmitAction(Actions paramActions, String paramString, Icon paramIcon) {
		super(paramString, paramIcon);
		actions = paramActions;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		// a non-zero flag lets control fall through to the following steps
		int flag = CMap.flowControl;

		MessageCentre.get().log(this, "", 0);

		URL localURL = actions.container.getProject().getServerURL();
		MarkupTool localMarkupTool = (MarkupTool) actions.container.getMap().getTool("EDITNOTES_TOOL");

		// A null server URL means saving locally; cancelling the file chooser gives a null file
		// and ends the action with nothing written.
		if (localURL == null) {
			File localFile = Util.getSaveFile(actions.container,
					Resource.getBundleText("Actions_EditNotes"),
					Resource.getBundleText("Actions_EditNotes_Tool_files____editnotes_"));
			if (localFile == null) {
				return;
			}
			String str = localMarkupTool.getMarkupReport();
			try (FileWriter localFileWriter = new FileWriter(localFile)) {
				localFileWriter.write(str, 0, str.length());
				localFileWriter.close();
				// Cleared only after the whole report is written, so a failed write leaves the
				// markup flagged as modified.
				localMarkupTool.setModified(false);
				return;
			} catch (Exception localException) {
				MessageCentre.get().log(this, localException);
				if (flag == 0) {
					return;
				}
			}
		}

		// The waiting cursor covers the blocking ping and is turned off again before any dialog
		// opens.
		Util.showWaitingCursor(actions.container, true);
		boolean pinged = localMarkupTool.ping(localURL);
		Util.showWaitingCursor(actions.container, false);
		if (pinged) {
			Object result = null;
			String description = JOptionPane.showInputDialog(actions.container,
					Resource.getBundleText("Actions_Enter_a_description_of_the_EditNotes_session"),
					Resource.getBundleText("Actions_EditNotes_Tool"), JOptionPane.QUESTION_MESSAGE);

			Util.showWaitingCursor(actions.container, true);
			// A cancelled input dialog returns null, and then no session is submitted.
			if (description != null)
				localMarkupTool.submitSession(localURL, description, true);
			Util.showWaitingCursor(actions.container, false);
			if (flag == 0) {
				return;
			}
		}
		MessageBox.showMessageDialog(actions.container, Resource
				.getBundleText("Actions_EditNotes_folder_is_read_only__cannot_create_or_submit_EditNotes_at_this_time"));
	}
}
