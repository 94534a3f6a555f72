package com.esri.cc.comp;

import com.esri.cc.cat.AECatalog;
import com.esri.mo.axl.map.AXLDictionary;
import com.esri.mo.axl.map.ArcXMLElement;
import com.esri.mo.axl.map.ConfigElement;
import com.esri.mo.axl.map.IfsWorkspaceElement;
import com.esri.mo.axl.map.ImageWorkspaceElement;
import com.esri.mo.axl.map.MapperWorkspaceElement;
import com.esri.mo.axl.map.SdeWorkspaceElement;
import com.esri.mo.axl.map.ShapeWorkspaceElement;
import com.esri.mo.axl.map.WorkspaceElement;
import com.esri.mo.axl.map.WorkspacesElement;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.map.dpy.Layerset;
import com.esri.mo.ui.dlg.MessageBox;
import com.esri.mo.util.MessageCentre;
import com.esri.mo.util.Resource;
import com.sun.xml.parser.Parser;
import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Project is used to create, open, save and close projects. All management of the state of a
 * project is done through this class. When a new project is opened, any existing project is
 * replaced unless it has unsaved changes. The user is asked if they wish to save the changes and
 * if they choose not to, the project is replaced by the new project. When opening and saving, the
 * file chooser starts in the directory that was accessed previously.
 */
public class Project
{
// Constants ---------------------------------------------------------------

  public static final int ALL_COMPONENTS = 1;
  /**
   * Selects what open and saveToFile exchange with the container; open reads the full project for
   * any value other than MAP_ONLY, but saveToFile writes it only for ALL_COMPONENTS.
   */
  public static final int MAP_ONLY = 2;

// instance variables ------------------------------------------------------

  /**
   * Start of a DOCTYPE declaration, removed from documents before parsing.
   */
  private final String doctypeToken = "<!DOCTYPE";
  private CEnvironment environment;

  /**
   * The container component this project belongs to.
   */
  private Container container;

  /**
   * <p>
   * The URL of the project file on the local file system, or null if the project has not been
   * saved or opened from a file.
   * <p>
   */
  private URL projectURL;

  /**
   * <p>
   * The server URL, or null if none was set.
   * <p>
   */
  private URL serverURL;

  /**
   * <p>
   * If true, this project has been modified.
   * <p>
   */
  private boolean dirty = false;

  private int projectType = MAP_ONLY;

// constructors ------------------------------------------------------------

  public Project(Container container, int projectType)
  {
    this.container = container;
    this.projectType = projectType;
  }

// methods -----------------------------------------------------------------

  public void setDirty(boolean value)
  {
    dirty = value;
  }

  public boolean isDirty()
  {
    return dirty;
  }

  public void setServerURL(URL serverURL)
  {
    this.serverURL = serverURL;
  }

  public URL getServerURL()
  {
    return serverURL;
  }

  public URL getProjectURL()
  {
    return projectURL;
  }

  public boolean isModified()
  {
    return true;
  }

  /**
   * Save the current project with a new name. This method displays a save file dialog and
   * establishes a connection to the file indicated.
   */
  public boolean saveAs()
  {
    // Forced dirty because save(URL) returns at once on a clean project, which would write nothing
    // to the newly chosen file.
    setDirty(true);

    File pathToSelect = null;
    // Only a file URL can preselect a path in the chooser; other protocols start with no
    // selection.
    if(projectURL != null && projectURL.getProtocol().equalsIgnoreCase("file")) {
      pathToSelect = new File(projectURL.getFile());
    }

    // Start in the working directory from the defaults file
    if(Util.lastFileVisited == null) {
      // The defaults file is consulted only while no file has been visited yet, so a directory
      // used earlier takes precedence over WorkingDir.
      String prefFile = System.getProperty("user.home")
          + System.getProperty("file.separator") + "aimsdefaults.properties";
      if(new File(prefFile).exists()) {
        String dir = Resource.getProperty(prefFile, "WorkingDir");
        if(dir != null) {
          File f = new File(dir);
          if(f != null) {
            Util.lastFileVisited = f;
          }
        }
      }
    }

    // Null means the chooser was cancelled; projectURL is left unchanged.
    File file = Util.getSaveFile(container, "axl", com.esri.ae.Resource.getBundleText("Project_ArcXML_files____axl_"), pathToSelect); //$NON-NLS-1$
    if(file == null) {
      return false;
    }
    try {
      projectURL = file.toURL();
    } catch(MalformedURLException ex) {
      MessageCentre.get().log(this, ex);
      return false;
    }

    logMessage("Saving to URL : " + projectURL); //$NON-NLS-1$
    return save(projectURL);
  }

