/*
 * A Swing component that hosts a map and, on demand, a table of contents, an overview map, a scale
 * bar, toolbars, a status bar and a set of cached query and property dialogs. The map starts alone
 * in the centre of a BorderLayout. createScaleBar wraps it in a panel, and createMapArea moves it
 * into a horizontal split whose left side is a vertical TocArea holding the TOC above the overview
 * map. toProjectAXL and fromProjectAXL save and restore this arrangement through a ConfigElement.
 * Loading also replaces the shared environment, resets the static coordinate and tuple separators
 * and changes the JVM default locale. Each dialog follows the same pattern: a get method creates,
 * resets or rebuilds it, a display method shows and focuses it, and a dispose method releases it.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.aims.viewer.ArcImsClientAction;
import com.esri.aims.viewer.ArcImsClientContext;
import com.esri.aims.viewer.IMSMap;
import com.esri.cc.cat.AECatalog;
import com.esri.mo.axl.map.ConfigElement;
import com.esri.mo.axl.map.EnvironmentElement;
import com.esri.mo.axl.map.MapElement;
import com.esri.mo.axl.ui.OverviewMapElement;
import com.esri.mo.axl.ui.ScaleBarElement;
import com.esri.mo.axl.ui.TOCElement;
import com.esri.mo.axl.ui.ToolBarsElement;
import com.esri.mo.client.io.Protocol;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.map.dpy.DatasetLayer;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.ui.bean.ComponentVisitor;
import com.esri.mo.ui.bean.Print;
import com.esri.mo.ui.bean.TocAdapter;
import com.esri.mo.ui.bean.TocEvent;
import com.esri.mo.ui.dlg.MapTipsUI;
import com.esri.mo.ui.dlg.QueryBuilderDialog;
import com.esri.mo.ui.gn.GNFileDialog;
import com.esri.mo.ui.gn.GeographyNetwork;
import com.esri.mo.ui.qry.Find;
import com.esri.mo.ui.qry.Identify;
import com.esri.mo.ui.qry.StoredQueryUI;
import com.esri.mo.ui.ren.LayerProperties;
import com.esri.mo.util.MessageCentre;
import com.sun.xml.tree.XmlDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
*The map container.
*Once this component has been instantiated other views such as the Table of Contents (TOC), overview map or scalebar can be added by setting the respective visible.
*/
public class Container extends JComponent
{
	/**
	 * Values for containerMode; author mode changes the legend behaviour of a newly created TOC
	 * and is the only mode in which setLayerProperties takes effect.
	 */
	public static final int AUTHOR_MODE = 1;
	public static final int VIEWER_MODE = 2;
	/**
	 * Severity codes stored by setAppletMessageSeverity; the container only keeps the chosen code
	 * beside the message and reads neither.
	 */
	public static final int APPLET_MSG_WARNING = 1;
	public static final int APPLET_MSG_INFORMATION = 2;
	public static final int APPLET_MSG_ERROR = 3;

  /**
   * Static flags shared by every Container; when true, fromProjectAXL ignores the overview map or
   * scale bar element of a loaded project.
   */
  public static boolean IMS_OVERVIEW_MAP = false;
  public static boolean IMS_SCALEBAR = false;

  /**
   * Created on the first displayGeographyNetwork call; every browser window opened is appended so
   * that disposeGNBrowserWindows can hide them all and empty the list.
   */
  private Vector geographyNetworks = null;

	/**
	 * Built lazily by getProject from projectType; displayLayerPropertiesUI marks it dirty only if
	 * it already exists.
	 */
	private Project project;
	private CMap map;
	private CToc toc;
	private COverviewMap overviewMap;
	private CScaleBar scaleBar;
  private JLabel statusBar;
	private CMenuBar menuBar;
  private ToolBarContainer toolBarContainer;
  private QueryBuilderDialog queryBuilderUI = null;
  /**
   * Replaced by a new dialog on every displayLayerPropertiesUI call and cleared when that dialog
   * closes; setLayerProperties can assign it only in author mode.
   */
  LayerProperties layerProperties = null;
  private AECatalog catalog = null;
  private BufferUI bufferUI = null;
  private Find findUI = null;
  private GeocodingUI geocodingUI = null;
  private Identify attributesUI = null;
  private Identify identifyUI = null;
  private MapTipsUI mapTipsUI = null;
  private StoredQueryUI storedQueryUI = null;
  private LayerProperties spareLayerProperties = null;

	/**
	 * Null until the first TOC or overview map triggers createMapArea; afterwards it holds tocArea
	 * on the left and either the map or scaleBarPanel on the right.
	 */
	private JSplitPane mapArea;
	private TocArea tocArea;
  private CTocListener tocListener;
  private TocRedrawListener tocRedrawListener;
	/**
	 * Null until createScaleBar runs; from then on it owns the map in its centre and, while
	 * attached, the scale bar in its south slot.
	 */
	private JPanel scaleBarPanel;
	private Actions actions;
	private String containerName = "Container";
	private int projectType = Project.MAP_ONLY;
	private int containerMode = VIEWER_MODE;
	/**
	 * These flags record the last requested visibility; toProjectAXL reads the overview and scale
	 * bar flags to decide which elements to write.
	 */
	private boolean overviewMapVisible = false;
	private boolean tocVisible = false;
  private boolean scaleBarVisible = false;
  private boolean toolBarContainerVisible = false; // toolbars
  /**
   * True only while scaleBar is a child of scaleBarPanel, so setScaleBarVisible removes it only
   * when it is there and never adds it twice.
   */
  private boolean scaleBarAttached=false;
	/**
	 * Replaced with a fresh object on every AXL load, while defaultEnvironment keeps the one built
	 * in the constructor for setDefaultFontAndLocale.
	 */
	private CEnvironment environment;
  private CEnvironment defaultEnvironment;
  private boolean applicationExitMode= false;
  /**
   * Preferred height of the overview map, saved when the TOC is hidden and used to place the
   * TocArea divider when the TOC is shown again.
   */
  private int overviewMapHeight = 0;
  private String appletMessage;
  private int appletMessageSeverity;
  private boolean appletMode = false;

