/*
 * Fills the web branch of the catalog tree: clicks and Enter presses either open the add-web-site
 * dialog or load a service node's layers, and addWorkspaceTree turns a dialog result into a site
 * node with service children. loadWorkspace loads a node's workspace only while the node has no
 * file list, storing the layer source and file list on the node, and expandNode hands that stored
 * source back. findOrAddChild matches children by label, so a site or service already present
 * reuses its node, and it reports a match through the shared existingNodeFound flag, which the
 * service loop resets before each lookup. After each addition the tree model is reloaded and the
 * site path expanded.
 */
package com.esri.cc.cat;

import com.esri.ae.Resource;
import com.esri.mo.axl.map.IfsWorkspaceElement;
import com.esri.mo.axl.map.MapperWorkspaceElement;
import com.esri.mo.axl.map.MoIMSWorkspaceElement;
import com.esri.mo.axl.map.WorkspaceElement;
import com.esri.mo.client.aims.ServiceDetail;
import com.esri.mo.client.aims.ServiceUser;
import com.esri.mo.client.av.ArcViewIMS;
import com.esri.mo.client.io.AuthenticationFailedException;
import com.esri.mo.client.io.AuthenticationRequiredException;
import com.esri.mo.client.mo.AECatalogProxy;
import com.esri.mo.client.mo.AEWeb;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.util.MessageCentre;
import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocument;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Implementation of {@link TreeDataHandler}. The Lazy data loading
 * tasks will be managed here.
 */
public class WWWTreeDataHandler implements TreeDataHandler{

    private CatPanel catPanel;
    /**
     * Passed to every add-web-site dialog along with urlHistory; nothing in this class changes it.
     */
    private String initialUrl = "";
    /**
     * One list kept for the handler's lifetime and passed to each dialog.
     */
    private LinkedList urlHistory = new LinkedList();
    /**
     * Path to the site node most recently added; both branches of addWorkspaceTree expand and
     * return it.
     */
    TreePath lastAddedPath;
    /**
     * Set true by findOrAddChild on a label match and never cleared there; the service loop resets
     * it before each lookup, so it tells whether that service node already existed.
     */
    private boolean existingNodeFound= false;
    private ServiceNameComparator serviceComparator = new ServiceNameComparator();

    /**
     * Create a new instance of WWWTreeDataHandler on specified tree
     * @param catPanel catPanel this dataHandler should be associated with
     */
    public WWWTreeDataHandler(CatPanel catPanel) {
        this.catPanel = catPanel;
    }

    /**
     * Returns the layer source that loadWorkspace or addWorkspaceTree stored on the node.
     */
    public Object expandNode(TreePath path) {
        return ((ExplorerTreeNode)path.getLastPathComponent()).getLayerSource();
    }

    /**
     * Acts only on nodes whose file list is still null and whose user object is a
     * WorkspaceElement, so a loaded node is not fetched again. Credentials are looked up under the
     * parent node's user object text; a Vector result gives the user name at index 0 and the
     * password at index 1.
     */
    private Object loadWorkspace(TreePath path, ExplorerTreeNode eNode) {
        AECatalog.aecat.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (eNode.getFileList() == null){
            if (eNode.getUserObject() instanceof WorkspaceElement){
                LayerSource workspace=null;
                try{
                    WorkspaceElement wse =(WorkspaceElement)eNode.getUserObject();
                    Object userInfo = WWWDialog.getUserCredentials(((ExplorerTreeNode)eNode.getParent()).getUserObject().toString());
                    String userName;
                    String password;
                    if (userInfo != null){
                        Vector info = (Vector) userInfo;
                        userName = info.get(0).toString();
                        password = info.get(1).toString();
                        wse.setUserCredentials(userName, password);
                    }
                    workspace = wse.getLayerSource();
                    eNode.setLayerSource(workspace);
                    eNode.setFileList(AECatalog.getTableDataFromWorkSpace(workspace));
                }catch(Exception e){
                    MessageCentre.get().log(this,e);
                    if (e instanceof AuthenticationRequiredException || e instanceof AuthenticationFailedException){
                        //do nothing...
                    }
                }
            }
        }
        // Cursor and status bar are reset on every path, and the given path is returned unchanged.
        AECatalog.aecat.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        AECatalog.msgbar.setText("");
        MessageCentre.get().log(this,"",0);
        return path;
    }

    /**
     * The add button is disabled first. A double click on the Add Web Site node opens the dialog
     * under that node's parent; any other click loads the clicked node.
     */
    public Object mouseClick(TreePath path, MouseEvent e) {
        AECatalog.addButton.setEnabled(false);
        ExplorerTreeNode eNode = (ExplorerTreeNode)path.getLastPathComponent();
        if(eNode.toString().equals(Resource.getBundleText("AddWebSite")) && e.getClickCount()==2){
            return showAddWebSiteDialog(path.getParentPath());
        }
        return loadWorkspace(path, eNode);
    }

