package com.esri.cc.cat;

import com.esri.ae.Resource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Show a simple modal message box with an image icon.
 */

public class MessageBox extends JDialog
{
  JPanel imagePanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  /**
   * Identify.gif must be at the root of the classpath.
   */
  JButton iconButton = new javax.swing.JButton("", new ImageIcon(getClass().getResource("/Identify.gif")));
  JButton okButton = new JButton();
  GridBagLayout buttonLayout = new GridBagLayout();
  GridLayout gridLayout = new GridLayout();

  public MessageBox(JFrame frame, String msg)
  {
    // The message becomes the dialog title. The dialog is modal once shown.
    super(frame, msg, true);

    Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((scrDim.width)/3, (scrDim.height)/3);
    // With a null layout, the panels are placed only by the absolute bounds set below, inside the
    // 240x200 window.
    getContentPane().setLayout(null);
    setSize(new Dimension(240,200));

    iconButton.setBorderPainted(false);
    okButton.setText(Resource.getBundleText("OK"));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });

    imagePanel.setLayout(gridLayout);
    imagePanel.setBounds(new Rectangle(5,25,220,96));
    imagePanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    imagePanel.add(iconButton, null);
    getContentPane().add(imagePanel, null);
    
    buttonPanel.setLayout(buttonLayout);
    buttonPanel.setBounds(new Rectangle(3, 131, 200, 70));
    buttonPanel.add(okButton,       new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.SOUTH,GridBagConstraints.NONE,       new Insets(3,81,38,52),22,6));
    getContentPane().add(buttonPanel, null);
  }

  public void setMessage(String msg)
  {
    // Replaces the text on the icon button. The title keeps the constructor message.
    iconButton.setText(msg);
  }
}