  /**
  *Create a new Container.
  *Add an initial map to the container.
  *@param name The name of the container.
  */
	public Container ( String name )
	{
		// No gaps between regions; the map goes into CENTER, and later layout steps take it out of
		// the container when a scale bar panel or split pane replaces it.
		setLayout( new BorderLayout ( 0, 0 ) );

    containerName = name;

		//initialize the proxy
		try
		{
			// Any failure here, including a missing aimsproxy.properties in the user's home
			// directory, is swallowed so the container is still built without proxy settings; if
			// Protocol.initialize itself fails, the file is not read at all.
			Protocol.initialize();
			Properties aimsproxy= new Properties();
			FileInputStream in= new FileInputStream( new File( System.getProperty( "user.home" ), "aimsproxy.properties" ) );
			aimsproxy.load( in );
			in.close();
			com.esri.mo.client.io.Util.setProtocolProperties( aimsproxy );
		}
    catch( Exception e )
    {
    }

    actions= new Actions( this );

		environment= new CEnvironment();
    // Both fields refer to the same object until a project load replaces environment, so changes
    // made earlier through environment, such as setToc's font, also land in the default.
    defaultEnvironment= environment;
		environment.setLocale( Locale.getDefault() );
		environment.setFontColor( Color.black );
		map= new CMap( this );

    //a little bit convoluted; scalebar is created later if necessary
		add( map, BorderLayout.CENTER );
	}

  /**
  *Switch between AUTHOR_MODE and VIEWER_MODE.
  *@param mode AUTHOR_MODE or VIEWER_MODE
  */
  public void setContainerMode( int mode )
  {
		// No range check: any int is stored, and only a value equal to AUTHOR_MODE changes
		// behaviour elsewhere.
		containerMode= mode;
	}

	public int getContainerMode()
  {
      return containerMode;
  }

  /**
  *Set whether disposing the catalog also releases it.
  */
  public void setApplicationExitMode( boolean b )
  {
		// Read by disposeCatalog: when true the disposed catalog is dropped so getCatalog builds a
		// new one; when false the disposed catalog is kept and shown again later.
		applicationExitMode= b;
	}

  public boolean getApplicationExitMode()
  {
		return applicationExitMode;
	}

  /**
  *Indicate whether the Container is to be used in an applet.
  */
  public void setAppletMode( boolean b )
  {
		appletMode = b;
	}

  /**
  *Find out if the Container is to be used in an applet.
  */
  public boolean isRunningInApplet( )
  {
		return appletMode;
	}

  /**
  *Set the message to be displayed by the Container.
  */
  public void setAppletMessage( String message )
  {
    appletMessage = message;
  }

  /**
  *Get the saved message to be displayed by the Container.
  */
  public String getAppletMessage( )
  {
    return appletMessage;
  }

  /**
  *Set the severity of the saved message to be displayed by the Container.
  *@param severity APPLET_MSG_WARNING, APPLET_MSG_INFORMATION or APPLET_MSG_ERROR
  */
  public void setAppletMessageSeverity( int severity )
  {
    appletMessageSeverity = severity;
  }

  /**
  *Get the severity of the message to be displayed by the Container.
  */
  public int getAppletMessageSeverity( )
  {
    return appletMessageSeverity;
  }

  /**
  *Save the contents of the Container to a corresponding AXL project fragment containing only the map element.
  *@param doc XMLDocument to which the AXL should be attached
  *@return ConfigElement containing saved Container contents
  */
	public ConfigElement toMapOnlyProjectAXL( XmlDocument doc )
	{
    // The cast expects the document's element factory to return a ConfigElement for "CONFIG"; any
    // other element type makes it throw ClassCastException.
    ConfigElement configElement= ( ConfigElement )doc.createElement( "CONFIG" );
    if( environment != null )
    {
      configElement.setEnvironment( environment.toAXL( doc ) );
    }

		// Only the environment and the map are written; TOC, overview map, scale bar and toolbar
		// elements are left out.
		configElement.setMap( getMap().toAXL( doc ) );
			return configElement;
	}

  /**
  *Save the contents of the Container to a corresponding AXL project fragment.
  *@param doc XMLDocument to which the AXL should be attached
  *@return ConfigElement containing saved Container contents
  */
	public ConfigElement toProjectAXL( XmlDocument doc )
	{
    ConfigElement configElement= ( ConfigElement )doc.createElement( "CONFIG" );
    if( environment != null )
    {
      configElement.setEnvironment( environment.toAXL( doc ) );
    }

		configElement.setMap( getMap().toAXL( doc ) );

    // The overview map is written only when it exists and was last made visible, so a hidden
    // overview map is dropped from the saved project.
    if( getOverviewMap() != null && overviewMapVisible )
    {
      configElement.setOverviewMap( getOverviewMap().toAXL( doc ) );
    }
    // setScaleBarVisible creates the scale bar before it sets this flag, so the bar exists
    // whenever the flag was turned on through it.
    if( scaleBarVisible )
    {
      configElement.setScaleBar( getScaleBar().toAXL( doc ) );
    }
			return configElement;
	}

  /**
  *Populate the Container map from a corresponding AXL project fragment.
  *@param configElement ConfigElement containing project details
  *@param isLeading passed on to the map when it is loaded
  *@param newProject boolean to indicate whether a new project is being loaded or not
  */
	public void fromMapOnlyProjectAXL( ConfigElement configElement, boolean isLeading, boolean newProject ) throws IOException
	{
    // Same environment and map handling as fromProjectAXL, without the TOC, overview map, scale
    // bar and toolbar steps.
    EnvironmentElement environmentElement= configElement.getEnvironment();

    if( newProject )
    {
      // A new project takes its environment from the AXL, and the static separators in
      // com.esri.mo.axl.map.Util are updated from it, which affects all later AXL parsing in the
      // JVM, not just this container.
      environment = new CEnvironment();
      environment.fromAXL( environmentElement );
      com.esri.mo.axl.map.Util.currentCs= environment.getCoordSeparator();
      com.esri.mo.axl.map.Util.currentTs= environment.getTupleSeparator();
    }
    else //adding to current project; set to default settings
    {
      // Adding layers to an open project resets to US locale and the TOC's font; this branch reads
      // toc, so a TOC must exist before a non-new load.
      environment = new CEnvironment();
      environment.setLocale( Locale.US );
      environment.setFont( toc.getFont() );
    }

    // get locale value from environment
    Locale.setDefault( environment.getLocale() );

    // get map settings
		MapElement mapElement= configElement.getMap();

		// The units menu is refreshed after the map has loaded, and the step is skipped when no
		// menu bar has been set.
		getMap().fromAXL( mapElement, isLeading );
		if( getCMenuBar() != null ) getCMenuBar().changeMapUnitsMenu();
	}

