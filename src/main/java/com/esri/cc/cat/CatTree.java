/*
 * Shows the catalog's data sources as a Swing tree whose top-level children are pluggable roots
 * (local drives, web sites, ArcSDE connections, favourites). Each root is registered with the
 * TreeDataHandler that expands it and handles clicks and keys in its subtree. userRootTable maps a
 * root's display name to a two-element Vector of node and handler, and expansion, mouse and key
 * events use path component 1 to find that handler. On a node's first expansion its handler
 * supplies a LayerSource, which is stored on the node with its file list, and the node is marked
 * visited so later expansions only redisplay layers through the CatPanel. Favourites are read from
 * an XML file in the user's home directory into the shared AECatalog.favrootnode document, and
 * ArcSDE favourites get per-host numbers from FavouriteIndexAllocator that keep connections to one
 * host in order.
 */
package com.esri.cc.cat;

import com.esri.ae.Resource;
import com.esri.cc.comp.Container;
import com.esri.mo.axl.map.IfsWorkspaceElement;
import com.esri.mo.axl.map.ImageWorkspaceElement;
import com.esri.mo.axl.map.MapperWorkspaceElement;
import com.esri.mo.axl.map.MoIMSWorkspaceElement;
import com.esri.mo.axl.map.SdeWorkspaceElement;
import com.esri.mo.axl.map.ShapeWorkspaceElement;
import com.esri.mo.axl.map.WorkspaceElement;
import com.esri.mo.client.aims.BaseEsrimapServiceProxy;
import com.esri.mo.client.aims.BaseServiceProxy;
import com.esri.mo.client.aims.FeatureServer;
import com.esri.mo.client.aims.ImageServer;
import com.esri.mo.client.sde.SDE;
import com.esri.mo.file.shp.ShapefileFolder;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.map.img.BaseImageDirectoryLayerSource;
import com.esri.mo.util.MessageCentre;
import com.sun.xml.parser.Parser;
import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree listens to its own expansion events, so expanding any node in the view runs
 * treeExpanded, which loads that node's data.
 */
public class CatTree extends JTree implements TreeExpansionListener {   
  private CatPanel panel;
  private DefaultTreeModel treeModel; 
  private ExplorerTreeNode rootNode;  
  /**
   * Created on the first addUserRoot; maps a root's toString to a Vector holding the root node at
   * element 0 and its TreeDataHandler at element 1.
   */
  private Hashtable userRootTable = null; 
  private File favoritesFile;
  /**
   * Filled by FavDoc.setFavTree while favourites load; nothing else in this class reads it.
   */
  private Hashtable favoritesTable = new Hashtable();
  /**
   * The icons are loaded only when the matching view is enabled and are read by
   * CatTreeCellRenderer.
   */
  private ImageIcon defaultRootIcon;
  private ImageIcon localIcon;
  private ImageIcon wwwIcon;
  private ImageIcon sdeIcon;
  private ImageIcon favoritesIcon;  
  private ExplorerTreeNode favoritesNode;
  
  /**
   * These are localized display names, and roots are found by comparing a node's toString with
   * them, so a root's key in userRootTable is the bundle text.
   */
  public final static String ROOT_NODE = Resource.getBundleText("DataSources");  
  public final static String LOCAL_ROOT_NODE = Resource.getBundleText("Local");
  public final static String REMOTE_ROOT_NODE = Resource.getBundleText("WWW");
  public final static String SDE_ROOT_NODE = Resource.getBundleText("ArcSDE");
  public final static String FAVORITES_ROOT_NODE = Resource.getBundleText("Favorites");

  /**
   * Tracks free ArcSDE favourite numbers per host; init from loadFavorites sets its starting
   * values.
   */
  private FavouriteIndexAllocator indexAllocator = new FavouriteIndexAllocator();
  
  public CatTree(ExplorerTreeNode node, CatPanel panel) {
    super(node);
    this.setCellRenderer(new CatTreeCellRenderer(this));
    this.panel = panel;
    rootNode = node;   
    this.setBorder(null);
    treeModel = (DefaultTreeModel)getModel();
    this.addMouseListener(new CatTreeMouseListener(this));
    this.addKeyListener(new CatTreeKeyListener(this));
    this.setRootVisible(true);
    this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    this.addTreeExpansionListener(this);
    // No expansion event fires for the initial root, so treeExpanded is called directly to load
    // the root once and mark it visited.
    treeExpanded(new TreeExpansionEvent(rootNode, new TreePath(rootNode)));
  }
  
