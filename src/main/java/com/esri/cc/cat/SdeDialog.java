/*
 * Shows a modal form for an ArcSDE server, instance, database and account, and runs the connection
 * attempt on a worker thread so the dialog keeps responding while it runs. showDialog is the usual
 * entry point: setValues fills the fields from the caller's array and list, show blocks until the
 * dialog is hidden or disposed, and getStringValues and getServerNames then write the field
 * contents back into those same objects. The Test and OK buttons set the testOnly and
 * closeOnConnect flags and start run, which calls connect and sets connected from layerSource;
 * with closeOnConnect, run disposes the dialog once layers were found. Cancel sets layerSource to
 * null, so showDialog returns null after a cancel with no attempt running.
 */
package com.esri.cc.cat;

import com.esri.ae.Resource;
import com.esri.mo.client.sde.SDE;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.util.MessageCentre;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * A Dialog for connecting/test to ArcSDE.
 * If the connection is successful then
 * the <code>getLayerSource</code> method will return the 
 * <code>SDE</code> LayerSource.
 * If the connection fails the getLayerSource
 * method returns null.
 */
public class SdeDialog extends JDialog implements Runnable{

	/**
	 * Created afresh for each Test or OK click that finds no attempt running; run() clears running
	 * when that attempt ends.
	 */
	Thread connectThread; 
	/**
	 * Root panel stacking the connect panel, a spacer and the OK/Cancel row from top to bottom.
	 */
	JPanel contentPanel = new JPanel();				//overall contentpane
	JPanel connectPanel = new JPanel();				//holds serverinfo
	JLabel serverLabel = new JLabel();
	JTextField serverField = new JTextField();
	JLabel instanceLabel = new JLabel();
	JTextField instanceField = new JTextField();
	JLabel databaseLabel = new JLabel();
	JTextField databaseField = new JTextField();
	JPanel accountPanel = new JPanel();
	JLabel userNameLabel = new JLabel();			//account info labels
	JLabel passwordLabel = new JLabel();
	JTextField userNameField = new JTextField();	//account info fields
	JPasswordField passwordField = new JPasswordField();
	JButton testButton = new JButton();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	TitledBorder connectBorder = new TitledBorder(Resource.getBundleText("ConnectToSDE"));
	TitledBorder accountBorder = new TitledBorder(Resource.getBundleText("Account"));

	Frame owner;
	/**
	 * True only after an attempt found at least one layer; OK then closes at once instead of
	 * starting another attempt. It is written by the worker thread in run.
	 */
	boolean connected = false;
	/**
	 * Set by OK and cleared by Test; run disposes the dialog after a successful attempt only when
	 * this is set.
	 */
	boolean closeOnConnect = false; 
	/**
	 * Set by Test so that run shows a success message; OK clears it.
	 */
	boolean testOnly = false;
	/**
	 * True while run executes; during that time Cancel does not close the dialog.
	 */
	boolean running = false;
	/**
	 * Lets the anonymous button listeners pass the dialog to new Thread as the Runnable.
	 */
	SdeDialog selfRef;
	/**
	 * Result of the last connect; null before any attempt, after an attempt that found no layers,
	 * and after Cancel.
	 */
	private SDE layerSource = null;
	/**
	 * Instance, database, user name and password sit at indexes 0 to 3; index 4 is never read or
	 * written here. setValues replaces this array with the caller's.
	 */
	private String[] connectionValues = new String[]{"","","","",""};
	private LinkedList serverNames;
	/**
	 * Put in the instance field when the caller supplies no instance value.
	 */
	private final String defaultPort = "port:5151";
	
	
	/**
	 * constructor
	 */
	public SdeDialog(Frame owner){
		// Modal, so show in showDialog blocks until the dialog closes. The dialog opens one third
		// of the screen size from the top left; on a 1920x1080 screen that is (640, 360).
		super(owner, Resource.getBundleText("SDEConnection"), true);		
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(dim.width / 3, dim.height / 3);
		// Non-Windows platforms get a dialog 30 pixels taller, in step with the taller test button
		// and connect panel set below.
		if (com.esri.mo.ui.ren.Util.isWindows()) {
			setSize(new Dimension(310, 374));
		} else {
			setSize(new Dimension(310, 404));
		}
		setResizable(false);
		this.owner = owner;
		selfRef = this;
		testButton.setText(Resource.getBundleText("TestConnection"));
		if (com.esri.mo.ui.ren.Util.isWindows()) {
			testButton.setBounds(new Rectangle(128, 255, 131, 24));
		} else {
			testButton.setBounds(new Rectangle(128, 255, 131, 34));
		}
		testButton.addActionListener(new java.awt.event.ActionListener() {
			// Test attempts leave the dialog open: closeOnConnect is cleared and run shows a
			// success message instead.
			public void actionPerformed(ActionEvent e) {
				// A click while an attempt still runs is ignored, so one attempt runs at a time.
				if (connectThread != null && connectThread.isAlive()) return;
				AECatalog.msgbar.setText(Resource.formatMessage1("TestingConnectionTo",serverField.getText()));
				testOnly = true;
				closeOnConnect = false;
				connectThread = new Thread(selfRef);  
				connectThread.start();
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
			}
		});
		//the button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new BoxLayout(buttonPanel, BoxLayout.X_AXIS) );
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
		buttonPanel.add(cancelButton);
		okButton.setText(Resource.getBundleText("OK"));
		okButton.addActionListener(new java.awt.event.ActionListener() {

			// Without a prior success this starts an attempt with closeOnConnect set, so run
			// disposes the dialog once layers are found; after a successful Test, connected is
			// already true and the dialog closes here at once.
			public void actionPerformed(ActionEvent e) {
				if (connectThread != null && connectThread.isAlive()) return;
				AECatalog.msgbar.setText(Resource.formatMessage1("ConnectingTo",serverField.getText()));
				testOnly = false;
				if(!connected){
					closeOnConnect = true;
					connectThread = new Thread(selfRef);
					connectThread.start();
				}
				if(connected) {
					dispose();
				}
				AECatalog.msgbar.setText("");
			}
		});
		cancelButton.setText(Resource.getBundleText("Cancel"));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {

			// The dialog closes only when no attempt runs, but layerSource is cleared either way.
			public void actionPerformed(ActionEvent e) {
				if(!running){
					dispose();
					AECatalog.msgbar.setText("");
					MessageCentre.get().log(this, "", 0);
				}
				layerSource = null;
			}
		});
		//the account panel
		accountPanel.setLayout( new BoxLayout(accountPanel, BoxLayout.X_AXIS) );
		// Placed by absolute bounds inside connectPanel, below the database field (ending at y
		// 147) and above the test button (at y 255).
		accountPanel.setBounds(new Rectangle(20, 163, 240, 82));
		userNameLabel.setText(Resource.getBundleText("UserName"));
		// Null sizes make the label report sizes computed from its text.
		userNameLabel.setMaximumSize(null);
		userNameLabel.setPreferredSize(null);
		userNameLabel.setMinimumSize(null);
		userNameField.setBorder(new BevelBorder(BevelBorder.LOWERED));
		userNameField.setPreferredSize(new Dimension(148, 16));
		passwordLabel.setText(Resource.getBundleText("Password"));
		passwordField.setBorder(new BevelBorder(BevelBorder.LOWERED));
		passwordField.setPreferredSize(new Dimension(148, 16));
		// Selects the whole password each time the field gains focus.
		passwordField.addFocusListener(new PasswordFocusListener(this));