  /**
  *Populate the Container GUI from a corresponding AXL project fragment.
  *@param configElement ConfigElement containing project details
  *@param isLeading passed on to the map when it is loaded
  *@param newProject boolean to indicate whether a new project is being loaded or not
  */
	public void fromProjectAXL( ConfigElement configElement, boolean isLeading, boolean newProject ) throws IOException
	{
    // The environment and map steps match fromMapOnlyProjectAXL; the extra steps below apply the
    // optional GUI elements, and a missing element leaves the current component as it is rather
    // than hiding it.
    EnvironmentElement environmentElement= configElement.getEnvironment();

    if( newProject )
    {
      environment = new CEnvironment();
      environment.fromAXL( environmentElement );
      com.esri.mo.axl.map.Util.currentCs= environment.getCoordSeparator();
      com.esri.mo.axl.map.Util.currentTs= environment.getTupleSeparator();
    }
    else //adding to current project; set to default settings
    {
      environment = new CEnvironment();
      environment.setLocale( Locale.US );
      environment.setFont( toc.getFont() );
    }

    // get locale value from environment
    Locale.setDefault( environment.getLocale() );

    // get map settings
		MapElement mapElement= configElement.getMap();

		getMap().fromAXL( mapElement, isLeading );
		if( getCMenuBar() != null ) getCMenuBar().changeMapUnitsMenu();

    // get TOC settings
    TOCElement tocElement= configElement.getTOC();

    if( tocElement != null )
    {
      // Showing the TOC first creates it and the map area if needed, so getToc is non-null when
      // its settings are applied.
      setTocVisible( true );
      getToc().fromAXL( tocElement );
    }

    OverviewMapElement overviewMapElement= configElement.getOverviewMap();
    if( overviewMapElement != null )
    {
      // When the static IMS flag is set, the saved overview map is ignored and the menu is not
      // updated.
      if( !IMS_OVERVIEW_MAP )
      {
      setOverviewMapVisible( true );
			getOverviewMap().fromAXL( overviewMapElement );
			if( getCMenuBar() != null ) getCMenuBar().setOverViewMapItem();
      }
    }

    ScaleBarElement scaleBarElement= configElement.getScaleBar();
    if( scaleBarElement != null )
    {
      if( !IMS_SCALEBAR )
      {
		  // Making the bar visible creates it if needed; the menu is then synced with the scale
		  // and screen units stored in the element.
		  setScaleBarVisible( true );
			getScaleBar().fromAXL( scaleBarElement );
			CMenuBar cmb= getCMenuBar();
			if( cmb != null )
      {
				cmb.setScaleBarItem();
				cmb.changeScaleUnitsMenu( scaleBarElement.getScaleUnits() );
				cmb.changeScreenUnitsMenu( scaleBarElement.getScreenUnits() );
			}
      }
    }

    // now load up toolbar
		ToolBarsElement toolbarsElement= configElement.getToolBars();

    if( toolbarsElement != null)
    {
      // This creates a toolbar container only when none exists; an existing container receives the
      // loaded toolbar settings on top of its current ones.
      setToolBarContainerVisible( true );
      getToolBarContainer().fromAXL( toolbarsElement );
    }
  }

  /**
   * Loads the OGC support class by name through reflection, so the container still works when that
   * class is absent from the class path. It calls the class's no-argument getOGCPlugin, hands the
   * plugin the current map and TOC, and builds an OGC menu from its actions. Any failure is
   * silently ignored and leaves no OGC menu, including a missing class or a menu bar that was
   * never set. It should therefore run after the TOC and menu bar have been set.
   */
  public void initializeOGCComponents()
  {
    Class clazz;
    try
    {
      clazz= Class.forName( "com.esri.ogc.client.WMSUtil" );
      Object o= clazz.newInstance();
      Method m= clazz.getMethod( "getOGCPlugin", new Class[0] );
      Object[] params= new Object[0];
      OGCPlugin plugin= ( OGCPlugin )m.invoke( o, params );
      plugin.setMap( map );
      plugin.setToc( toc );
      Object[] actions= plugin.getOGCMenuActions();
      menuBar.constructOGCMenu( actions );
    }
    catch( Exception e )
    {
    }
  }

  /**
   * Registers custom actions from a properties file, but only when this container sits inside an
   * IMSMap. Each key becomes the action name, and its value must hold a class name followed by an
   * icon path, both separated by whitespace. For example, "MyTool=my.pkg.MyAction icons/my.gif"
   * creates a my.pkg.MyAction named "MyTool" with the icon "/icons/my.gif" from the class path.
   * All actions share one client context.
   */
  public void loadCustomClasses( URL url ) throws AccessControlException
  {
    IMSMap imsMap= (IMSMap)SwingUtilities.getAncestorOfClass( IMSMap.class, this );
    if( imsMap == null ) return;
    Properties p= new Properties();
    try
    {
      InputStream in= url.openStream();
      p.load( in );
      in.close();
    }
    catch( Exception e )
    {
			// When the file cannot be read, the error is logged and the empty property set
			// registers no actions.
			MessageCentre.get().log(this,e);
    }
    ArcImsClientContext context= new ArcImsClientContext( imsMap );
    Enumeration e= p.propertyNames();
    while( e.hasMoreElements() )
    {
      String name= e.nextElement().toString();
      String s= p.getProperty( name );
      StringTokenizer st= new StringTokenizer( s );
      String className= st.nextToken();
      Object o= null;
      try
      {
        // The class needs a public no-argument constructor; a load or instantiation failure is
        // logged, and o stays null, so the entry is skipped.
        Class clazz= Class.forName( className );
        o= clazz.newInstance();
      }
      catch( Exception classError )
      {
				MessageCentre.get().log(this,classError);
      }
      // The icon token is read even when the class failed to load, so every value must contain
      // both tokens.
      String icon= st.nextToken();
      // Objects that are not ArcImsClientAction instances are created and then discarded without
      // any message.
      if( o instanceof ArcImsClientAction )
      {
        ArcImsClientAction action= ( ArcImsClientAction )o;
        action.setArcImsClientContext( context );
        action.putValue( Action.NAME, name );
        try
        {
          // The leading slash resolves the icon from the class path root; a missing resource gives
          // a null URL, which ImageIcon rejects, so the failure is logged and the action is still
          // added without an icon.
          action.putValue( Action.SMALL_ICON, new ImageIcon( getClass().getResource( "/" + icon ) ) );
        }
        catch( Exception iconError )
        {
					MessageCentre.get().log(this,iconError);
        }
        getActions().addCustomAction( action );
      }
    }
  }