  /**
   * Save the current project with the previous name if it exists, if not show the Save As dialog.
   * This method displays a save file dialog and establishes a connection to the file indicated if
   * needed.
   */
  public boolean save()
  {
    boolean waitCursor = true, retBool = true;
    Util.showWaitingCursor(container, waitCursor);

    if(projectURL == null) {
      retBool = saveAs();
    } else {
      retBool = save(projectURL);
    }

    waitCursor = false;
    Util.showWaitingCursor(container, waitCursor);

    return retBool;
  }

  /**
   * Save to the specified url. Don't unnecessarily bring up dialog boxes here.
   */
  public boolean save(URL url)
  {
    // A clean project is reported as saved without writing, and projectURL is not replaced by url.
    if(isDirty() == false) {
      return true;
    }

    // Only URLs with an empty host are written locally; for example file:/C:/maps/p.axl qualifies,
    // while a URL naming a server returns false.
    if(url == null || !url.getHost().equals("")) { //$NON-NLS-1$
      return false;
    }

    // On failure saveToFile has already cleared projectURL, so the next save() goes through Save
    // As.
    if(saveToFile(url.getFile()) == false) {
      return false;
    }
    // Adopted as the project location only after the file was written.
    projectURL = url;
    updateWindowTitle(url);

    // Marks the project as clean
    setDirty(false);
    return true;
  }

  /**
   * Open a new project from a file. This method allows the user to select the AXL file to open.
   * This method invokes open(URL url, boolean flag)to open the user selected file.
   * @see #open(URL, boolean)
   */
  public void open()
  {
    // Start in the working directory from the defaults file
    if(Util.lastFileVisited == null) {
      String prefFile = System.getProperty("user.home")
          + System.getProperty("file.separator") + "aimsdefaults.properties";
      if(new File(prefFile).exists()) {
        String dir = Resource.getProperty(prefFile, "WorkingDir");
        if(dir != null) {
          File f = new File(dir);
          if(f != null) {
            Util.lastFileVisited = f;
          }
        }
      }
    }

    File file = Util.getOpenFile(container, "axl", com.esri.ae.Resource.getBundleText("Project_ArcXML_files____axl_")); //$NON-NLS-1$
    if(file == null) {
      return;
    }
    if(!file.exists()) {
      new JOptionPane(com.esri.ae.Resource.getBundleText("Project_Project_does_not_exist_"), //$NON-NLS-1$
          JOptionPane.INFORMATION_MESSAGE).createDialog(container, com.esri.ae.Resource
          .getBundleText("Project_Open")).show(); //$NON-NLS-1$
      return;
    }

    // The argument is ignored; the user may save or cancel, and cancelling keeps the current
    // project and abandons the open.
    if(!close(ALL_COMPONENTS)) {
      return;
    }

    try {
      open(file.toURL(), true);
    } catch(MalformedURLException ex) {
      MessageCentre.get().log(this, ex);
    }
  }

  private void logMessage(String msg)
  {
    MessageCentre.get().log(this, msg, 0);
  }