  public void setLocalViewEnabled(boolean b) {
    if (b) {
      // The icon is loaded before the root is added, so the renderer has it when the new node is
      // first painted.
      localIcon = new ImageIcon(this.getClass().getResource("/local.gif"));
      ExplorerTreeNode localRoot = new ExplorerTreeNode(LOCAL_ROOT_NODE, true);
      addDriveNodes(localRoot);          
      addUserRoot(localRoot, new LocalTreeDataHandler(panel));     
    }  else {
      // Disabling looks up the node registered under LOCAL_ROOT_NODE, so the view must have been
      // enabled before; otherwise the lookup yields null and the cast chain fails.
      ExplorerTreeNode localNode = (ExplorerTreeNode)((Vector)userRootTable.get(LOCAL_ROOT_NODE)).elementAt(0);
      removeUserRoot(localNode);
    }
  }
  
  public void refreshLocalView() {
    // Needs the Local view to be enabled; the drive list of the registered node is merged in place
    // instead of rebuilt.
    ExplorerTreeNode localNode = (ExplorerTreeNode)((Vector)userRootTable.get(LOCAL_ROOT_NODE)).elementAt(0);
    mergeDriveNodes(localNode);
  }
  
  public void setWWWViewEnabled(boolean b) {
    if (b) {
      wwwIcon = new ImageIcon(this.getClass().getResource("/esriweb.gif"));
      ExplorerTreeNode wwwRoot = new ExplorerTreeNode(REMOTE_ROOT_NODE, true);
      // The web root starts with a single placeholder child labelled from the bundle, which its
      // handler can act on.
      wwwRoot.add(new ExplorerTreeNode(Resource.getBundleText("AddWebSite"), true));
      addUserRoot(wwwRoot, new WWWTreeDataHandler(panel));
    } else {
      ExplorerTreeNode wwwNode = (ExplorerTreeNode)((Vector)userRootTable.get(REMOTE_ROOT_NODE)).elementAt(0);
      removeUserRoot(wwwNode);
    }
  }
  
  public void setSDEViewEnabled(boolean b) {
    if (b) {
      sdeIcon = new ImageIcon(this.getClass().getResource("/addsde.gif"));
      ExplorerTreeNode sdeRoot = new ExplorerTreeNode(SDE_ROOT_NODE, true); 
      // The ArcSDE root likewise starts with one placeholder child for adding a connection.
      sdeRoot.add(new ExplorerTreeNode(Resource.getBundleText("AddArcSDEConnection"), true));    
      addUserRoot(sdeRoot, new SDETreeDataHandler(panel));
    } else {
      ExplorerTreeNode sdeNode = (ExplorerTreeNode)((Vector)userRootTable.get(SDE_ROOT_NODE)).elementAt(0);
      removeUserRoot(sdeNode);
    }  
  }
  
  public void setFavoritesEnabled(boolean b) {
    if (b) {
      favoritesIcon = new ImageIcon(this.getClass().getResource("/favorites.gif"));
      // favoritesNode must exist before loadFavorites, because FavDoc.setFavTree fills it from the
      // parsed file.
      favoritesNode = new ExplorerTreeNode(FAVORITES_ROOT_NODE, true);
      loadFavorites();
      addUserRoot(favoritesNode, new FavTreeDataHandler(panel));
    } else {
      ExplorerTreeNode favoritesRoot = (ExplorerTreeNode)((Vector)userRootTable.get(FAVORITES_ROOT_NODE)).elementAt(0);
      removeUserRoot(favoritesRoot);
    }
  }
  
  public void removeUserRoot(ExplorerTreeNode node) {
    try {
      // Removal is keyed by the node's current toString, so a root renamed after it was added
      // stays in the table. Any exception is logged through MessageCentre instead of being thrown
      // to the caller.
      userRootTable.remove(node.toString());
      this.rootNode.remove(node);
      refreshSubTree(this.rootNode);
      node = null;
      System.gc();
    } catch (Exception ex) {
      MessageCentre.get().log(this, ex);
    }
  }
  