  /**
  *Return the name of this container.
  */
  public String getName()
  {
    // Overrides Component.getName with the constructor's name; the name "Viewer", compared
    // case-insensitively, turns off the combo box fix in some dialogs and forces the javaviewer
    // browser mode.
    return containerName;
  }

  /**
  *Return the map component for the Container.
  */
	public CMap getMap()
	{
		return map;
	}

  /**
  *Set the visibility of the Container TOC.
  *@param visible boolean indicating if the TOC should be visible or not
  */
	public void setTocVisible( boolean visible )
	{
    // Showing creates the TOC on first use, which also builds the map area, then wraps it in a
    // fresh FloatingComponent at the top of tocArea and moves the horizontal divider to the TOC's
    // width.
    tocVisible = visible;
    if( visible )
    {
      if( toc == null )
      {
        createToc();
      }
      tocArea.setToc( toc );
      tocArea.setTopComponent( new FloatingComponent( toc ) );
      mapArea.setDividerLocation( toc.getWidth() );
      if( overviewMap == null )
      {
        return;
      }
      // Leaves the overview map its saved height. For example, with a preferred height of 600, a
      // saved height of 150 and a divider size of 5, the divider goes to 445.
      tocArea.setDividerLocation( tocArea.getPreferredSize().height -
                                  overviewMapHeight - tocArea.getDividerSize() );
    }
    else
    {
      if( overviewMap != null )
      {
        // The overview's height is saved before hiding so the next show can restore the split.
        overviewMapHeight = overviewMap.getPreferredSize().height;
      }

      // When the TOC has no FloatingComponent ancestor, the window that holds it is disposed;
      // otherwise only the top of tocArea is cleared.
      Component c =
          SwingUtilities.getAncestorOfClass( FloatingComponent.class, toc );
      if( c == null )
      {
        SwingUtilities.windowForComponent( toc ).dispose();
      }
      else
      {

        tocArea.setTopComponent( null );
      }
    }

	}

	public boolean isTOCVisible()
	{
		return tocVisible;
	}

  /**
  *Set the CToc used for this Container
  *@see com.esri.cc.comp.CToc
  */
	public void setToc( CToc toc ) throws DuplicateComponentException
	{
		// Replaces the TOC without registering listeners or changing the layout; only the
		// environment font follows the new TOC.
		this.toc = toc;
    if( toc != null && environment != null)
    {
      environment.setFont( this.toc.getFont() );
    }
	}

	public CToc getToc()
	{
		return toc;
	}

	/**
	 * With create set, a missing TOC is built through setTocVisible, so it is also shown and the
	 * visibility flag becomes true.
	 */
	public CToc getToc( boolean create )
	{
		if( toc == null && create )
    {
      setTocVisible( true );
    }
		return toc;
	}

	/**
	 * Works like setTocVisible for the bottom of tocArea; the divider is placed only when a TOC
	 * also exists, because otherwise the overview map is the only child.
	 */
	public void setOverviewMapVisible( boolean visible )
	{
    overviewMapVisible = visible;
    if( visible )
    {
      if( overviewMap == null )
      {
        createOverviewMap();
      }
      tocArea.setOverviewMap( overviewMap );
      tocArea.setBottomComponent( new FloatingComponent( overviewMap ) );
      if( toc == null )
      {
        return;
      }
      // Gives the overview map its preferred height from the current split height. For example, a
      // split 600 high and an overview 150 high put the divider at 450.
      tocArea.setDividerLocation( tocArea.getSize().height -
                                  overviewMap.getPreferredSize().height );
    }
    else //(!visible)
    {
      // Hiding does not record the height; a FloatingComponent ancestor means the bottom slot is
      // cleared, otherwise the overview's own window is disposed.
      Component c =
          SwingUtilities.getAncestorOfClass( FloatingComponent.class, overviewMap );
      if( c == null )
      {
        SwingUtilities.windowForComponent( overviewMap ).dispose();
      }
      else
      {
        tocArea.setBottomComponent( null );
      }
    }
  	}

	public boolean isOverviewMapVisible()
	{
		return overviewMapVisible;
	}

	/**
	 * Only replaces the reference; no layout change or listener registration happens here.
	 */
	public void setOverviewMap( COverviewMap overviewMap ) throws DuplicateComponentException
	{
		this.overviewMap = overviewMap;
	}

	public COverviewMap getOverviewMap()
	{
	  return overviewMap;
	}

	/**
	 * With create set, a missing overview map is built through setOverviewMapVisible, so it is
	 * also shown.
	 */
	public COverviewMap getOverviewMap( boolean create )
	{
		if( overviewMap == null && create )
    {
      setOverviewMapVisible( true );
    }
		return overviewMap;
	}

	/**
	 * The first call, even with false, creates the scale bar and moves the map into scaleBarPanel;
	 * after that the bar is detached and re-added only when visible, so repeated true calls keep a
	 * single copy.
	 */
	public void setScaleBarVisible( boolean visible )
	{
		scaleBarVisible= visible;

		if( scaleBar != null )
		{
			//	Remove the scalebar visually
			if( scaleBarAttached )
				scaleBarPanel.remove( scaleBar );
      scaleBarAttached= false;
		}
		else
    {
			createScaleBar();
		}

		if( visible )
    {
			scaleBarPanel.add( scaleBar, BorderLayout.SOUTH );
			scaleBarAttached= true;
		}

		// The panel's children change while it is on screen, so layout and painting are redone
		// explicitly.
		scaleBarPanel.revalidate();
		scaleBarPanel.repaint();
	}

