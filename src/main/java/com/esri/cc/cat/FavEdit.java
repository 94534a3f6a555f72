/*
 * Shows a modal Swing dialog in which the user adds folders to a favourites tree and cuts, pastes,
 * renames and deletes its nodes. A tree selection listener enables the toolbar buttons that suit
 * the selected node. It also records that node's workspace in selectedwkspc and hasWorkspace,
 * which the rename editor listener reads. Cut keeps the node and its workspace in selectedNode and
 * wkspc and removes the node; paste builds a new node from them under the selected folder. OK,
 * Cancel and the close box each gather the SDE favourite indexes per host and pass the free ones
 * to the catalog tree. The static confirmed flag tells openFavEdit whether OK ended the dialog.
 */
package com.esri.cc.cat;

import com.esri.ae.Resource;
import com.esri.mo.axl.map.SdeWorkspaceElement;
import com.esri.mo.axl.map.WorkspaceElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Modal dialog for organising the favourites tree. The tree model wraps the caller's root node
 * directly, so every edit changes those nodes as it is made; the catalog passes a copy of its
 * favourites and keeps it only when the dialog answers OK.
 */
public class FavEdit extends JDialog {

  JPanel toolPanel = new JPanel();

  JToolBar toolBar = new JToolBar();

  JPanel centerPanel = new JPanel();

  JScrollPane treeScroll;

  JButton newFolderButton;

  JButton cutButton;

  JButton pasteButton;

  JButton deleteButton;

  JButton okButton = new JButton();

  JButton cancelButton = new JButton();

  FavEdit parentDialog;

  protected DefaultMutableTreeNode rootNode;

  protected DefaultTreeModel treeModel;

  protected FavTree favTree;

  protected DefaultCellEditor celleditor;

  /**
   * Node taken by the last cut. While it is non-null, selecting a folder enables Paste, and
   * pasteSelection builds the new node from it.
   */
  protected DefaultMutableTreeNode selectedNode;

  /**
   * Workspace of the most recently selected workspace node. The rename listener uses it only while
   * hasWorkspace is true.
   */
  protected WorkspaceElement selectedwkspc;

  protected boolean hasWorkspace = false;

  CatPanel catPanel;

  /**
   * Static, so every instance shares it. openFavEdit resets it before showing a dialog and reads
   * it once the dialog closes.
   */
  static boolean confirmed = false;

  /**
   * Workspace of the last cut node. While it is non-null, addObject sets it as the user object of
   * each new node that is not a new folder.
   */
  public com.esri.mo.axl.map.WorkspaceElement wkspc = null;