  public boolean addUserRoot(ExplorerTreeNode node, TreeDataHandler dataHandler) {   
    if (userRootTable == null) {
      userRootTable = new Hashtable(11);
    }
    // A second root with the same display name is refused and the tree is left unchanged, so
    // enabling a view twice adds it only once.
    if (userRootTable.containsKey(node.toString())) {
      return false;
    }
    Vector childVector = new Vector(2);
    childVector.addElement(node);
    childVector.addElement(dataHandler);
    userRootTable.put(node.toString(), childVector);
    this.rootNode.add(node);
    // The root is told its structure changed and is expanded again, so the new top-level node
    // shows right away.
    refreshSubTree(this.rootNode);
    return true;
  }
  
  public TreeDataHandler getTreeDataHandler(String nodeName) {
    // Returns element 1 of the registered Vector; an unknown name yields null from the table and
    // the call fails.
    return (TreeDataHandler)((Vector)userRootTable.get(nodeName)).elementAt(1);
  }
  
  public TreePath getUserRootPath(String rootNodeName) {    
    // Linear scan of the top-level children by display text; returns null when no root has that
    // name.
    for (int j = 0; j < this.rootNode.getChildCount(); j++) {
      String rootNodeStr = this.rootNode.getChildAt(j).toString();
      if (rootNodeStr.equals(rootNodeName)) {        
        return new TreePath(((DefaultMutableTreeNode)this.rootNode.getChildAt(j)).getPath());
      }
    }
    return null;    
  }
  
  public void treeExpanded(TreeExpansionEvent e) {
    TreePath tp = e.getPath();
    ExplorerTreeNode node = (ExplorerTreeNode)tp.getLastPathComponent();
    // A node loads its data only once; afterwards both expansion and collapse just redisplay its
    // layers.
    if (node.isVisited()){
      panel.displayLayersForNode(node);
      return;
    } else {
      node.setVisited(true);
    }
    LayerSource workspace = null;
    // Only the tree root has a single path component; every other node is loaded by the handler of
    // its top-level ancestor, path component 1.
    if (tp.getPathCount() < 2) {
      workspace = (LayerSource)rootLayerSource(tp);
    } else {
      workspace = (LayerSource)this.getTreeDataHandler(((ExplorerTreeNode)tp.getPathComponent(1)).toString()).expandNode(tp);      
    }
    // The model is notified after the handler's expandNode has run, so the view rereads the node's
    // children.
    this.treeModel.nodeStructureChanged(node);  
    node.setLayerSource(workspace);
    // The file list is derived from the workspace the handler returned and is kept on the node for
    // later redisplays.
    node.setFileList(AECatalog.getTableDataFromWorkSpace(workspace));
    panel.displayLayersForNode(node);
  }
    
  public void treeCollapsed(TreeExpansionEvent e) {
    TreePath tp = e.getPath();
    ExplorerTreeNode node = (ExplorerTreeNode)tp.getLastPathComponent();
    // Collapsing never loads data; it only refreshes the panel for a node that was already loaded.
    if (node.isVisited()){
      panel.displayLayersForNode(node);
      return;
    }
  }
  
  private Object rootLayerSource(TreePath tp) {
    return null;   
  } 
  
  private File fileForNode(TreePath atp, ExplorerTreeNode node) {
    String root = Util.getPathString(atp);
    if (root != null) {
      // The node name is appended to the path string, with File.separator between them only when
      // the path has more than two components; with no path string the name alone is used.
      if (atp.getPathCount() > 2) {
        root = root + File.separator + node.toString();
      } else {
        root = root + node.toString();
      }
    } else {
      root = node.toString();
    }
    return new File(root);
  }
  
  private File[] listRootFiles() {
    File[] fs = java.io.File.listRoots();
    // Sorting puts the roots in the order that mergeDriveNodes relies on when it walks them beside
    // the existing children.
    java.util.Arrays.sort(fs);
    return(fs);
  }
  
  private void addDriveNodes(ExplorerTreeNode node) {
    File[] kids = listRootFiles();
    for (int i = 0, n = kids.length; i < n; i++) {
      addChildNode(node, kids[i].toString());
    } 
  }
  