	public boolean isScalebarVisible()
	{
		return scaleBarVisible;
	}

	public void setScaleBar( CScaleBar scaleBar ) throws DuplicateComponentException
	{
		this.scaleBar= scaleBar;
	}

	public CScaleBar getScaleBar()
	{
	  return scaleBar;
	}

	/**
	 * With create set, a missing scale bar is built through setScaleBarVisible, so it also becomes
	 * visible.
	 */
	public CScaleBar getScaleBar( boolean create )
	{
		if( scaleBar == null && create )
    {
      setScaleBarVisible( true );
    }
		return scaleBar;
	}

  /**
   * Showing does nothing when a toolbar container already exists; hiding removes all toolbars and
   * discards the container, so the next show starts with a new, empty one.
   */
  public void setToolBarContainerVisible( boolean visible )
	{
    toolBarContainerVisible= visible;

		if( visible )
		{
			if( toolBarContainer != null ) return;

      createToolBarContainer();
			add( toolBarContainer, BorderLayout.NORTH );
		}
    else
    {
			if( toolBarContainer != null )
			{
        toolBarContainer.removeAllToolBars();
        remove( toolBarContainer );
        toolBarContainer= null;
      }
		}
	}

	public boolean isToolbarContainerVisible()
	{
		return toolBarContainerVisible;
	}

	/**
	 * Only replaces the reference; it is not added to the layout here.
	 */
	public void setToolBarContainer( ToolBarContainer toolBarContainer ) throws DuplicateComponentException
	{
		this.toolBarContainer= toolBarContainer;
	}

	public ToolBarContainer getToolBarContainer()
	{
	  return toolBarContainer;
  }

  /**
   * The label is created once, 18 pixels high and as wide as the container is at that moment;
   * hiding removes it, and showing re-adds the same label at SOUTH.
   */
  public void setStatusBarVisible( boolean visible )
  {
    if( visible )
		{
			if( statusBar == null )
      {
        statusBar= new JLabel();
        statusBar.setDoubleBuffered( true );
				statusBar.setPreferredSize( new Dimension ( getWidth(), 18 ) );
      }
      add( statusBar, BorderLayout.SOUTH );
    }
    else
    {
			if( statusBar != null ) remove( statusBar );
    }
  }

  public JLabel getStatusBar()
  {
    return statusBar;
  }

	public void setCMenuBar( CMenuBar menuBar )
	{
		this.menuBar= menuBar;
	}

	public CMenuBar getCMenuBar()
	{
		return menuBar;
	}

  /*** GUI ***/

  public void displayLayerPropertiesUI()
  {
    // The selected layer must be a DatasetLayer or null, because of the cast; null opens nothing.
    DatasetLayer selectedLayer = (DatasetLayer) getMap().getSelectedLayer();
    if( selectedLayer == null ) return;
    try
    {
      Util.showWaitingCursor( this, true );

      // Each call closes any earlier dialog and builds a new one, owned by the nearest Frame
      // ancestor.
      if( layerProperties != null )
      {
        layerProperties.dispose();
        layerProperties = null;
      }

	    layerProperties= new LayerProperties( ( java.awt.Frame )SwingUtilities.getAncestorOfClass( Frame.class, this ) );
      layerProperties.setMap ( getMap() );
      layerProperties.setToc (getToc());
      layerProperties.setLayer( selectedLayer );
      layerProperties.setIndex( 0 );
      layerProperties.setShowScaleButton( false );

      layerProperties.setVisible( true );
      // The scale renderer option is removed for feature layers after the dialog is shown.
      if( selectedLayer instanceof FeatureLayer )
      {
        layerProperties.removeScaleRenderer();
      }
      // Closing the window disposes the dialog and clears the field, so disposeLayerProperties
      // does nothing afterwards.
      layerProperties.addWindowListener( new WindowAdapter()
      {
        public void windowClosing( WindowEvent e )
        {
          if( layerProperties != null )
          {
	          layerProperties.dispose();
	          layerProperties= null;
          }
        }
      }
      );
    }
    finally
    {
      // The finally block restores the normal cursor even when building the dialog throws.
      Util.showWaitingCursor( this, false );
    }
    // The project is marked dirty whenever the dialog opens, whether or not any property is then
    // changed.
    if( project != null ) project.setDirty( true );
  }

  /**
   * Ignored unless the container is in AUTHOR_MODE.
   */
  public void setLayerProperties( LayerProperties layerProperties )
  {
    if( getContainerMode() == AUTHOR_MODE )
		{
			this.layerProperties= layerProperties;
		}
  }

  public void displayCatalogUI()
  {
    AECatalog catalog = getCatalog();
    catalog.setVisible( true );
    catalog.requestFocus();
  }

  public void disposeCatalog()
  {
    if( catalog != null )
    {
      catalog.dispose();
      if( getApplicationExitMode() )catalog= null;
    }
  }

  /**
   * Created once from the map; an existing catalog is restored to Frame.NORMAL, which de-iconifies
   * it before it is shown again.
   */
  public AECatalog getCatalog()
  {
    if ( catalog == null )
    {
      catalog= new AECatalog( map );
    }
    else
    {
      catalog.setState( Frame.NORMAL );
    }
    return catalog;
  }

  /**
   * A new Print is made per call, and the TOC is included only when it was last made visible.
   */
  public void displayPrintUI()
  {
    Print print= new Print();
    print.setMap( map );
    if( tocVisible ) print.setToc( toc );
    print.doPrint();
  }

  public void displayStoredQueryUI()
  {
    StoredQueryUI storedQueryUI = getStoredQueryUI();
    storedQueryUI.setVisible( true );
    storedQueryUI.requestFocus();
  }

  public void disposeStoredQueryUI()
  {
    if( storedQueryUI != null )
    {
      storedQueryUI.dispose();
      storedQueryUI= null;
    }
  }

  /**
   * Created once and afterwards reset; every call clears the combo box and rebinds the dialog to
   * the map and its selected layer so it reflects the current selection.
   */
  public StoredQueryUI getStoredQueryUI()
  {
    if ( storedQueryUI == null )
    {
      storedQueryUI= new StoredQueryUI( ( java.awt.Frame )SwingUtilities.getAncestorOfClass( Frame.class, this ) );
      if( !getName().equalsIgnoreCase( "Viewer" ) )
      {
        com.esri.cc.comp.Util.addComboBoxesFix( storedQueryUI );
      }
    }
    else
		{
      storedQueryUI.resetUI();
		}
    //update Map/Layer info
    storedQueryUI.clearComboBox();
    storedQueryUI.setMap( getMap() );
    storedQueryUI.setSelectedLayer( getMap().getSelectedLayer() );
    return storedQueryUI;
  }