		//the connect panel
		connectPanel.setLayout(null);
		if (com.esri.mo.ui.ren.Util.isWindows()) {
			connectPanel.setBounds(new Rectangle(12, 4, 280, 291));
		} else {
			connectPanel.setBounds(new Rectangle(12, 4, 280, 310));
		}
		//server label and field
		serverLabel.setText(Resource.getBundleText("Server"));
		serverLabel.setBounds(new Rectangle(16, 24, 100, 17));
		serverField.setBounds(new Rectangle(16, 42, 247, 19));
		serverField.setEditable(true);
		//service label and field
		instanceLabel.setText(Resource.getBundleText("Instance"));
		instanceLabel.setBounds(new Rectangle(16, 69, 100, 18));
		instanceField.setBorder(new BevelBorder(BevelBorder.LOWERED));
		instanceField.setBounds(new Rectangle(16, 86, 247, 18));
		//databse label and fiels
		databaseLabel.setText(Resource.getBundleText("Database"));
		databaseLabel.setBounds(new Rectangle(16, 112, 220, 18));
		databaseField.setBorder(new BevelBorder(BevelBorder.LOWERED));
		databaseField.setBounds(new Rectangle(16, 129, 247, 18));

		//add the titled borders.
		connectPanel.setBorder(connectBorder);
		accountPanel.setBorder(accountBorder);
		
		//put it all in the content panel
		contentPanel.setLayout( new BoxLayout(contentPanel, BoxLayout.Y_AXIS) );
		contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.add(connectPanel);
		connectPanel.add(serverLabel, null);
		connectPanel.add(serverField, null);
		connectPanel.add(instanceLabel, null);
		connectPanel.add(instanceField, null);
		connectPanel.add(databaseLabel, null);
		connectPanel.add(databaseField, null);

		//add the labels and fields to the account panel
		JPanel labelsPanel = new JPanel();
		JPanel fieldsPanel = new JPanel();