  private void addChildNode(ExplorerTreeNode parent, String child) {
    parent.add(createDriveNode(child));
  }
  
  private ExplorerTreeNode createDriveNode(String child) {
    ExplorerTreeNode node = new ExplorerTreeNode(child, true);
    // The A:\ root is tested first, so because of the && it is never probed with isDirectory and
    // never gets a child.
    if ((false == node.toString().equals("A:\\")) && (new File(node.toString()).isDirectory())) {
      // placeholder child so the drive can be expanded
      node.add(new ExplorerTreeNode("dummy", true));
    }
    return node;
  }
  
  // Merges the current file system roots into the sorted child list of parent:
  // keeps matching nodes, drops vanished ones and adds new ones.
  private void mergeDriveNodes(ExplorerTreeNode parent){
    File[] kids = listRootFiles();
    int n_kids = kids.length;
    int idx_k = 0;
    int idx_o = 0;
    int n_children = parent.getChildCount();
    boolean fire = false; 
    ExplorerTreeNode node = null;
    java.util.LinkedList new_kids = new java.util.LinkedList();
    // Loops until both lists are used up; whichever list still has entries decides the case once
    // the other is exhausted.
    while((idx_k < n_kids) || (idx_o < n_children)) {
      // The flag is 0 for a name in both lists, 1 for an old child that is no longer a root, and 2
      // for a root that has no child yet.
      int flagix;
      if (idx_k >= n_kids) {
        flagix = 1;
      } else if (idx_o >= n_children) {
        flagix = 2;
      } else {
        node = (ExplorerTreeNode)parent.getChildAt(idx_o);
        int w = node.toString().compareTo(kids[idx_k].toString());
        if (w > 0) { 
          flagix = 2;
        } else if (w < 0) { 
          flagix = 1;
        } else { 
          flagix = 0;
        }
      }        
      switch(flagix) {
        case 0:
          // Keeping the existing node preserves whatever was already loaded beneath that drive.
          new_kids.add(node); 
          ++idx_k;
          ++idx_o;
          break;
          
        case 1: 
          // The old child is not copied into new_kids, so it disappears when the children are
          // rebuilt.
          fire = true;
          ++idx_o; 
          break;
          
        case 2: 
          fire = true;
          new_kids.add(createDriveNode(kids[idx_k].toString()));
          ++idx_k;
          break;
      }
    } 
    // The children are rebuilt and redrawn only when at least one drive appeared or vanished; an
    // unchanged drive list leaves the tree untouched.
    if (fire) {
      parent.removeAllChildren();
      for (int i = 0, n = new_kids.size(); i < n; i++) {
        parent.add( (ExplorerTreeNode)new_kids.get(i));
      }
      this.refreshSubTree(parent);
    }
  }
  
  public void refreshSubTree(ExplorerTreeNode subTreeNode) {    
    this.treeModel.nodeStructureChanged(subTreeNode); 
    // Expanding through expandPath fires treeExpansionListener, so an unvisited node is loaded
    // here as well.
    this.expandPath(new TreePath(subTreeNode.getPath()));
  }
  
  public void refresh() {
    this.treeModel.nodeStructureChanged(this.rootNode); 
    this.expandPath(new TreePath(this.rootNode.getPath()));
  }

  private void loadFavorites() {
    try{
      // The favourites file name comes from the resource bundle and sits directly in the user's
      // home directory.
      favoritesFile = new File(System.getProperty("user.home")+ File.separator + Resource.getBundleText("FavoritesAxl"));
      if (!favoritesFile.exists()) {
        // A missing file is first written with an empty FavoriteFolder root, so the parse below
        // always has a document to read.
        createFavoritesFile();
      }
      Parser parser = new Parser();
      XmlDocumentBuilder builder = new XmlDocumentBuilder();
      SimpleElementFactory factory = new SimpleElementFactory();
      // FavDictionary maps tag names to element classes, which lets later code cast elements to
      // the workspace and folder element types.
      factory.addMapping(new FavDictionary(), null);
      builder.setElementFactory(factory);
      parser.setDocumentHandler(builder);
      parser.parse(favoritesFile.toURL().toString());
      // The parsed document is stored in a static field of AECatalog and later serves addFavorite
      // as the factory for new workspace elements.
      AECatalog.favrootnode = builder.getDocument();  
      // The returned table maps each ArcSDE host to a starting number. Any failure in this block
      // is logged and the favourites node stays as far as it was filled.
      Hashtable minSDEIndex = FavDoc.setFavTree(favoritesNode, AECatalog.favrootnode, favoritesTable);            
      indexAllocator.init(minSDEIndex);
    } catch(Exception ex){
      MessageCentre.get().log(this, ex);
    }
  }
  