  public void displayFindUI()
  {
    Find findUI = getFindUI();
    findUI.setVisible( true );
    findUI.requestFocus();
  }

  public void disposeFindUI()
  {
    if( findUI != null )
    {
      findUI.dispose();
      findUI= null;
    }
  }

  /**
   * Created once and afterwards reset; every call rebinds the dialog to the map and the currently
   * selected layer.
   */
  public Find getFindUI()
  {
    if ( findUI == null )
    {
      findUI= new Find( ( java.awt.Frame )SwingUtilities.getAncestorOfClass( Frame.class, this ) );
    }
    else
		{
      findUI.resetUI();
		}
    findUI.setMap( getMap(), getMap().getSelectedLayer() );
    return findUI;
  }

  public void displayQueryBuilderUI()
  {
    QueryBuilderDialog queryBuilderUI = getQueryBuilderUI();
    // no dialog when the selected layer is not a feature layer
    if( queryBuilderUI == null ) return;
		queryBuilderUI.setVisible( true );
		queryBuilderUI.requestFocus();
  }

  public void disposeQueryBuilderUI()
  {
    if( queryBuilderUI != null )
    {
      queryBuilderUI.dispose();
      queryBuilderUI= null;
    }
  }

  /**
   * Returns null whenever the selected layer is not a FeatureLayer, including when none is
   * selected. Dialog size depends on os.name: any name containing "win", ignoring case, such as
   * "Windows 10", gives 450 by 500; other systems get 470 by 600.
   */
  public QueryBuilderDialog getQueryBuilderUI()
  {
		if( queryBuilderUI == null)
		{
      //Check if selectedLayer can be used
      Layer selectedLayer= getMap().getSelectedLayer();
      if( !( selectedLayer instanceof FeatureLayer ) )
			{
				return null;
			}
      FeatureLayer selectedFL = ( FeatureLayer )selectedLayer;
      queryBuilderUI= new QueryBuilderDialog( ( java.awt.Frame )SwingUtilities.getAncestorOfClass( Frame.class, this ), getMap(), selectedFL );
			if( System.getProperty( "os.name" ).toLowerCase().indexOf( "win" ) >= 0 )
			{
        queryBuilderUI.setSize( 450, 500 );
		  }
			else
			{
        queryBuilderUI.setSize( 470, 600 );
		  }
      return queryBuilderUI;
		}

    // The existing dialog is retargeted only when the selected layer is a different object from
    // the one it holds; a non-feature selection returns null but keeps the dialog for later.
    if( queryBuilderUI.getFeatureLayer() != getMap().getSelectedLayer() )
    {
      //Check if selectedLayer can be used
      Layer selectedLayer= getMap().getSelectedLayer();
      if( !( selectedLayer instanceof FeatureLayer ) )
			{
				return null;
			}
      FeatureLayer selectedFL = ( FeatureLayer )selectedLayer;
      queryBuilderUI.setFeatureLayer( selectedFL );
      queryBuilderUI.repaint();
    }

    return queryBuilderUI;
  }

  public void displayGeocodingUI()
  {
    GeocodingUI geocodingUI = getGeocodingUI();
    geocodingUI.setVisible( true );
    geocodingUI.requestFocus();
  }

  public void disposeGeocodingUI()
  {
    if( geocodingUI != null )
    {
      geocodingUI.dispose();
      geocodingUI= null;
    }
  }

  /**
   * Unlike the other dialogs, the geocoding dialog is disposed and rebuilt on every call after the
   * first, with the same combo box fix rule based on the name "Viewer".
   */
  public GeocodingUI getGeocodingUI()
  {
    if ( geocodingUI == null )
    {
      geocodingUI= new GeocodingUI( ( java.awt.Frame )SwingUtilities.getAncestorOfClass( Frame.class, this ) );
      if( !getName().equalsIgnoreCase( "Viewer" ) )com.esri.cc.comp.Util.addComboBoxesFix( geocodingUI );
		  geocodingUI.setMap( getMap() );
			return geocodingUI;
    }
    geocodingUI.dispose();
    geocodingUI= null;
    geocodingUI= new GeocodingUI( ( java.awt.Frame )SwingUtilities.getAncestorOfClass( Frame.class, this ) );
    if( !getName().equalsIgnoreCase( "Viewer" ) )com.esri.cc.comp.Util.addComboBoxesFix( geocodingUI );
    geocodingUI.setMap( getMap() );

    return geocodingUI;
  }

  public void displayIdentifyUI()
  {
    Identify identifyUI = getIdentifyUI();
    identifyUI.setVisible( true );
    identifyUI.requestFocus();
  }

  /**
   * Also asks the map to release its own identify dialog, so both are gone after this call.
   */
  public void disposeIdentifyUI()
  {
    if( identifyUI != null )
    {
      identifyUI.dispose();
      identifyUI= null;
    }
    getMap().disposeIdentifyUI();
  }

  /**
   * The map is bound only when the dialog is created; later calls only reset it.
   */
  public Identify getIdentifyUI()
  {
    if ( identifyUI == null )
    {
      identifyUI= new Identify( ( java.awt.Frame )SwingUtilities.getAncestorOfClass( Frame.class, this ) );
      identifyUI.setMap( getMap() );
    }
    else
		{
      identifyUI.resetUI();
		}
    return identifyUI;
  }

  public void disposeLayerProperties()
  {
    if( layerProperties != null )
    {
      layerProperties.dispose();
      layerProperties=null;
    }
  }

  public void displayAttributesUI()
  {
    Identify attributesUI = getAttributesUI();
    attributesUI.setVisible( true );
    attributesUI.requestFocus();
  }

  public void disposeAttributesUI()
  {
    if( attributesUI != null )
    {
      attributesUI.dispose();
      attributesUI= null;
    }
  }