		labelsPanel.setLayout( new BoxLayout(labelsPanel, BoxLayout.Y_AXIS) );
		fieldsPanel.setLayout( new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS) );
		labelsPanel.add( userNameLabel );
		labelsPanel.add(Box.createRigidArea(new Dimension(0,10)));
		labelsPanel.add( passwordLabel );
		fieldsPanel.add(userNameField);
		fieldsPanel.add(Box.createRigidArea(new Dimension(0,10)));
		fieldsPanel.add(passwordField);
		accountPanel.add(labelsPanel);
		accountPanel.add(Box.createRigidArea(new Dimension(5,0)));
		accountPanel.add(fieldsPanel);
		
		connectPanel.add(testButton, null);
		connectPanel.add(accountPanel, null);
		contentPanel.add(Box.createRigidArea(new Dimension(10,10)));
		contentPanel.add(buttonPanel);
	}

	/**
	 * Runs on the thread started by Test or OK. connect either throws, leaves layerSource null
	 * after showing its own message, or sets a source with layers; only the last counts as
	 * connected, and the failure dialog appears only for exceptions.
	 */
	public void run(){
		running = true;
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try{
			connect();
			// A connection that found no layers has shown its message and counts as not connected.
			connected = layerSource != null;
			if(testOnly && connected)
				JOptionPane.showMessageDialog(this, Resource.getBundleText("ConnectionSucceeded"), Resource.getBundleText("SDEConnection"), JOptionPane.INFORMATION_MESSAGE);
			AECatalog.msgbar.setText("");
			MessageCentre.get().log(this,Resource.getBundleText("Ready"), 0);
		}catch(Exception e){
			connected = false;
			AECatalog.msgbar.setText(e.toString());
			JOptionPane.showMessageDialog(this, Resource.getBundleText("ConnectionFailed"), Resource.getBundleText("SDEConnection"), JOptionPane.ERROR_MESSAGE);
			MessageCentre.get().log(this,e);
		}
		// running is cleared before dispose, so Cancel closes the dialog again if this attempt
		// leaves it open.
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		running = false;
		// Disposing here lets the blocked show call in showDialog return with layerSource set.
		if (closeOnConnect && connected)
			dispose();
	}
	
	//set initial connection values in the dialog
	public void setValues(String[] _connVals, LinkedList _servnames){
		// Both references are kept, so getStringValues and getServerNames later write into the
		// caller's own array and list.
		connectionValues = _connVals;
		// The field ends up holding the last name in the list; for ["a", "b"] it shows "b". An
		// empty list leaves the field as it was.
		serverNames = _servnames;
		if(!serverNames.isEmpty())
			for(int i = 0; i < serverNames.size(); i++){
				serverField.setText((String) serverNames.get(i));
			}
		// A null instance value is replaced by defaultPort. The caller's array needs at least four
		// entries, since indexes 0 to 3 are read.
		if(connectionValues[0] != null)
			instanceField.setText(connectionValues[0]);
		else
			instanceField.setText(defaultPort);
		databaseField.setText(connectionValues[1]);
		userNameField.setText(connectionValues[2]);
		passwordField.setText(connectionValues[3]);
	}
	
	//get all values except server names from dialog
	//called in the static showDialog method
	public String[] getStringValues(){
		// Writes into the array given to setValues and returns that same array.
		connectionValues[0] = instanceField.getText();
		connectionValues[1] = databaseField.getText();
		connectionValues[2] = userNameField.getText();
		connectionValues[3] = new String(passwordField.getPassword());
		return connectionValues;
	}
	
	//get the server Name
	public LinkedList getServerNames(){
		// Leaves the caller's list with exactly one entry, the current server field text, and
		// returns that list.
		if(serverNames.size() > 0)
			serverNames.clear();
		serverNames.add(serverField.getText());
		return serverNames;
	}
	
	/**
	 * The values in the fields are written back into the caller's array and list however the
	 * dialog was closed; the return value is the layer source, or null.
	 */
	public static LayerSource showDialog(Frame _owner, String[] _connVals, LinkedList _servnames){
		SdeDialog dlg = new SdeDialog(_owner);
		dlg.setValues(_connVals, _servnames);
		// Blocks here until the dialog is hidden or disposed, because it is modal.
		dlg.show();
		String[] _vals = dlg.getStringValues();
		System.arraycopy(_vals, 0, _connVals, 0, _vals.length);
		LinkedList _sn = dlg.getServerNames();
		for(int i = 0; i < _servnames.size(); i++){
			_servnames.set(i, _sn.get(i));
		}
		if(dlg.getLayerSource() == null){
			return null;
		
		}
		LayerSource ls = dlg.getLayerSource();
		dlg.dispose();
		return ls;
				
	}
	//actual connection made here via SDE
	private void connect() throws IOException{
		// An empty database field selects the four-argument call, which passes no database name.
		if(databaseField.getText().equals(""))
			layerSource = SDE.getLayerSource(serverField.getText(), instanceField.getText(), userNameField.getText(), new String(passwordField.getPassword()));
		else
			layerSource = SDE.getLayerSource(serverField.getText(), instanceField.getText(), databaseField.getText(),userNameField.getText(), new String(passwordField.getPassword()));
		// A missing source or one with no layers produces a message; the method still returns
		// normally, with layerSource null.
		if (layerSource == null || layerSource.getLayers() == null || layerSource.getLayers().length == 0) {
			JOptionPane.showMessageDialog(this, Resource.getBundleText("SDELayersNotFound"), Resource.getBundleText("SDEConnection"), JOptionPane.ERROR_MESSAGE);
			layerSource = null;
		}
	}

	/**
	 * return the layer source.
	 * @return com.esri.mo.map.dpy.LayerSource
	 */
	LayerSource getLayerSource() {
		return layerSource;
	}

	String getUserName() {
		return userNameField.getText();
	}
	
}