  private void createFavoritesFile() {
    try {
      FileWriter fstream = new FileWriter(System.getProperty("user.home")+ File.separator + Resource.getBundleText("FavoritesAxl"));
      XmlDocument doc = new XmlDocument();
      SimpleElementFactory factory = new SimpleElementFactory();
      factory.addMapping(new FavDictionary(), null);
      doc.setElementFactory(factory);
      // The same FavDictionary mapping as in loadFavorites makes createElement return a
      // FavFolderXml for this tag.
      FavFolderXml root = (FavFolderXml)doc.createElement("FavoriteFolder");       
      root.setFavFolderName(root, FAVORITES_ROOT_NODE);
      doc.appendChild( root );
      doc.writeXml(doc.createWriteContext(fstream, 0));
      fstream.close();
    } catch (Exception ex) {
      MessageCentre.get().log(this, ex);
    }
  }
  
  public void addFavorite(ExplorerTreeNode treeElement) {
    ExplorerTreeNode favNode = null;
    // The favourite copies the display name of the source node; its user object is set below from
    // the kind of layer source.
    favNode = new ExplorerTreeNode(treeElement.toString(), false);          
    LayerSource layerSource = treeElement.getLayerSource();      
    if (layerSource instanceof ShapefileFolder) {
      // File-based workspaces are created through the favourites document so they are built by its
      // element factory; service and ArcSDE elements are constructed directly.
      ShapeWorkspaceElement elm = (ShapeWorkspaceElement)(AECatalog.favrootnode.createElement("SHAPEWORKSPACE"));
      elm.setName(treeElement.toString());
      elm.setDirectory(((ShapefileFolder)layerSource).getPath());
      favNode.setUserObject(elm);
    } else if (layerSource instanceof BaseImageDirectoryLayerSource) {
      ImageWorkspaceElement elm = (ImageWorkspaceElement)(AECatalog.favrootnode.createElement("IMAGEWORKSPACE"));
      elm.setName(treeElement.toString());
      elm.setDirectory(((BaseImageDirectoryLayerSource)layerSource).getPath());      
      favNode.setUserObject(elm);
    } else if (layerSource instanceof FeatureServer) {
      IfsWorkspaceElement ifselm = new IfsWorkspaceElement();
      ifselm.setName(treeElement.toString());
      BaseEsrimapServiceProxy service = (BaseEsrimapServiceProxy)((FeatureServer)layerSource).getService();
      // The port is kept with the host, so that a service on a port of its own opens again.
      ifselm.setURL(service.getURL().getProtocol()+"://"+service.getURL().getAuthority());
      ifselm.setService(service.getServiceName());
      favNode.setUserObject(ifselm);
    } else if (layerSource instanceof ImageServer) {
      MapperWorkspaceElement mwselm = new MapperWorkspaceElement();
      BaseServiceProxy service = (BaseServiceProxy)(((ImageServer)layerSource).getService());
      mwselm.setName(treeElement.toString());
      // Unlike the feature service, the image service keeps its full URL, path included.
      mwselm.setURL(((BaseEsrimapServiceProxy)service).getURL().toString());   
      mwselm.setService(((BaseEsrimapServiceProxy)service).getServiceName());
      favNode.setUserObject(mwselm);
    }
    // This is a separate if, not part of the chain above; ArcSDE favourites are inserted at a
    // computed position and return early, while all other kinds are appended at the end.
    if (layerSource instanceof SDE) {
      SdeWorkspaceElement elm = new SdeWorkspaceElement();
      String favName = "";
      elm.setHost(((SDE)layerSource).getHost());
      elm.setInstance(((SDE)layerSource).getInstance());
      elm.setUser(((SDE)layerSource).getUser());
      elm.setPassword(((SDE)layerSource).getPassword());
      elm.setDatabase(((SDE)layerSource).getDatabase());
      String host = ((SDE)layerSource).getHost();
      // The name is the host, a dot, and the instance without its first five characters.
      favName = host+"."+((SDE)layerSource).getInstance().substring(5);
      // The number is taken before the position is computed, and the position depends on it;
      // numbers above 1 are added to the name, so a second connection to host gis is named like
      // gis.X(2) while the first has no suffix.
      final int SDENodeIndex = indexAllocator.getIndex(((SDE)layerSource).getHost());                 
      final int pos = getFavouriteNodeInsertPosition(((SDE)layerSource).getHost(), SDENodeIndex);
      if (SDENodeIndex > 1) {
        favName = favName+"("+SDENodeIndex+")";
      }
      elm.setName(favName);
      favNode.setFavSDENodeIndex(SDENodeIndex);
      favNode.setUserObject(elm);
      favoritesNode.insert(favNode, pos);
      panel.refreshSubTree(favoritesNode);
      return;
    }
    favoritesNode.add(favNode);
    panel.refreshSubTree(favoritesNode);
  }
  