  /**
   * Every call fills the dialog with the selection set of the selected layer, which must be a
   * FeatureLayer because of the cast, and sets its title from the resource bundle key; an existing
   * dialog is also reset.
   */
  public Identify getAttributesUI()
  {
    if ( attributesUI == null )
    {
      attributesUI= new Identify( ( java.awt.Frame )SwingUtilities.getAncestorOfClass( Frame.class, this ) );
      FeatureLayer selectedLayer = ( FeatureLayer )getMap().getSelectedLayer();
      SelectionSet selectionSet = selectedLayer.getSelectionSet();
      attributesUI.setResults( selectedLayer, selectionSet );
      attributesUI.setTitle( Resource.getBundleText( "Container_Attributes" ) );
      attributesUI.setMap( getMap() );
			return attributesUI;
    }
    FeatureLayer selectedLayer = ( FeatureLayer )getMap().getSelectedLayer();
    SelectionSet selectionSet = selectedLayer.getSelectionSet();
    attributesUI.setResults( selectedLayer, selectionSet );
    attributesUI.setTitle( Resource.getBundleText( "Container_Attributes" ) );
    attributesUI.setMap( getMap() );
		attributesUI.resetUI();

    return attributesUI;
  }

  /**
   * Refreshes the attributes dialog only while it exists and is visible, using the same steps as
   * getAttributesUI.
   */
  public void updateAttributes()
  {
    //ensure GUI is current
    if( attributesUI != null && attributesUI.isVisible() )
    {
      FeatureLayer selectedLayer = ( FeatureLayer )getMap().getSelectedLayer();
      SelectionSet selectionSet = selectedLayer.getSelectionSet();
      attributesUI.setResults( selectedLayer, selectionSet );
      attributesUI.setTitle( Resource.getBundleText( "Container_Attributes" ) );
      attributesUI.setMap( getMap() );
      attributesUI.resetUI();
    }
  }

  public void displayMapTipsUI()
  {
    MapTipsUI mapTipsUI = getMapTipsUI();
    mapTipsUI.setVisible( true );
    mapTipsUI.requestFocus();
  }

  public void disposeMapTipsUI()
  {
    if( mapTipsUI != null )
    {
      mapTipsUI.dispose();
      mapTipsUI= null;
    }
  }

  /**
   * The map tips dialog is disposed and rebuilt on every call after the first.
   */
  public MapTipsUI getMapTipsUI()
  {
    if ( mapTipsUI == null )
    {
		  mapTipsUI= new MapTipsUI( getMap() );
			return mapTipsUI;
    }
    mapTipsUI.dispose();
    mapTipsUI= new MapTipsUI( getMap() );

    return mapTipsUI;
  }

  public void displayBufferUI()
  {
    BufferUI bufferUI = getBufferUI();
    bufferUI.setVisible( true );
    bufferUI.requestFocus();
  }

  public void disposeBufferUI()
  {
    if( bufferUI != null )
    {
      bufferUI.dispose();
      bufferUI= null;
    }
  }

  /**
   * Created once for the map and afterwards only reset.
   */
  public BufferUI getBufferUI()
  {
    if ( bufferUI == null )
    {
      bufferUI= new BufferUI( getMap() );
    }
    else
		{
      bufferUI.resetUI();
		}
    return bufferUI;
  }

  //GeographyNetwork Method to display Browser window
  public void displayGeographyNetwork( boolean mapObjects )
  {
		// Opens a new browser window on each call. The window is recorded before the settings file
		// is read, so disposeGNBrowserWindows hides it even when the later setup fails.
		GeographyNetwork gn;

		try
    {
			gn= new GeographyNetwork();
      if( geographyNetworks == null )
			{
				geographyNetworks= new Vector();
			}
      geographyNetworks.add( gn );
      gn.setMap( getMap() );

			// load webbrowser setting
			Properties props= new Properties();
			// aimsclient.properties in the user's home directory supplies WebBrowser, with GNPort
			// and GNHome optional; a GNPort that is not an integer throws NumberFormatException,
			// which is logged, and the window is not shown.
			FileInputStream in= new FileInputStream( new File( System.getProperty( "user.home" ), "aimsclient.properties" ) );
			props.load( in );
			in.close();
			gn.setBrowser( props.getProperty( "WebBrowser" ) );

			if( props.getProperty( "GNPort" ) != null )
      {
				int port= Integer.parseInt( props.getProperty( "GNPort" ) );
				gn.setPort( port );
      }
			if( props.getProperty( "GNHome" ) != null )
      {
				gn.setPortal( props.getProperty( "GNHome" ) );
      }

			// select the browser mode
			if( mapObjects )
			{
        if( getName().equalsIgnoreCase( "Viewer" ) )
        {
          gn.setMode( "javaviewer" );
        }
        else
        {
          gn.setMode( "mapobjectsjava" );
        }
		  }
      else gn.setMode( "javaviewer" );

			gn.setVisible( true );
		}
    catch( FileNotFoundException fnfe )
    {
			// A missing properties file shows the Geography Network file dialog instead of a
			// browser window.
			new GNFileDialog( null, true, Resource.getBundleText( "Actions_Geography_Network" ) ).setVisible( true );
		}
		catch( Exception e )
    {
			MessageCentre.get().log(this,e);
    }
	}

  //GeographyNetwork Method to hide all Browser windows opened so far
  public void disposeGNBrowserWindows()
  {
		// Windows are only hidden, not disposed; a failure on one is logged and the loop
		// continues, and the list is emptied afterwards.
		GeographyNetwork gn;
		if( geographyNetworks != null )
		{
			Iterator gnIterator= geographyNetworks.iterator();
			while( gnIterator.hasNext() )
      {
				try
				{
					gn= (GeographyNetwork)gnIterator.next();
					gn.setVisible( false );
				}
				catch( Exception e )
        {
					MessageCentre.get().log(this,e);
        }
			}
			geographyNetworks.clear();
		}
	}

  /**
   * Disposes every cached dialog and hides the browser windows; the catalog reference survives
   * unless applicationExitMode is set.
   */
  public void disposeFrames()
  {
		disposeAttributesUI();
    disposeBufferUI();
    disposeCatalog();
    disposeFindUI();
    disposeGeocodingUI();
    disposeIdentifyUI();
    disposeMapTipsUI();
    disposeQueryBuilderUI();
    disposeStoredQueryUI();
    disposeLayerProperties();
    disposeGNBrowserWindows();
	}

