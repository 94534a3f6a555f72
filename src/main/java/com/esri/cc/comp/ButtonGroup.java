package com.esri.cc.comp;

import com.esri.ae.Resource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

/**
 * Keeps a set of tool buttons mutually exclusive by setting the selected state and border. All the
 * buttons share a single listener.
 */
public class ButtonGroup {

	/**
	 * listener to listen to all the tool actions
	 */
	private ActionListener listener = null;

	/**
	 * a vecotr to contain all buttons in this tool group
	 */
	private Vector buttons;
	private CToolBar toolBar;
	private Border defaultBorder = (new JButton()).getBorder();

	/**
	 * constructor
	 */
	public ButtonGroup() {
		super();
	}

	/**
	 * clear this button group
	 */
	public void clear() {
		// The shared listener stays registered on buttons already added; they find the emptied list,
		// which the next add fills again.
		if (this.buttons != null) this.buttons.clear();
		return;
	}

	/**
	 * Adds a new button in this group.
	 * @param button the button added to this group
	 */
	public void add(final JButton button) {
		//create buttons vector first
		if (buttons == null) {
			buttons = new Vector<JButton>(11);
		}
		buttons.add(button);

		// The listener is created on the first add and reused for every later button.
		if (this.listener == null) {
			this.listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// unit and measure total commands select the Measure tool
					if (e.getActionCommand().equals(Resource.getBundleText("Actions_Feet")) 
						|| e.getActionCommand().equals(Resource.getBundleText("Actions_Miles")) 
						|| e.getActionCommand().equals(Resource.getBundleText("Actions_Meters"))
						|| e.getActionCommand().equals(Resource.getBundleText("Actions_Kilometers")) 
						|| e.getActionCommand().equals(Resource.getBundleText("Actions_Clear_Measure_Totals")) ) {

						for (int i = 0; i < buttons.size(); i++) {
							JButton candidate = (JButton) buttons.elementAt(i);
							if (candidate.getActionCommand().equals(Resource.getBundleText("Actions_Measure"))) {
								selectButton((JButton) buttons.elementAt(i));
								break;
							}
						}//for

					}//if
					else {
						// Turn on Zoom In tool after EditNotes is turned off
						if (e.getActionCommand().equals(Resource.getBundleText("Actions_Stop_EditNotes"))) {
							for (int i = 0; i < buttons.size(); i++) {
								JButton candidate = (JButton) buttons.elementAt(i);
								if (candidate.getActionCommand().equals(Resource.getBundleText("Actions_Zoom_In"))) {
									selectButton(candidate);
									// Selecting Zoom In ends handling of the Stop EditNotes
									// command.
									return;
								}
							}
						}

						// Counts how many buttons share the Select Features command. When there
						// are two or more, the clicked button is not selected.
						int armedCount = 0;

						if (e.getActionCommand().equals(Resource.getBundleText("Actions_Select_Features"))) {
							for (int i = 0; i < buttons.size(); i++) {
								JButton candidate = (JButton) buttons.elementAt(i);
								if (candidate.getActionCommand().equals( e.getActionCommand())) {
									armedCount++;
								}
							}
						}
						for (int i = 0; i < buttons.size(); i++) {
							JButton candidate = (JButton) buttons.elementAt(i);
							if (candidate.getActionCommand().equals( e.getActionCommand())) {
								// The Measure button is never selected by its own click here, only
								// through the unit and total commands.
								if (!e.getActionCommand().equals(Resource.getBundleText("Actions_Measure")) && armedCount < 2) {
									selectButton(candidate);
								}
								if (e.getActionCommand().equals( Resource.getBundleText("Actions_Select Features"))) {

									if (armedCount == 2) {
										armedCount = 1;
									}

								}
								// Only the first button with a matching command is handled.
								break;
							}
						}//for
					}//else
				}//actionPerformed
			};//ActionListener
		}//if listener
		button.addActionListener(listener);		
	}//add()

	/**
	 * Selects the given button and reset the border for the rest of the buttons.
	 * @param selectedButton
	 */
	private void selectButton(JButton selectedButton) {
		selectedButton.setSelected(true);
		selectedButton.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		selectedButton.setBorderPainted(true);
		// Every other button is deselected and given back the default JButton border, unpainted.
		if (buttons.size() > 1) {
			for (int i = 0; i < buttons.size(); i++) {
				if (buttons.elementAt(i) != selectedButton) {
					JButton other = (JButton) buttons.elementAt(i);
					other.setSelected(false);
					other.setBorderPainted(false);
					other.setBorder(defaultBorder);
				}
			}
		}
	}//selectButton

	/**
	 * @return the action listener regestered for the tools in this group.
	 */
	public ActionListener getListener() {
		return listener;
	}//getListener

}//class ButtonGroup
