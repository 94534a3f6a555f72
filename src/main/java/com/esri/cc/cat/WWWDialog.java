package com.esri.cc.cat;

import com.esri.ae.Resource;
import com.esri.mo.axl.map.IfsWorkspaceElement;
import com.esri.mo.axl.map.MapperWorkspaceElement;
import com.esri.mo.client.aims.BaseCatalogProxy;
import com.esri.mo.client.aims.BaseEsrimapServiceProxy;
import com.esri.mo.client.io.BaseEsrimap;
import com.esri.mo.map.dpy.LayerSource;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The "Add Web Site" dialog: asks for the URL of an internet map server and, optionally, a user
 * name and password, and reads the server's service catalogue. Also opens single services for
 * callers that know the URL and service name.
 */
public class WWWDialog extends JDialog {
  /**
   * The user check box and name of the dialog shown last; read after showDialog returns.
   */
  public static JCheckBox userCheckBox;
  public static JTextField userNameField;
  /**
   * Site label (URL plus formatUserName) to a Vector of user name and password.
   */
  private static Hashtable credentials = new Hashtable();

  private JComboBox urlBox;
  private JPasswordField passwordField = new JPasswordField();
  private LinkedList urlHistory;
  private LinkedList catalog;
  private Object result;

  WWWDialog(Frame owner, String initialUrl, LinkedList urlHistory, LinkedList catalog) {
    super(owner, Resource.getBundleText("AddWebSite"), true);
    this.urlHistory = urlHistory;
    this.catalog = catalog;
    urlBox = new JComboBox(urlHistory.toArray());
    urlBox.setEditable(true);
    urlBox.setSelectedItem(initialUrl);
    userCheckBox = new JCheckBox(Resource.getBundleText("UserName"));
    userNameField = new JTextField(20);
    JButton okButton = new JButton(Resource.getBundleText("OK"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        connect();
      }
    });
    JButton cancelButton = new JButton(Resource.getBundleText("Cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
    fields.setBorder(new EmptyBorder(10, 10, 10, 10));
    fields.add(new JLabel("URL"));
    fields.add(urlBox);
    fields.add(userCheckBox);
    fields.add(userNameField);
    fields.add(new JLabel(Resource.getBundleText("Password")));
    fields.add(passwordField);
    JPanel buttons = new JPanel();
    buttons.add(okButton);
    buttons.add(cancelButton);
    getContentPane().add(fields, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(okButton);
    pack();
    setLocationRelativeTo(owner);
  }

  /**
   * Blocks until the dialog closes. Returns null on cancel, otherwise the LinkedList of the site's
   * ServiceDetail entries; the site URL is then added to catalog (read as its element 0) and put
   * first in urlHistory.
   */
  public static Object showDialog(Frame owner, String initialUrl, LinkedList urlHistory, LinkedList catalog) {
    WWWDialog dlg = new WWWDialog(owner, initialUrl, urlHistory, catalog);
    dlg.setVisible(true);
    return dlg.result;
  }

  /**
   * A failed request leaves the dialog open for another try.
   */
  private void connect() {
    String url = String.valueOf(urlBox.getEditor().getItem()).trim();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    AECatalog.msgbar.setText(Resource.formatMessage1("ConnectingTo", url));
    try {
      // The user name and password go with each request, so that a server asking for them answers.
      String user = userCheckBox.isSelected() ? userNameField.getText() : null;
      BaseCatalogProxy catalogProxy = new BaseCatalogProxy(new BaseEsrimapServiceProxy(
          new BaseEsrimap(new URL(url), user, new String(passwordField.getPassword()))));
      result = new LinkedList(Arrays.asList(catalogProxy.getServiceDetails()));
      catalog.add(url);
      urlHistory.remove(url);
      urlHistory.addFirst(url);
      if (userCheckBox.isSelected()) {
        Vector info = new Vector(2);
        info.add(userNameField.getText());
        info.add(new String(passwordField.getPassword()));
        credentials.put(url + formatUserName(userNameField.getText()), info);
      }
      dispose();
    } catch (Exception ex) {
      AECatalog.showError(url, ex);
    }
    setCursor(Cursor.getDefaultCursor());
    AECatalog.msgbar.setText("");
  }

  /**
   * Null, or the Vector of user name and password given for the site node with this label.
   */
  public static Object getUserCredentials(String siteLabel) {
    return credentials.get(siteLabel);
  }

  /**
   * What follows the URL in the label of a site opened with a user name.
   */
  public static String formatUserName(String userName) {
    return " (" + userName + ")";
  }

  public static LayerSource makeFeatureServerConnection(String url, String serviceName) throws IOException {
    IfsWorkspaceElement workspace = new IfsWorkspaceElement();
    workspace.setURL(url);
    workspace.setService(serviceName);
    return workspace.getLayerSource();
  }

  public static LayerSource makeMapServerConnection(String url, String serviceName) throws IOException {
    MapperWorkspaceElement workspace = new MapperWorkspaceElement();
    workspace.setURL(url);
    workspace.setService(serviceName);
    return workspace.getLayerSource();
  }
}