  public ExplorerTreeNode getFavoritesNode() {
    return favoritesNode;
  }
  
  public void setFavoritesNode(ExplorerTreeNode favNode) {
    favoritesNode = favNode;
  } 
  
  public void updateFavIndexAllocator(String host, TreeMap minSDEIndex) {
    indexAllocator.update(host, minSDEIndex);
  }
  
  /**
   * Walks the favourites in order and returns the child index at which to insert an ArcSDE
   * favourite for host with the given number, keeping same-host entries in ascending order. For
   * host entries numbered 1, 2, 4 at positions 0 to 2, number 3 passes 1, stops right after 2 and
   * returns 2. When there is no entry for the host it returns the child count.
   */
  public int getFavouriteNodeInsertPosition(String host, int SDENodeIndex) {    
    SdeWorkspaceElement sdeWS = null;
    int index = 0;
    for (Enumeration favs = favoritesNode.children(); favs.hasMoreElements();) {
      ExplorerTreeNode node = (ExplorerTreeNode)favs.nextElement();
      if ((node.getUserObject() instanceof SdeWorkspaceElement)) {
        sdeWS = (SdeWorkspaceElement)node.getUserObject();            
        if (sdeWS.getHost().equalsIgnoreCase(host)) {
          int last = node.getFavSDENodeIndex();
          // The number directly follows this entry's, so the new node goes right after it.
          if (SDENodeIndex == last+1) {
            ++index;
            break;
          } else if (SDENodeIndex > last) {
            ++index;
            continue;
          } else {
            // The entry already has an equal or higher number, so the new node goes before it.
            break;
          }
       }
      }
      ++index;
    }
    return index;
  }
  
  public void removeFavouriteNodeIndex(String host, int index) {    
    indexAllocator.releaseIndex(host, index);   
  }
  
  /**
   * Maps each host to a TreeMap whose keys are Integer numbers free to hand out; only the keys are
   * used, and every value is null.
   */
  private static final class FavouriteIndexAllocator extends Hashtable {
    FavouriteIndexAllocator() {
    }
    
    public void init(Hashtable hosts){
      for (Enumeration ke = hosts.keys(); ke.hasMoreElements(); ) {
        String host = (String)ke.nextElement();
        TreeMap index = new TreeMap();
        // The number read from the file becomes the host's only free key, so the values of hosts
        // must be Integers for the cast in getIndex.
        index.put(hosts.get(host), null);
        put(host, index);
      }
    }
    
    public void update (String host, TreeMap map) {
      put(host, map);
    }
    
