/*
 * A modal dialog shows a favorite's name (read-only) and target in two text fields. Pressing OK
 * copies both fields into the values array and closes the dialog. Cancel, or closing the window,
 * closes it and leaves values untouched. The caller builds the dialog with an array of at least
 * two strings, makes it visible, and reads values once the modal call returns. A GridBagLayout
 * puts the fields panel above a row that holds the two buttons.
 */
package com.esri.cc.cat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * A dialog in which to edit favorites properties.
 */

public class FavProp extends JDialog
{
  JPanel mainPanel = new JPanel();
  JPanel fieldsPanel = new JPanel();
  JLabel nameLabel = new JLabel();
  JTextField nameField = new JTextField();
  JLabel targetLabel = new JLabel();
  JTextField targetField = new JTextField();
  JButton okButton = new JButton();
  JButton cancelButton = new JButton();
  TitledBorder titleBorder = new TitledBorder("Favorite Properties");
  /**
   * Result slots: index 0 is the name and index 1 is the target, the same order as the
   * constructor's value array.
   */
  String[] values = { "", "" };

  /***************************************************************************
  * Constructor                                                              *
  ***************************************************************************/
  public FavProp(Frame frame, String[] value)
  {
    // The dialog is modal, so a caller's setVisible(true) blocks until one of the buttons calls
    // dispose().
    super(frame, "Favorite Properties", true);

    Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
    // Puts the top-left corner at one third of the screen in each direction; on a 1920x1080 screen
    // that is (640, 360).
    setLocation((scrDim.width)/3, (scrDim.height)/3);
    setSize(new Dimension(375, 186));
    getContentPane().setLayout(new BorderLayout());

    fieldsPanel.setBorder(titleBorder);
    fieldsPanel.setLayout(new GridBagLayout());
    fieldsPanel.setBounds(new Rectangle(12, 5, 347, 110));

    nameLabel.setText("Name:");
    targetLabel.setText("Target:");
    // Only the target can be edited, though OK still copies the name back as well.
    nameField.setEditable(false);
    // The fields show the name and target passed in; values holds two empty strings until OK is
    // pressed.
    nameField.setText(value[0]);
    // value must have at least two elements, or this line throws ArrayIndexOutOfBoundsException.
    targetField.setText(value[1]);

    okButton.setText("OK");
    okButton.setBounds(new Rectangle(64, 123, 83, 27));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Both fields are copied before dispose(), so the results are already in place when the
        // caller's blocked setVisible returns.
        values[0] = nameField.getText();
        values[1] = targetField.getText();
        dispose();
      }
    });

    cancelButton.setBounds(new Rectangle(216, 123, 83, 27));
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });

    mainPanel.setLayout(new GridBagLayout());
    getContentPane().add(mainPanel, BorderLayout.CENTER);

    // The arguments are gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
    // insets, ipadx and ipady. Labels and fields stack in rows 0 to 3. The fields span two columns
    // with weightx 1 and HORIZONTAL fill, so they widen with the dialog.
    fieldsPanel.add(nameLabel,      new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,      new Insets(19,17,0,0),24,2));
    fieldsPanel.add(nameField,      new GridBagConstraints(0,1,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,17,0,11),315,0));
    fieldsPanel.add(targetLabel,    new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,      new Insets(0,17,0,0),20,0));
    fieldsPanel.add(targetField,    new GridBagConstraints(0,3,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,17,17,12),314,0));
    // The fields panel fills row 0 across three columns with weight 1 both ways, so it takes any
    // spare space; OK and Cancel sit in row 1, columns 0 and 1.
    mainPanel.add(fieldsPanel,      new GridBagConstraints(0,0,3,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,    new Insets(5,12,0,8),0,4));
    mainPanel.add(okButton,         new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,    new Insets(8,64,9,0),36,4));
    mainPanel.add(cancelButton,     new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,    new Insets(8,69,9,0),18,4));
  }
}