    /**
     * Same as mouseClick with Enter in place of a double click; other keys on that node go on to
     * loadWorkspace.
     */
    public Object key(TreePath path, KeyEvent e){
        AECatalog.addButton.setEnabled(false);
        ExplorerTreeNode eNode = (ExplorerTreeNode)path.getLastPathComponent();
        if(eNode.toString().equals(Resource.getBundleText("AddWebSite")) && e.getKeyCode()==KeyEvent.VK_ENTER){
            return showAddWebSiteDialog(path.getParentPath());
        }
        return loadWorkspace(path, eNode);
    }

    /**
     * Add web site data to workspace tree.
     * @param path path to which the data will be added
     * @param result may be a LayerSource (WebSite) or
     * a LinkedList of services
     * @param websiteName name we want showing for this web site
     * @param userName user name shown with the web site, or null
     * @return TreePath to the newly added data
     */
    public Object addWorkspaceTree(TreePath path, Object result, String websiteName, String userName) {
        // The site label is websiteName followed by WWWDialog.formatUserName(userName) when a user
        // name is given.
        ExplorerTreeNode eNode = (ExplorerTreeNode)path.getLastPathComponent();
        ExplorerTreeNode siteNode = null;
        if (userName != null){
            siteNode = new ExplorerTreeNode(websiteName+WWWDialog.formatUserName(userName), true);
        } else {
            siteNode = new ExplorerTreeNode(websiteName, true);
        }
        // An existing child with the same label is reused, so adding one site again keeps a single
        // node with its services.
        siteNode = findOrAddChild(eNode, siteNode);
        eNode.add(siteNode);
        lastAddedPath = new TreePath(siteNode.getPath());
        ExplorerTreeNode serviceNode = null;
        // Label kept when the source is none of the known types. An ArcViewIMS gives map and view
        // joined by a colon, for example "World:Cities"; a ServiceUser or AEWeb name replaces it.
        String serviceName = "service(?)";
        if(result instanceof LayerSource){
            LayerSource layerSource = (LayerSource)result;
            if(layerSource instanceof ArcViewIMS){
                ArcViewIMS ims = (ArcViewIMS)layerSource;
                serviceName = ims.getMapName() + ":" + ims.getViewName();
            }
            if(layerSource instanceof ServiceUser){
                serviceName = ((ServiceUser)layerSource).getService().getServiceName();
            }else if(layerSource instanceof AEWeb){
                serviceName = ((AEWeb)layerSource).getServiceName();
            }
            serviceNode = new ExplorerTreeNode(serviceName, true);
            serviceNode = findOrAddChild(siteNode, serviceNode);
            siteNode.add(serviceNode);
            // An existing service node keeps its first layer source and file list; only a new node
            // is filled.
            if (serviceNode.getFileList() == null){
                serviceNode.setLayerSource(layerSource);
                serviceNode.setFileList(AECatalog.getTableDataFromWorkSpace(layerSource));
            }
            path = path.pathByAddingChild(siteNode);
            path = path.pathByAddingChild(serviceNode);
            ((DefaultTreeModel)catPanel.getCatTree().getModel()).reload();
            catPanel.getCatTree().expandPath(lastAddedPath);
            return lastAddedPath;
        }else if(result instanceof LinkedList){
            LinkedList list = (LinkedList)result;
            // The factory mapped with FavDictionary must make createElement return the workspace
            // element types that the casts below expect.
            XmlDocument doc = new XmlDocument();
            SimpleElementFactory factory = new SimpleElementFactory();
            factory.addMapping(new FavDictionary(), null);
            doc.setElementFactory(factory);
            ExplorerTreeNode cNodeI = null;
            Object listArray[] = list.toArray();
            // Services are added in name order ignoring case, so "alpha" comes before "Beta".
            Arrays.sort(listArray, serviceComparator);
            for(int i=0;i<listArray.length;i++){
                cNodeI = new ExplorerTreeNode(((ServiceDetail)listArray[i]).getName(), true);
                existingNodeFound = false;
                cNodeI = findOrAddChild(siteNode, cNodeI);
                String serviceType = ((ServiceDetail)listArray[i]).getServiceType();
                // FeatureServer and ImageServer match in any letter case, while the IMS prefix
                // test is case sensitive. A service of any other type gets no new workspace
                // element, only its description.
                if (serviceType.equalsIgnoreCase("FeatureServer")){
                    // Add featureserver
                    IfsWorkspaceElement fsWorkspace = (IfsWorkspaceElement)doc.createElement("FEATURESERVERWORKSPACE");
                    fsWorkspace.setURL(websiteName);
                    fsWorkspace.setService(((ServiceDetail)listArray[i]).getName());
                    fsWorkspace.setName(((ServiceDetail)listArray[i]).getName());
                    // For a node that was already present, the new element's source is refreshed
                    // and the node marked unvisited; refresh errors are ignored.
                    if (existingNodeFound == true){
                        try{
                            fsWorkspace.getLayerSource().refresh();
                        }catch(Exception e){}
                        cNodeI.setVisited(false);
                    }
                    cNodeI.setUserObject(fsWorkspace);
                }
                else if (serviceType.equalsIgnoreCase("ImageServer")){
                    // Add imageserver
                    MapperWorkspaceElement isWorkspace = (MapperWorkspaceElement)doc.createElement("IMAGESERVERWORKSPACE");
                    isWorkspace.setURL(websiteName);
                    isWorkspace.setService(((ServiceDetail)listArray[i]).getName());
                    isWorkspace.setName(((ServiceDetail)listArray[i]).getName());
                    if (existingNodeFound == true){
                        try{
                            isWorkspace.getLayerSource().refresh();
                        }catch(Exception e){}
                        cNodeI.setVisited(false);
                    }
                    cNodeI.setUserObject(isWorkspace);
                }
                else if(serviceType.startsWith(AECatalogProxy.ServiceTypePrefix)){
                    // Add ims service
                    MoIMSWorkspaceElement moIMSWorkspace = (MoIMSWorkspaceElement)doc.createElement("MOIMSWORKSPACE");
                    // The IMS element takes the site name as both URL and esrimap and gets no name
                    // set.
                    moIMSWorkspace.setURL(websiteName);
                    moIMSWorkspace.setEsrimap(websiteName);
                    moIMSWorkspace.setService(((ServiceDetail)listArray[i]).getName());
                    if (existingNodeFound == true){
                        try{
                            moIMSWorkspace.getLayerSource().refresh();
                        }catch(Exception e){}
                        cNodeI.setVisited(false);
                    }
                    cNodeI.setUserObject(moIMSWorkspace);
                }
                // The description is set for every service, whatever its type.
                cNodeI.setProperty(((ServiceDetail)listArray[i]).getDescription());
                siteNode.add(cNodeI);
            }
            path = path.pathByAddingChild(siteNode);
            // A site that serves no service yet has no child to add.
            if (siteNode.getChildCount() > 0)
                path = path.pathByAddingChild(siteNode.getChildAt(siteNode.getChildCount()-1));
            ((DefaultTreeModel)catPanel.getCatTree().getModel()).reload();
            catPanel.getCatTree().expandPath(lastAddedPath);
            return lastAddedPath;
        }
        return path;
    }