    /**
     * A new host starts with free set {1}. With more than one free number the smallest is handed
     * out and removed; with exactly one, that number is returned and replaced by the next. So {1}
     * returns 1 and leaves {2}, and after releaseIndex(host, 1) on {3} the set is {1, 3}, so 1 is
     * reused first.
     */
    public int getIndex(String host) {      
      int index = 0;
      ensureEntry(host);
      TreeMap map = (TreeMap)get(host);        
      if (map != null) {
        if (map.size() > 1) {            
          index = ((Integer)(map.firstKey())).intValue();
          map.remove(map.firstKey());
          put(host, map);        
        } else {
          index = ((Integer)(map.firstKey())).intValue();
          int next = index;
          map.remove(new Integer(next));
          map.put(new Integer(++next), null);
        }        
      }     
      put(host, map);
      return index;
    }
        
    void ensureEntry(String host) {
      if(!containsKey(host)){
        TreeMap map  = new TreeMap();
        map.put(new Integer(1), null);
        put(host, map);
      }
    }
    
    /**
     * The released number becomes free again, and the next getIndex for that host hands it out
     * before higher ones.
     */
    void releaseIndex(String host, int index) {
      TreeMap map = (TreeMap)get(host);
      if (map != null) {
         map.put(new Integer(index), null);
      }
      put(host, map);
    }
  }  
  
  private static class CatTreeCellRenderer extends DefaultTreeCellRenderer {
    private final CatTree catTree;

    private CatTreeCellRenderer(CatTree aCatTree) {
      catTree = aCatTree;
    }
   
    public Component getTreeCellRendererComponent(JTree tree, 
                                                Object value,
                                                boolean sel,
                                                boolean expanded,
                                                boolean leaf, 
                                                int row,
                                                boolean hasFocus) {
      Component comp = super.getTreeCellRendererComponent(tree, value, sel,
                                                 expanded, leaf, 
                                                 row, hasFocus);
      JLabel textLabel = (JLabel)comp;
      // The icon is chosen from the path of the painted row rather than from value alone; a row
      // with no path keeps the default look.
      TreePath treePath = tree.getPathForRow(row);
      if (treePath == null) {
        return comp;
      }
      int pathCount = treePath.getPathCount();
      if (pathCount < 2) {
         textLabel.setIcon(catTree.defaultRootIcon);
         return textLabel;
      }      
      ExplorerTreeNode node = (ExplorerTreeNode)treePath.getPathComponent(1);
      ExplorerTreeNode cnode = (ExplorerTreeNode)value;
      // Within the Local subtree the Local node gets its own icon, leaf nodes show the open folder
      // icon while focused and the closed one otherwise, and inner nodes keep the default icon.
      if ( node.toString().equals(LOCAL_ROOT_NODE)) {
        if (pathCount == 2) {
          textLabel.setIcon(catTree.localIcon);
          return textLabel;
        }
        if (leaf) {
          textLabel.setIcon(hasFocus ? getOpenIcon() : getClosedIcon());
        } else {
          return textLabel;
        }
      }      
      // Every node under the web or ArcSDE root shows that root's icon.
      if (node.toString().equals(REMOTE_ROOT_NODE)) {
        textLabel.setIcon(catTree.wwwIcon);
      }     
      if (node.toString().equals(SDE_ROOT_NODE)) {      
        textLabel.setIcon(catTree.sdeIcon);
      }      
      if (node.toString().equals(FAVORITES_ROOT_NODE)) {
        // The Favorites root and folders, whose user objects are not workspace elements, get the
        // favourites icon; stored workspaces keep the default one.
        if (!(cnode.getUserObject() instanceof WorkspaceElement)) {
          textLabel.setIcon(catTree.favoritesIcon);
        }
        // In container mode, service favourites are shown disabled, marked disabled on the node,
        // and dropped from the selection if selected.
        if ((cnode.getUserObject() instanceof IfsWorkspaceElement) || (cnode.getUserObject() instanceof MapperWorkspaceElement) || (cnode.getUserObject() instanceof MoIMSWorkspaceElement)) {
          if (isContainerMode(this)){
            textLabel.setEnabled(false);
            cnode.setEnabled(false);
            if (sel) {
              tree.removeSelectionPath(tree.getSelectionPath());
            }
          }
        }
      }
      return textLabel;
    }
  }