  /**
   * Open the specified URL. Don't present dialogs unnecessarily here.
   */
  public void open(URL url, boolean invalidateContainer)
  {
    if(invalidateContainer) {
      container.validate();
    }

    // Title is set before parsing, so it shows url even if loading fails.
    updateWindowTitle(url);
    String protocol = url.getProtocol();
    // Only local URLs become the save target; a project read from another protocol leaves
    // projectURL unchanged.
    if(protocol.equals("file") || protocol.equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
      projectURL = url;
    }

    logMessage(com.esri.ae.Resource.formatMessage1("Project_Attempting_to_open", url.toExternalForm())); //$NON-NLS-1$
    try {

      // Prevent catalog dialogs from displaying
      AECatalog.setAllowErrorDialogs(false);
      AECatalog catalog = container.getCatalog();

      Util.showWaitingCursor(container, true);
      // Read in the entire document before processing so that
      // every DOCTYPE declaration can be removed.

      String docString = com.esri.mo.client.io.Util.readAllData(url.openStream());
      StringBuffer tmpBuf = null;
      int loopFlag = 1;
      int docTypeStart = -1;
      int docTypeStop = -1;
      int lengthRemoved = 0;
      // Every "<!DOCTYPE ... >" is cut out. Search positions refer to docString, but tmpBuf
      // shrinks, so each range is shifted by lengthRemoved: with one declaration at 10..40 (31
      // chars) removed, the next at 100 is deleted at 69. The loop ends when no further token or
      // no closing '>' is found.
      while(loopFlag != 0) {
        loopFlag = 0;
        docTypeStart = docString.indexOf(doctypeToken, docTypeStop + 1);
        if(docTypeStart != -1) {
          docTypeStop = docString.indexOf('>', docTypeStart + doctypeToken.length());
          if(docTypeStop != -1) {
            // The copy is made only when a declaration exists; documents without one are parsed
            // unchanged.
            if(tmpBuf == null) {
              tmpBuf = new StringBuffer(docString);
            }
            tmpBuf.delete(docTypeStart - lengthRemoved, docTypeStop - lengthRemoved + 1);
            // this keeps track of the string length difference in case of
            // multiple replacements...
            lengthRemoved += (docTypeStop - docTypeStart + 1);
            loopFlag = 1;
          }
        }
      }
      if(tmpBuf != null) {
        docString = tmpBuf.toString();
      }

      StringReader reader = new StringReader(docString);
      InputSource inputSource = new InputSource(reader);
      Parser parser = new Parser();
      XmlDocumentBuilder docBuilder = new XmlDocumentBuilder();
      SimpleElementFactory factory = new SimpleElementFactory();
      // The AXL dictionary makes the builder create typed elements; the ArcXMLElement cast below
      // depends on it. Any other root fails with ClassCastException, handled by the catch below.
      factory.addMapping(AXLDictionary.createXAPDictionary(), null);
      docBuilder.setElementFactory(factory);
      parser.setDocumentHandler(docBuilder);
      logMessage(com.esri.ae.Resource.getBundleText("Project_Parsing_document______")); //$NON-NLS-1$
      parser.parse(inputSource);
      logMessage(com.esri.ae.Resource.getBundleText("Project_Retrieving_AXL_information______")); //$NON-NLS-1$
      ArcXMLElement arcXMLElement = (ArcXMLElement)docBuilder.getDocument().getDocumentElement();
      ConfigElement configElement = arcXMLElement.getConfig();

      WorkspaceElement[] ws = configElement.getMap().getWorkspaces().getWorkspaces();
      // Resolve workspace directories relative to the project file's location

      for(int i = 0; i < ws.length; i++) {
        if(ws[i] instanceof ShapeWorkspaceElement) {
          ShapeWorkspaceElement shapeWorkspaceElement = (ShapeWorkspaceElement)ws[i];
          // A bare "." directory becomes the directory of the project file, e.g.
          // file:/C:/maps/p.axl gives C:/maps (text after the first '/' up to the last '/'), and
          // on Unix file:/home/u/p.axl gives /home/u (the first '/' kept).
          if(shapeWorkspaceElement.getDirectory().equals(".") //$NON-NLS-1$
              || shapeWorkspaceElement.getDirectory().equals("./") //$NON-NLS-1$
              || shapeWorkspaceElement.getDirectory().equals(".\\")) { //$NON-NLS-1$ //$NON-NLS-2$
            String str = url.toExternalForm();
            shapeWorkspaceElement.setDirectory(str.substring(str.indexOf('/') + (com.esri.mo.ui.ren.Util.isUnix() ? 0 : 1), str
                .lastIndexOf('/')));
          }
          // Relative path replacement
          else if(shapeWorkspaceElement.getDirectory().startsWith("./") //$NON-NLS-1$
              || shapeWorkspaceElement.getDirectory().startsWith(".\\")) { //$NON-NLS-1$ //$NON-NLS-2$
            String str = url.toExternalForm();
            str = str.substring(str.indexOf('/') + (com.esri.mo.ui.ren.Util.isUnix() ? 0 : 1), str.lastIndexOf('/') + 1);
            shapeWorkspaceElement.setDirectory(str
                + shapeWorkspaceElement.getDirectory().substring(2));
          }
        }
        // Image workspaces get the same rewrite; other workspace types keep their directories as
        // written.
        if(ws[i] instanceof ImageWorkspaceElement) {
          ImageWorkspaceElement imageWorkspaceElement = (ImageWorkspaceElement)ws[i];
          if(imageWorkspaceElement.getDirectory().equals(".") //$NON-NLS-1$
              || imageWorkspaceElement.getDirectory().equals("./") //$NON-NLS-1$
              || imageWorkspaceElement.getDirectory().equals(".\\")) { //$NON-NLS-1$ //$NON-NLS-2$
            String str = url.toExternalForm();
            imageWorkspaceElement.setDirectory(str.substring(str.indexOf('/') + (com.esri.mo.ui.ren.Util.isUnix() ? 0 : 1), str
                .lastIndexOf('/')));
          }
          // Relative path replacement
          else if(imageWorkspaceElement.getDirectory().startsWith("./") //$NON-NLS-1$
              || imageWorkspaceElement.getDirectory().startsWith(".\\")) { //$NON-NLS-1$ //$NON-NLS-2$
            String str = url.toExternalForm();
            str = str.substring(str.indexOf('/') + (com.esri.mo.ui.ren.Util.isUnix() ? 0 : 1), str.lastIndexOf('/') + 1);
            imageWorkspaceElement.setDirectory(str
                + imageWorkspaceElement.getDirectory().substring(2));
          }
        }
      }

      logMessage(com.esri.ae.Resource.getBundleText("Project_Applying_information_to_view______")); //$NON-NLS-1$

      com.esri.mo.axl.map.Util.setVersion_11(arcXMLElement.isNewAXLVersion());

      if(projectType == MAP_ONLY) {
        container.fromMapOnlyProjectAXL(configElement, invalidateContainer, arcXMLElement
            .isNewAXLVersion());
      } else {
        container.fromProjectAXL(configElement, invalidateContainer, arcXMLElement
            .isNewAXLVersion());
      }

      // An empty layerset, or a load without invalidation, keeps the current extent.
      if(container.getMap().getLayerset().getSize() != 0 && invalidateContainer) {
        container.getMap().setExtent(configElement.getMap().getProperties().getExtent()
            .createEnvelope());
        container.getMap().redraw();
      }
      // Workspaces are registered after the container has been rebuilt from the config.
      registerWorkspaces(catalog, configElement.getMap().getWorkspaces());
      logMessage(com.esri.ae.Resource.getBundleText("Project_Map_updated______")); //$NON-NLS-1$

      container.setDefaultFontAndLocale();
      // A project just opened holds no change of the user's
      setDirty(false);
      logMessage(com.esri.ae.Resource.getBundleText("Project_Ready")); //$NON-NLS-1$
    } catch(Exception e) {
      MessageCentre.get().log(this, e);
      // Make sure we are set to the system look and feel when showing
      // this error message
      String look = UIManager.getSystemLookAndFeelClassName();
      try {
        UIManager.setLookAndFeel(look);
      } catch(UnsupportedLookAndFeelException exc) {
        System.err.println("Warning: UnsupportedLookAndFeel: " + look); //$NON-NLS-1$
      } catch(Exception exc) {
        System.err.println("Error loading " + look + ": " + exc); //$NON-NLS-1$ //$NON-NLS-2$
      }

      // A parse error at line 1 with no column, or a missing file, is treated as a blank project:
      // logged, no dialog.
      boolean newProjectRestore = false;
      if(e instanceof SAXParseException) {
        SAXParseException se = (SAXParseException)e;
        newProjectRestore = se.getLineNumber() == 1 && se.getColumnNumber() <= 0;
      }
      else if(e instanceof FileNotFoundException) {
        newProjectRestore = true;
      }
      if(!newProjectRestore) {
        // getAncestorOfClass returns null when the container has no JFrame ancestor, in which case
        // frame is null.
        JFrame frame = (JFrame)SwingUtilities.getAncestorOfClass(
            JFrame.class, container);
        MessageBox.showMessageDialog(frame, com.esri.ae.Resource
            .getBundleText("Project_Data_cannot_be_found__Check_connections_and_retry_"), com.esri.ae.Resource //$NON-NLS-1$
            .getBundleText("Project_AXL_Project_File"), //$NON-NLS-1$
            JOptionPane.WARNING_MESSAGE);
      } else {
        logMessage("Loading blank project: " + url.toString()); //$NON-NLS-1$
      }
    } finally {
      Util.showWaitingCursor(container, false);
      AECatalog.setAllowErrorDialogs(true);
    }

    // Runs even when loading failed, so the container is always relaid out.
    if(invalidateContainer) {
      container.invalidate();
      container.validate();
    }
  }