    /**
     * The parent path is returned unchanged when the dialog gives no result. Otherwise the site
     * name is read from the first entry of catalog, and the dialog's static user check box decides
     * whether the typed user name goes into the site label.
     */
    private Object showAddWebSiteDialog(TreePath path) {
        LinkedList catalog = new LinkedList();
        // The frame containing the panel owns the dialog.
        Object result = WWWDialog.showDialog((Frame)SwingUtilities.getAncestorOfClass(Frame.class,catPanel),
            initialUrl, urlHistory,catalog);
        if(result == null)
            return path;
        String websiteName = (String)catalog.get(0);
        if(WWWDialog.userCheckBox.isSelected())
            return addWorkspaceTree(path, result, websiteName, WWWDialog.userNameField.getText());
        else
            return addWorkspaceTree(path, result, websiteName, null);
    }

    /**
     * Compares labels with toString and returns the first equal child, or newNode itself when none
     * matches; it never inserts, so callers add the returned node.
     */
    private ExplorerTreeNode findOrAddChild(ExplorerTreeNode parentNode, ExplorerTreeNode newNode){
        ExplorerTreeNode cNode = null;
        for(int i=0; i<parentNode.getChildCount(); i++){
            if (parentNode.getChildAt(i).toString().equals(newNode.toString())){
                cNode = (ExplorerTreeNode)parentNode.getChildAt(i);
                existingNodeFound = true;
                return cNode;
            }
        }
        return newNode;
    }

    private class ServiceNameComparator implements Comparator{
        /**
         * Pairs that are not both ServiceDetail compare equal, so the stable sort keeps their
         * input order.
         */
        public int compare(Object obj1, Object obj2){
            if (!(obj1 instanceof ServiceDetail && obj2 instanceof ServiceDetail))
                return 0;
            ServiceDetail service1 = (ServiceDetail)obj1;
            ServiceDetail service2 = (ServiceDetail)obj2;
            return service1.getName().compareToIgnoreCase(service2.getName());
        }
        /**
         * Reports no object as equal to this comparator, itself included.
         */
        public boolean equals(Object obj){
            return false;
        }
    }
}