  // Construct the dialog
  public FavEdit(ExplorerTreeNode rootNode, CatPanel catPanel) {
    // The owner is the Frame that contains catPanel. The final true makes the dialog modal.
    super((Frame)SwingUtilities.getAncestorOfClass(Frame.class, catPanel),
          Resource.getBundleText("OrganizeFavorites"), true);
    this.catPanel = catPanel;

    this.rootNode = rootNode;

    // The model's root is the caller's node, so insertNodeInto and removeNodeFromParent below both
    // change that tree and notify favTree.
    this.treeModel = new DefaultTreeModel(this.rootNode);

    //  Create the tree and everything.
    this.favTree = new FavTree(this.treeModel);

    final Dimension screenSize = Toolkit.getDefaultToolkit().
        getScreenSize();
    final int y = 3;
    // Puts the top-left corner a third of the way across and down the screen; a 1920x1080 screen
    // gives (640, 360).
    this.setLocation(screenSize.width / y, screenSize.height / y);

    this.getContentPane().setLayout(new BorderLayout());
    this.setSize(new Dimension(231, 345));
    this.toolPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

    // Closing the window re-indexes the favourites and disposes the dialog like Cancel does, and
    // confirmed stays false.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        indexFavoriteNodes(catPanel.getCatTree().getFavoritesNode());
        dispose();
      }
    });
    this.newFolderButton = new JButton("",
                                       new ImageIcon(this.getClass().getResource(
        "/newfolder.gif")));
    com.esri.cc.comp.Util.setButtonTexts(this.newFolderButton,
                                         Resource.getBundleText("CreateNewFolder"));
    // Each button starts disabled; the selection listener enables only those that apply to the
    // selected node.
    this.newFolderButton.setEnabled(false);

    this.newFolderButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!favTree.isSelectionEmpty()) {
          DefaultMutableTreeNode pNode = (DefaultMutableTreeNode)favTree.
              getSelectionPath().getLastPathComponent();
          // Passing the bundle's NewFolder text makes addObject skip copying a workspace and an
          // SDE index, so the new node is a plain folder placed first under the selection.
          addObject(pNode, Resource.getBundleText("NewFolder"));
        }
      }
    });

    this.cutButton = new JButton("", new ImageIcon(this.getClass().getResource(
        "/cut.gif")));
    com.esri.cc.comp.Util.setButtonTexts(this.cutButton,Resource.getBundleText("Cut"));
    this.cutButton.setEnabled(false);

    this.cutButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cutCurrentSelection();
      }
    });

    this.pasteButton = new JButton("", new ImageIcon(this.getClass().getResource(
        "/paste.gif")));
    com.esri.cc.comp.Util.setButtonTexts(this.pasteButton,
                                         Resource.getBundleText("Paste"));
    this.pasteButton.setEnabled(false);

    this.pasteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        pasteSelection();
        selectedNode.setUserObject(wkspc);
      }
    });

    this.deleteButton = new JButton("",
                                    new ImageIcon(this.getClass().getResource(
        "/delete.gif")));
    com.esri.cc.comp.Util.setButtonTexts(this.deleteButton,Resource.getBundleText("Delete"));
    this.deleteButton.setEnabled(false);

    this.deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeCurrentNode();
      }
    });
    this.centerPanel.setLayout(new GridBagLayout());
    this.favTree.setEditable(true);
    this.celleditor = new DefaultCellEditor(new JTextField());
    // A double click starts a rename, so a single click only selects the node and updates the
    // buttons.
    this.celleditor.setClickCountToStart(2);
    this.celleditor.addCellEditorListener(new CellEditorListener() {
      public void editingStopped(ChangeEvent e) {
        // Acts only for workspace nodes. The edited text becomes the workspace's name, and the
        // workspace is set again as the node's user object. Folder nodes keep whatever value the
        // tree stores for them.
        if (!favTree.isSelectionEmpty() && hasWorkspace) {
          ExplorerTreeNode mutNode = (ExplorerTreeNode)favTree.
              getSelectionPath().getLastPathComponent();
            selectedwkspc.setName(celleditor.getCellEditorValue().toString());
          ( (ExplorerTreeNode)favTree.getSelectionPath().getLastPathComponent()).
              setUserObject(selectedwkspc);
        }
      }

      public void editingCanceled(ChangeEvent e) {
        // Turning a cancel into a stop fires editingStopped, so listeners, the rename above
        // included, treat it as a finished edit.
        celleditor.stopCellEditing();
      }
    });

    this.favTree.setCellEditor(celleditor);
    this.favTree.setCellRenderer(new FavoriteFolderRenderer(this));
    // With single selection, the last component of getSelectionPath is the one node that every
    // button and listener acts on.
    this.favTree.getSelectionModel().setSelectionMode(TreeSelectionModel.
        SINGLE_TREE_SELECTION);
    this.favTree.setShowsRootHandles(true);
    this.favTree.setBorder(new BevelBorder(BevelBorder.LOWERED));
    this.favTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
          // Enables the toolbar buttons that apply to the selected node
        newFolderButton.setEnabled(false);
        cutButton.setEnabled(false);
        pasteButton.setEnabled(false);
        deleteButton.setEnabled(false);
        if (!favTree.isSelectionEmpty() ){
          ExplorerTreeNode mutNode = (ExplorerTreeNode)favTree.
              getSelectionPath().getLastPathComponent();
          // Delete is offered for every node except the root. Workspace nodes can only be cut;
          // other nodes accept a new folder, and a paste once something has been cut.
          if ((mutNode != null) && (mutNode != rootNode))
              deleteButton.setEnabled(true);
          if (mutNode.getUserObject() instanceof WorkspaceElement)
              cutButton.setEnabled(true);
          else{
              newFolderButton.setEnabled(true);
              if (selectedNode != null){
                  pasteButton.setEnabled(true);
                  if (false) {
                      cutButton.setEnabled(true);}
              }
          }
        }

          // On selection sets the selected workplace object in selectedwkspc
        if (!favTree.isSelectionEmpty()) {
          ExplorerTreeNode mutNode = (ExplorerTreeNode)favTree.
              getSelectionPath().getLastPathComponent();
            // Selecting a folder leaves selectedwkspc pointing at the previous workspace, but
            // hasWorkspace false stops the rename listener from touching it.
            if (mutNode.getUserObject() instanceof WorkspaceElement) {
            selectedwkspc = (WorkspaceElement)mutNode.getUserObject();
            hasWorkspace = true;
          }
          else
            hasWorkspace = false;
        }

      }

    });
    this.favTree.requestFocus();
    // Selecting the first visible row runs the listener above, so the buttons start in the right
    // state. An empty tree has no such row and nothing is selected.
    final TreePath firstVisiblePath = this.favTree.getPathForRow(0);
    if (firstVisiblePath != null) {
      this.favTree.setSelectionPath(firstVisiblePath);
    }
    this.treeScroll = new JScrollPane(this.favTree);
    this.okButton.setText(Resource.getBundleText("OK"));
    this.okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The edited nodes are indexed, since they take the favourites' place; the caller puts
        // them in the catalog's tree. confirmed is set before dispose so that openFavEdit returns
        // true.
        indexFavoriteNodes(rootNode);
        confirmed = true;
        dispose();
      }
    });
    this.cancelButton.setText(Resource.getBundleText("Cancel"));
    this.cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The edits stay in the caller's nodes; the returned flag tells the caller to drop them,
        // and the favourites in use are indexed again.
        confirmed = false;
        indexFavoriteNodes(catPanel.getCatTree().getFavoritesNode());
        dispose();
      }
    });
    this.toolBar.add(this.newFolderButton, null);
    this.toolBar.add(this.cutButton, null);
    this.toolBar.add(this.pasteButton, null);
    this.toolBar.add(this.deleteButton, null);
    this.toolPanel.add(this.toolBar, null);
    this.getContentPane().add(this.toolPanel, BorderLayout.NORTH);
    // The tree spans three columns with weight 1.0 in both directions, so it takes all extra
    // space; OK and Cancel on the row below keep their preferred size plus the padding.
    this.centerPanel.add(this.treeScroll,
                         new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(0, 3, 10, 6), 139, 220));
    this.centerPanel.add(this.okButton,
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 17, 16, 0), 39, 3));
    this.centerPanel.add(this.cancelButton,
                         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.NORTH,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 7, 16, 5), 20, 3));
    this.getContentPane().add(this.centerPanel, BorderLayout.CENTER);
  }

  // Collects the favourite SDE node indexes of each host and hands them to the index allocator.
  private void indexFavoriteNodes(ExplorerTreeNode favorites) {
    // Keys are the SDE hosts already handled, so each host is allocated once, at its first SDE
    // child. For children (host A, index 1), (A, 3), (B, 2), host A gathers {1, 3} and host B
    // gathers {2}.
    TreeMap sdeHosts = new TreeMap();
    ExplorerTreeNode sdeWkspNode;
    int counter = 0;
    for (Enumeration e = favorites.children(); e.hasMoreElements(); ) {
          sdeWkspNode = (ExplorerTreeNode)e.nextElement();
          if ( sdeWkspNode.getUserObject() instanceof SdeWorkspaceElement ){
            String sdeHost = ((SdeWorkspaceElement)(sdeWkspNode.getUserObject())).
                getHost();
            // First child seen on this host: start its index set with this node's own index.
            if (sdeHosts.containsKey(sdeHost) == false){
                TreeMap favIndex = new TreeMap();
                favIndex.put(new Integer(sdeWkspNode.getFavSDENodeIndex()), null);
                sdeHosts.put(sdeHost, null);
                Integer in;
                Enumeration children = favorites.children();
                children.nextElement();
                // Adds the index of each further SDE child on the same host. Because the set is a
                // TreeMap, repeats collapse and the keys stay sorted for lastKey in
                // allocateFavIndexes.
                while (children.hasMoreElements()) {
                    ExplorerTreeNode etn = (ExplorerTreeNode) children.nextElement();
                    if (etn.getUserObject() instanceof SdeWorkspaceElement) {
                        if (sdeHost.equals( ( (SdeWorkspaceElement) (etn.getUserObject())).getHost())) {
                            in = new Integer(etn.getFavSDENodeIndex());
                            favIndex.put(in, null);
                        }
                    }
                }
                sdeHosts.put(sdeHost, null);
                // Called once per host with at least one index present, so occ is never empty when
                // lastKey is read.
                allocateFavIndexes(favIndex, sdeHost);
                favIndex.clear();
            }
          }
          counter += 1;
    }
  }

  // Passes the unused indexes below the highest one, plus the next one after it, to the allocator.
  private void allocateFavIndexes(TreeMap occ, String host){
      Set keys = occ.keySet();
      Integer index;
      TreeMap toUpdate = new TreeMap();
      // The largest index in use. occ is sorted, and the caller always supplies at least one key.
      int lastKey = ((Integer)occ.lastKey()).intValue();
      Object[] keyObj = occ.keySet().toArray();
      // Gaps are searched from 1, so index 0 and negative values are never offered. For {1, 3}: 2
      // is missing, then 4 is added, giving {2, 4}. For {2}: giving {1, 3}.
      for (int i = 1; i < lastKey; i++){
          index = new Integer(i);
          if (occ.containsKey(index) == false)
              toUpdate.put(index,null);
      }
      index = new Integer(lastKey + 1);
      toUpdate.put(index,null);
      this.catPanel.getCatTree().updateFavIndexAllocator(host, toUpdate);
  }

  /**
   * Blocks until the dialog is disposed, because it is modal. True only after OK; a close by the
   * window button counts as Cancel.
   */
  public static boolean openFavEdit(ExplorerTreeNode nRoot, CatPanel catPanel) {
    FavEdit dialog = new FavEdit(nRoot, catPanel);
    // Reset before showing, because the static flag may still hold the result of an earlier
    // dialog.
    confirmed = false;
    // show on a modal dialog returns only after one of the handlers calls dispose, so confirmed is
    // final by the next line.
    dialog.show();
    return confirmed;
  }

  public DefaultMutableTreeNode addObject(DefaultMutableTreeNode child,
                                          Object obj) {
    // Leaves the new node unexpanded and not scrolled into view.
    return addObject(child, obj, false);
  }

  public DefaultMutableTreeNode addObject(DefaultMutableTreeNode child,
                                          Object obj, boolean shouldBeVisible) {

    // The node's text comes from obj.toString(), which for a pasted ExplorerTreeNode is that
    // node's text. It is created with allowsChildren true, so it can hold children.
    ExplorerTreeNode childNode = new ExplorerTreeNode(obj.toString(), true);

    // A null parent means the new node goes directly under the root.
    if (child == null) {
      child = this.rootNode;
    }
    // Index 0 puts the new node first among its siblings; the model fires the insert event that
    // makes favTree show it.
    this.treeModel.insertNodeInto(childNode, child, 0);
    // Make sure the user can see the lovely new node.
    if (shouldBeVisible) {
      this.favTree.expandPath(new TreePath(child.getPath()));
      this.favTree.scrollPathToVisible(new TreePath(childNode.getPath()));
    }
    // Any text other than the NewFolder string is treated as a paste, so obj must then be an
    // ExplorerTreeNode for the casts below. Its SDE index is copied only when its user object is
    // an SdeWorkspaceElement.
    if (!(Resource.equals(childNode.toString(), Resource.getBundleText("NewFolder")))){
        if (this.wkspc != null)
            childNode.setUserObject(this.wkspc);
        if (((ExplorerTreeNode)obj).getUserObject() instanceof com.esri.mo.axl.map.SdeWorkspaceElement)
            childNode.setFavSDENodeIndex(((ExplorerTreeNode)obj).getFavSDENodeIndex());
    }
    return childNode;
  }

  /** Remove the currently selected node. */
  public void removeCurrentNode() {
    TreePath currentSelection = this.favTree.getSelectionPath();
    if (currentSelection != null) {
      final ExplorerTreeNode currentNode = (ExplorerTreeNode)currentSelection.
          getLastPathComponent();
      final MutableTreeNode parent = (MutableTreeNode)
          currentNode.getParent();
      if (parent != null) {
        final TreePath parentPath = currentSelection.getParentPath();
        if (parentPath != null) {
          // Selection moves to the parent before the removal, so a live node stays selected and
          // the listener recomputes the buttons for it.
          this.favTree.setSelectionPath(parentPath);
        }
        this.treeModel.removeNodeFromParent(currentNode);
        // For an SDE favourite, the node's index on its host is handed back to the catalog tree
        // once the node is out of the model.
        if (currentNode.getUserObject() instanceof SdeWorkspaceElement){
            SdeWorkspaceElement sdeW = (SdeWorkspaceElement)currentNode.getUserObject();
            this.catPanel.getCatTree().removeFavouriteNodeIndex(sdeW.getHost(),currentNode.getFavSDENodeIndex());
        }
        return;
      }
      // The root was selected.
      this.deleteButton.setEnabled(false);
    }
  }

  public void cutCurrentSelection() {

    if (!favTree.isSelectionEmpty()){
      // The cast to WorkspaceElement holds because Cut is enabled only for nodes whose user object
      // is one.
      this.selectedNode = (ExplorerTreeNode)favTree.getSelectionPath().
          getLastPathComponent();
      this.wkspc = (com.esri.mo.axl.map.WorkspaceElement)selectedNode.
          getUserObject();
      // The cut node leaves the tree at once, releasing its SDE index the same way a delete does;
      // only selectedNode and wkspc keep it.
      this.removeCurrentNode();
    }
  }

  public void pasteSelection() {
    if (!favTree.isSelectionEmpty()){
      DefaultMutableTreeNode pNode = (ExplorerTreeNode)favTree.
          getSelectionPath().getLastPathComponent();
      // The cut node itself is passed, so addObject takes its text, the stored wkspc and, for SDE
      // nodes, its index.
      this.addObject(pNode, this.selectedNode);
    }
  }

  public void populateTree() {
  }

  /**
   * Keeps the default look for each node, but gives the favourites icon to every node whose user
   * object is not a WorkspaceElement, such as folders and the root.
   */
  private static class FavoriteFolderRenderer extends DefaultTreeCellRenderer {

    private final FavEdit owner;
    ImageIcon folderIcon;

    public FavoriteFolderRenderer(FavEdit owner) {
      super();
      this.owner = owner;
      this.folderIcon = new ImageIcon(this.getClass().getResource("/favorites.gif"));
    }

    public Component getTreeCellRendererComponent(JTree tree,
        Object value,
        boolean sel, boolean expanded,
        boolean leaf, int row,
        boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      if (isFavoriteFolder(value)) {
        this.setIcon(this.folderIcon);
      }
      return this;
    }

    protected boolean isFavoriteFolder(Object value) {
      // The cast requires every node in the tree to be an ExplorerTreeNode.
      ExplorerTreeNode treeNode = (ExplorerTreeNode)value;
      return !((treeNode.getUserObject() instanceof WorkspaceElement));
    }
  }

}