	/**
	 * Walks the component tree children first and removes listeners through the visitor.
	 */
	public final void disposeListeners()
	{
		ComponentVisitor.postOrderVisit( this, ComponentVisitor.getRemoveListenersVisitor() );
	}

	/*** Project ***/
	public boolean closeProject()
	{
    // getProject creates a project when none exists, so this always closes a Project object.
    return getProject().close( Project.ALL_COMPONENTS );
  }

	public TocArea getTocArea()
  {
    return tocArea;
  }

	public JSplitPane getMapArea()
  {
    return mapArea;
  }

  /**
  *Return a reference to the actions object.
  */
	public Actions getActions()
	{
    return actions;
  }

  /**
  *Set the type of project that the container represents.
  */
	public void setProjectType( int type )
	{
    projectType= type;
  }

	public int getProjectType()
	{
    return projectType;
  }

  /**
  *Return the project which is loaded into this container.
  */
	public Project getProject()
	{
		// projectType is read only on first creation; a later setProjectType does not change an
		// existing project.
		if( project == null )
		{
      project= new Project( this, projectType );
		}
    return project;
  }

  /*Listener stuff*/
  public CTocListener getTocListener( )
  {
    return tocListener;
  }

  /**
   * Copies locale and font from the constructor's environment into the current one and resets the
   * JVM default locale; while both fields still refer to one object, this only re-applies its own
   * locale.
   */
  public void setDefaultFontAndLocale()
  {
    environment.setLocale( defaultEnvironment.getLocale() );
    environment.setFont ( defaultEnvironment.getFont() );
    Locale.setDefault( environment.getLocale() );
  }

  public CEnvironment getDefaultEnvironment(  )
  {
		return defaultEnvironment;
	}

  public CEnvironment getEnvironment(  )
  {
		return environment;
	}

  public void setEnvironment( CEnvironment e )
  {
		environment= e;
	}

  public void setTocListener( CTocListener listener )
  {
    tocListener= listener ;
  }

  /**
   * Requires a TOC; createToc and createOverviewMap each call this only when the other component
   * already exists, so whichever of the two is created second registers the listener.
   */
  private void addTocRedrawListener()
  {
    tocRedrawListener= new TocRedrawListener( this );
    toc.getToc().addTocListener( tocRedrawListener );
  }

  /*** Create components ***/

	//ScaleBar and MapComponent exist within a panel within the container.
	private void createScaleBar()
  {
		// The new panel takes the map; if the split pane already exists, the panel replaces the
		// map on its right side, otherwise it replaces the map in this container.
		scaleBar= new CScaleBar();
		scaleBar.setContainer( this );
    scaleBar.setPopupMenu();

		scaleBarPanel= new JPanel();
		scaleBarPanel.setLayout( new BorderLayout( 0, 0 ) );
		scaleBarPanel.setBorder( null );
		scaleBarPanel.setDoubleBuffered( false );
		scaleBarPanel.add( map, BorderLayout.CENTER );

    if( mapArea != null )
    {
      mapArea.remove( map );
      mapArea.setRightComponent( scaleBarPanel );
			return;
    }

    remove( map );
    // Added without a constraint, so BorderLayout puts the panel in CENTER, where the map was.
    add( scaleBarPanel );
	}

	private void createToolBarContainer()
	{
		toolBarContainer= new ToolBarContainer( this );
	}

	private void createToc()
  {
		toc= new CToc();

    // Only author mode changes the legend out-of-scale behaviour.
    if( getContainerMode() == Container.AUTHOR_MODE )
		{
      toc.setLegendOutOfScaleBehaviour( 2 );
		}

		toc.setForeground( Color.black );

		// The listener field is replaced here, so setTocListener values are lost when a TOC is
		// created.
		tocListener= new CTocListener( this );
		toc.getToc().addTocListener( tocListener );
		toc.getToc().setMap( map );

    if( overviewMap != null )addTocRedrawListener();
    // The first TOC or overview map builds the split layout that both need.
    if( tocArea == null )createMapArea();

		environment.setFont( toc.getFont() );
  }

	private void createOverviewMap()
  {
		// Bound to the main map; the map area is built if the TOC has not already done so.
		overviewMap= new COverviewMap();
		overviewMap.setMap( map );

		if( toc != null )addTocRedrawListener();

    if( tocArea == null )createMapArea();

  }

	//Once a TOC or an overview map has been created the TOC area and MapComponent will be in a split panel
	private void createMapArea()
	{
		// The split replaces whichever of the map or scaleBarPanel currently sits in the
		// container.
		mapArea= new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
    // The scale bar panel, once it exists, holds the map and goes to the right as a whole.
    mapArea.setRightComponent( scaleBarPanel != null ? scaleBarPanel : map );
    mapArea.setDividerSize( 8 );
    mapArea.setOneTouchExpandable( true );

    if( scaleBarPanel != null )
    {
      remove( scaleBarPanel );
    }
    else
    {
      remove( map );
    }

    add( mapArea );

		// tocArea listens to its own child changes and is told which split pane holds it.
		tocArea= new TocArea(JSplitPane.VERTICAL_SPLIT);
		tocArea.addContainerListener( tocArea );
		tocArea.setParentContainer( mapArea );
		mapArea.setLeftComponent( tocArea );

		// The flag is read only now: setOverviewMapVisible sets it before creating the overview
		// map, so the border is kept when the overview map triggers this method and cleared when
		// the TOC does.
		if( !overviewMapVisible )tocArea.setBorderToNull();
	}

  /*** Listeners ***/

  //redraws the overview map when the table of contents changes

  private static final class TocRedrawListener extends TocAdapter
  {
    /**
     * Nested class, so it reads the container's private overviewMap directly and picks up later
     * replacements of that field.
     */
    private final Container container;

    private TocRedrawListener( Container container )
    {
      this.container = container;
    }

    /**
     * Redraws the overview map when the TOC reports a check event; it does nothing if the overview
     * map has been set to null.
     */
    public void check( TocEvent e )
    {
      if( container.overviewMap != null )
      {
        container.overviewMap.redraw();
      }
    }
  }

  public static boolean debugMode= false;

}