  /**
   * Close the current project. This project is replaced and all resources are disposed.
   */
  public boolean close(int dummy)
  {
    // The argument is ignored; the user is always asked when changes are unsaved.
    return close(true);
  }

  /**
   * Close the current project. This method replaces the current project, disposes and reinitializes
   * all resources.
   */
  public boolean close(boolean userChoice)
  {
    CMap cmap = container.getMap();

    Layerset layerset = cmap.getLayerset();
    int layerCount = layerset.getSize();
    // Nothing loaded and no file: returns without prompting and without clearing the dirty flag.
    if(layerCount == 0 && projectURL == null) {
      return true;
    }

    if(isDirty() && userChoice) {
      int choice = JOptionPane.showConfirmDialog(container, com.esri.ae.Resource
          .getBundleText("Project_Do_you_want_to_save_the_project_before_closing_it_"), //$NON-NLS-1$
          com.esri.ae.Resource.getBundleText("Project_Close_Project"), //$NON-NLS-1$
          JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      // Closing the dialog without choosing is neither YES nor CANCEL, so the close proceeds as
      // for NO and changes are discarded.
      if(choice == JOptionPane.YES_OPTION) {
        // A failed or cancelled save (including Save As) aborts the close.
        if(!save()) {
          return false;
        }
      } else if(choice == JOptionPane.CANCEL_OPTION) {
        return false;
      }
    }

    // revert to default environment
    container.setEnvironment(container.getDefaultEnvironment());
    Util.showWaitingCursor(container, true);

    cmap.getDefaultGraphicsLayer().removeAllElements();
    cmap.getDefaultAcetateLayer().repaint();
    cmap.clearSelections();
    cmap.selectTool(""); //$NON-NLS-1$
    cmap.clearHistory();

    if(container.getToc() != null) {
      container.getToc().setBackground(container.getToc().getDefaultBackground());
      container.setForeground(Color.black);
    }

    // The count was taken before the loop because the size shrinks; index 0 is removed each time.
    for(int i = 0; i < layerCount; i++) {
      layerset.removeLayerAt(0);
    }

    if(layerCount != 0) {
      cmap.redraw();
    }

    // The extent is reset to the limit before the limit is cleared.
    if(cmap.getExtentLimit() != null) {
      cmap.setExtent(cmap.getExtentLimit());
      cmap.redraw();
      cmap.setExtentLimit(null);
    }

    TocArea tocArea = container.getTocArea();
    if(tocArea != null) {
      tocArea.invalidate();
      tocArea.validate();
      tocArea.repaint();
    }
    // A null URL makes the next save() open Save As.
    projectURL = null;
    updateWindowTitle(projectURL);
    // Reset the coordinate separators to their defaults
    com.esri.mo.axl.map.Util.setCoordinateSeparatorsToDefaults();
    if(container.getToolBarContainer() != null
        && container.getToolBarContainer().getCToolBar() != null) {
      container.getToolBarContainer().getCToolBar().refresh();
    }
    container.disposeFrames();
    container.invalidate();
    container.validate();

    Util.showWaitingCursor(container, false);
    // Resets Project as clean
    setDirty(false);
    return true;
  }

  /**
   * Register each workspace with the current catalog.
   */
  private void registerWorkspaces(AECatalog cat, WorkspacesElement workspaces)
  {
    if(workspaces == null) {
      return;
    }
    WorkspaceElement[] ws = workspaces.getWorkspaces();
    // A failure on one workspace is swallowed so the rest are still registered; shape and image
    // workspaces are not registered here.
    for(int i = 0; i < ws.length; i++) {
      try {
        LayerSource ls = ws[i].getLayerSource();
        if(ws[i] instanceof SdeWorkspaceElement) {
          cat.addSdeWorkspace(ls);
        }
        else if(ws[i] instanceof IfsWorkspaceElement) {
          cat.addIfsWorkspace(ls, ((IfsWorkspaceElement)ws[i]).getUserName());
        }
        else if(ws[i] instanceof MapperWorkspaceElement) {
          cat.addMapperWorkspace(ls, ((MapperWorkspaceElement)ws[i]).getUserName());
        }
      } catch(Exception ex) {}
    }
  }

  /**
   * Save the current project to the specified file.
   */
  private boolean saveToFile(String pathToAXLFile)
  {
    logMessage("Saving to file : " + pathToAXLFile); //$NON-NLS-1$
    File file = new File(pathToAXLFile);
    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
      OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8"); //$NON-NLS-1$
      XmlDocument doc = new XmlDocument();
      SimpleElementFactory factory = new SimpleElementFactory();
      factory.addMapping(AXLDictionary.createXAPDictionary(), null);
      doc.setElementFactory(factory);

      // Created through the AXL factory, so the element is an ArcXMLElement.
      ArcXMLElement xmlElement = (ArcXMLElement)doc.createElement("ARCXML"); //$NON-NLS-1$

      ConfigElement configElement = null;
      if(projectType == ALL_COMPONENTS) {
        configElement = container.toProjectAXL(doc);
      } else {
        configElement = container.toMapOnlyProjectAXL(doc);
      }
      xmlElement.setConfig(configElement);
      doc.appendChild(xmlElement);
      // The file is written as UTF-8; the project is marked clean only after the write and close
      // succeed.
      doc.writeXml(doc.createWriteContext(outputStreamWriter, 0));
      outputStreamWriter.close();
      setDirty(false);
    } catch(Exception e) {
      MessageCentre.get().log(this, e);
      JFrame frame = (JFrame)SwingUtilities.getAncestorOfClass(
          JFrame.class, container);
      if(frame != null) {
        new JOptionPane(com.esri.ae.Resource.getBundleText("Project_Save_Failed__"), JOptionPane.INFORMATION_MESSAGE) //$NON-NLS-1$
            .createDialog(frame, "").show(); //$NON-NLS-1$
      }
      // Clearing the URL makes the next save() ask for a new file.
      projectURL = null;
      return false;
    }
    return true;
  }

