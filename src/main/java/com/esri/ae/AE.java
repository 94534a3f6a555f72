package com.esri.ae;

import com.esri.cc.comp.CMenuBar;
import com.esri.cc.comp.Container;
import com.esri.cc.comp.Project;
import com.esri.mo.util.MessageCentre;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The application: opens main windows, each with its own map container, and ends the program when
 * the last one closes.
 */
public class AE {
  /** The main window that is active, or was active last: the status texts go to its status bar. */
  private static JFrame activeFrame;

  static {
    // The texts logged at level 0 come from what the user does in the active window (its menus,
    // tool bar, TOC and the dialogs it opened) or from the project a new window opens.
    MessageCentre.get().addStatusListener(new MessageCentre.StatusListener() {
      public void statusChanged(Object source, final String text) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            JLabel statusBar = activeFrame == null ? null : getContainer(activeFrame).getStatusBar();
            if (statusBar != null) {
              statusBar.setText(text);
            }
          }
        });
      }
    });
  }

  /** Opens a main window; a project file named on the command line is opened in it. */
  public static void main(final String[] args) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JFrame frame = newApplicationFrame(new Point(0, 0));
        if (args.length > 0) {
          try {
            getContainer(frame).getProject().open(new File(args[0]).toURI().toURL(), true);
          } catch (MalformedURLException ex) {
            System.err.println(ex);
          }
        }
      }
    });
  }

  /** Opens a further main window at the given screen location. */
  public static JFrame newApplicationFrame(Point location) {
    // "application - Untitled": the project keeps what stands before the "-" and puts its path after it
    final JFrame frame = new JFrame(Resource.getBundleText("Actions_ArcExplorer") + " - "
        + Resource.getBundleText("Project__Untitled"));
    final Container container = new Container("Map");
    container.setContainerMode(Container.AUTHOR_MODE);
    container.setProjectType(Project.ALL_COMPONENTS);
    container.setApplicationExitMode(true);

    container.getActions().constructToolBarActions();
    container.getActions().constructMenuBarActions();
    container.setToolBarContainerVisible(true);
    container.getToolBarContainer().setCToolBarVisible(true);
    // the TOC's split pane comes before the menu bar's scale bar, which takes the map's place in it
    container.setTocVisible(true);
    CMenuBar menuBar = new CMenuBar(container);
    container.setCMenuBar(menuBar);
    frame.setJMenuBar(menuBar);
    container.initializeOGCComponents();
    container.getActions().setEmptyMapActionsEnabled(true);
    container.setStatusBarVisible(true);

    frame.getContentPane().add(container, BorderLayout.CENTER);
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    activeFrame = frame;
    frame.addWindowListener(new WindowAdapter() {
      public void windowActivated(WindowEvent e) {
        activeFrame = frame;
      }

      public void windowClosing(WindowEvent e) {
        // The project may ask to save; cancelling keeps the window open.
        if (!container.closeProject()) {
          return;
        }
        container.disposeFrames();
        container.disposeListeners();
        frame.dispose();
        if (activeFrame == frame) {
          activeFrame = null;
        }
        for (Frame other : Frame.getFrames()) {
          if (other.isVisible()) {
            return;
          }
        }
        System.exit(0);
      }
    });
    frame.setSize(900, 650);
    frame.setLocation(location);
    frame.setVisible(true);
    return frame;
  }

  /** The map container of a window that newApplicationFrame opened. */
  public static Container getContainer(JFrame frame) {
    return (Container) frame.getContentPane().getComponent(0);
  }
}