  /**
   * True in the catalog of a desktop window (container mode 1), where service favourites can't
   * be used. False when the component is not inside an AECatalog, or when that class cannot be
   * loaded.
   */
  static boolean isContainerMode(Component comp)
  {
    AECatalog cat = null;
    
    try
    {
      // The class is looked up by name, and the Swing parent chain is walked upward from the
      // renderer to find the enclosing catalog.
      cat = (AECatalog) SwingUtilities.getAncestorOfClass(Class.forName("com.esri.cc.cat.AECatalog"), comp);
    }
    catch (ClassNotFoundException cnfe)
    {
      // Ideally this should not happen;
      System.err.println(cnfe);
    }
    
    if (cat != null && cat.getCMap().getContainer().getContainerMode() == Container.AUTHOR_MODE)
    {
      return true;
    }
    
    return false;
  }

  private static class CatTreeMouseListener extends MouseAdapter {
    private final CatTree catTree;

    private CatTreeMouseListener(CatTree aCatTree) {
      catTree = aCatTree;
    }

    public void mouseClicked(MouseEvent e) {
      if (AECatalog.fileTypeBox != null) { AECatalog.fileTypeBox.setEnabled(true); }
      // AECatalog.fileTypeBox is enabled even when the click hits no row; only clicks on a row go
      // further.
      if (catTree.getRowForLocation(e.getX(), e.getY()) == -1)
        return;
      TreePath tPath = catTree.getPathForLocation(e.getX(), e.getY());
      CatTree popTree = (CatTree)e.getComponent();        
      if (SwingUtilities.isRightMouseButton(e)) {
        // A right click shows the popup for the clicked path at the mouse position and then goes
        // on like any other click.
        PopUp pop = new PopUp(popTree, tPath, catTree.panel);
        pop.show(e.getComponent(), 
                 e.getX(), e.getY());
      }
      // Only a click on the selected path that lies below the tree root is passed to a handler.
      if (!catTree.isPathSelected(tPath)) {
        return;
      }
      if (tPath.getPathCount() < 2) {
        return;
      }
      ExplorerTreeNode node = (ExplorerTreeNode)tPath.getPathComponent(1);
      ExplorerTreeNode lastNode = (ExplorerTreeNode)tPath.getLastPathComponent();
      // The handler of the clicked node's top-level root decides the result; a null path means
      // nothing further happens.
      TreePath mousePath = (TreePath)catTree.getTreeDataHandler(node.toString()).mouseClick(tPath, e);
      if (mousePath == null) {
        return;
      }
      catTree.setSelectionPath(mousePath);
      // treeExpanded is called directly so the returned node is loaded once, or just redisplayed,
      // even when no real expansion takes place.
      catTree.treeExpanded(new TreeExpansionEvent(mousePath.getLastPathComponent(), mousePath));
    }
  }

  private static class CatTreeKeyListener extends KeyAdapter {
    private final CatTree catTree;

    private CatTreeKeyListener(CatTree aCatTree) {
      catTree = aCatTree;
    }

    public void keyPressed(KeyEvent e) {
      // Only Enter is handled; other keys go through to JTree's own key handling.
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        if (AECatalog.fileTypeBox != null) { AECatalog.fileTypeBox.setEnabled(true); }
        int[] selectedRows = catTree.getSelectionRows();
        // getSelectionRows returns null when nothing is selected; with single selection mode only
        // the first row matters.
        if (selectedRows == null) { return; }
        if (selectedRows[0] == -1) {
          return;
        }
        TreePath tPath = catTree.getSelectionPath();
        if (!catTree.isPathSelected(tPath)) {
          return;
        }
        if (tPath.getPathCount() < 2) {
          return;
        }
        ExplorerTreeNode node = (ExplorerTreeNode)tPath.getPathComponent(1);
        ExplorerTreeNode lastNode = (ExplorerTreeNode)tPath.getLastPathComponent();
        // The handler of the selected node's top-level root decides what Enter does; a null path
        // leaves the event unconsumed.
        TreePath keyPath = (TreePath)catTree.getTreeDataHandler(node.toString()).key(tPath, e);
        if (keyPath == null) {
          return;
        }
        catTree.setSelectionPath(keyPath);
        catTree.treeExpanded(new TreeExpansionEvent(keyPath.getLastPathComponent(), keyPath));
        // The event is consumed only after the handler returned a path and the tree was updated.
        e.consume();
      }
    }
  }
}