  /**
   * Updates the Window Title of the JFrame
   */
  private void updateWindowTitle(URL url)
  {
    JFrame frame = (JFrame)SwingUtilities.getAncestorOfClass(
        JFrame.class, container);
    // Without a JFrame ancestor the title is not touched.
    if(frame == null) {
      return;
    }

    String title = frame.getTitle();
    String temp = com.esri.ae.Resource.getBundleText("Project_ArcIMS_Designer");
    String appfolder = " " + com.esri.ae.Resource.getBundleText("Project__Untitled"); //$NON-NLS-1$ //$NON-NLS-2$

    // On Unix the canonical path is shown after a space, falling back to the raw URL path if it
    // cannot be resolved.
    if(com.esri.mo.ui.ren.Util.isUnix()) {
      if(url != null) {
        appfolder = url.getFile();
        File file = null;
        try {
          file = new File(appfolder);
        } catch(Exception ex) {
          file = null;
        }
        if(file != null) {
          try {
            appfolder = file.getCanonicalPath();
          } catch(Exception ex) {
            appfolder = (url == null) ? appfolder : url.getFile();
          }
        }
        appfolder = " " + appfolder;
      }
    } else {
      appfolder = (url == null) ? appfolder : url.getFile();
    }
    String host = ""; //$NON-NLS-1$

    // A title equal to the bare application name is left as it is.
    if(title.equals(temp)) {
      return;
    }
    // On Windows the prefix up to "- " is kept and the path loses its first character:
    // "/C:/maps/p.axl" gives "C:/maps/p.axl", and a null url gives the untitled text without its
    // leading space. Without '-' the prefix is the first character of the title; elsewhere it is
    // empty.
    if(System.getProperty("os.name").indexOf("Windows") >= 0) {
      host = appfolder.substring(1, appfolder.length());
      temp = title.substring(0, title.indexOf("-") + 2); //$NON-NLS-1$
      temp = temp + host;
    } else {
      temp = title.substring(0, title.indexOf("-") + 1); //$NON-NLS-1$
      temp = temp + appfolder;
    }
    frame.setTitle(temp);
  }

  /**
   * Sets which components are written to and read from the project file.
   */
  public void setProjectType(int projectType)
  {
    this.projectType = projectType;
  }
}
