package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.mo.client.av.ArcViewIMS;
import com.esri.mo.client.mo.AEWeb;
import com.esri.mo.data.feat.BaseSelectionSet;
import com.esri.mo.data.feat.DataSelectionSet;
import com.esri.mo.data.feat.FeatureClass;
import com.esri.mo.data.feat.Selectable;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.GroupLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.img.BaseFeatureClassProxy;
import com.esri.mo.map.img.BaseImageDirectory;
import com.esri.mo.map.img.BaseImageFile;
import com.esri.mo.map.img.BaseImageLayer;
import com.esri.mo.map.img.ImageLayer;
import com.esri.mo.map.img.ImageServerLayer;
import com.esri.mo.ui.gn.GNFileDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
Some convenience methods for programming in Java
*/
public class Util
{
	/**
	 * Read once at class load, so later changes to screen resolution are not seen here or by
	 * PopupLocationListener.
	 */
	public static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	public static File lastFileVisited = null;

	// property keys
	final private static String webBrowserKey = "WebBrowser";
	final private static String aeJavaHelpKey = "AEJavaHelp";
	final private static String arcIMSHelpKey = "ArcIMSHelp";
	final private static String usesQuotesKey = "WebBrowser.usesQuotes";

	/**
	 * One listener is shared by every button passed to enableRollover, so it must keep no
	 * per-button state.
	 */
	private static RolloverListener rolloverListener = new RolloverListener();
	private static PopupLocationListener popupPositionListener = new PopupLocationListener();
	
	/**
	@param component Component to set cursor for
	@param on Whether the waiting cursor is enabled or not
	**/
	public static void showWaitingCursor(Component component, boolean on)
	{
		if (component == null)
		{
			throw new IllegalArgumentException();
		}
		// If the component has no Frame ancestor, no cursor changes.
		Container topComponent = SwingUtilities.getAncestorOfClass(Frame.class, component);
		
		if (topComponent != null)
		{
			setCursorRecursive(topComponent, on);
		}
	}
	
	/**
	@param container Container to set cursor for
	@param on Whether the waiting cursor is enabled or not
	**/
	private static final void setCursorRecursive(Container container, boolean on)
	{
		try
		{
			for(int i = 0; i < container.getComponentCount(); i++)
			{
				// Set cursor for component
				Component component = container.getComponent(i);
				
				// A CMap gets setWaiting instead of a cursor, and continue also skips its
				// children, so nothing inside a map is walked.
				if(component instanceof CMap)
				{
					// Map will take care of itself
					((CMap)component).setWaiting(on);
					continue;
				}
				else
				{
					component.setCursor( (on ? new Cursor(Cursor.WAIT_CURSOR) : new Cursor(Cursor.DEFAULT_CURSOR)) );
				}
				
				if(component instanceof Container)
				{
					setCursorRecursive((Container) component, on);
				}
			}
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			System.err.println(e.getMessage());
		}
	}  

	/**
	@param parent Parent component
	@param fileExtension Extension of the file
	@param fileDescription Description of file type
	@return the selected file or null if file not selected
	**/
	public static File getOpenFile(Component parent, final String fileExtension, final String fileDescription)
	{
		File ret = null;
		JFileChooser chooser = new JFileChooser(lastFileVisited);
		chooser.setDialogTitle(Resource.getBundleText("Project_Open"));
		
		String height = Resource.getBundleText("Project_OpenDialog_Height");
		String width = Resource.getBundleText("Project_OpenDialog_Width");
		if (height != null && !height.equals("0") && !height.equals(""))
		{
			if (width != null && !width.equals("0") & !width.equals(""))
			{
				try {
					int w = new Integer(width).intValue();
					int h = new Integer(height).intValue();
					chooser.setPreferredSize(new Dimension(w, h));
				}
				catch (NumberFormatException e) {}
			}
		}
		
		if (lastFileVisited != null)
		{
			chooser.ensureFileIsVisible(lastFileVisited);
		}
		
		chooser.setFileFilter(new FileFilter()
			{
				// Simple private class to filter file extensions
				private final String extension = fileExtension;
				private final String description = fileDescription;
				
				public boolean accept(File f) {
					if(f.isDirectory())
					{
						return true;
					}
					else 
					{
						if(f.getName().toUpperCase().endsWith(("." + this.extension).toUpperCase()))
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
				public String getDescription()
				{
					return this.description;
				}
		});
		if(chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
		{
			ret = chooser.getSelectedFile();
		}
		
		if(ret != null)
		{
			// lastFileVisited is set to the file as chosen, before any extension is appended.
			lastFileVisited = ret;
			// The match ignores case. For example, with extension "axl", "Map.AXL" is kept as is
			// and "map" becomes "map.axl".
			if(! ret.getPath().toUpperCase().endsWith(("." + fileExtension).toUpperCase()))
			{
				ret = new File(ret.getPath() + "." + fileExtension.toLowerCase());
			}
		}
		return ret;
	}
	
	/**
	@param parent Parent component
	@param fileExtension File extension
	@param fileDescription File description
	@return the selected file name
	**/
	public static File getSaveFile(Component parent, final String fileExtension, final String fileDescription)
	{
		return getSaveFile(parent, fileExtension, fileDescription, null);
	}
	
	/**
	@param parent Parent component
	@param fileExtension File extension
	@param fileDescription File description
	@param selectedFile Selected file
	@return the selected file name
	**/
	public static File getSaveFile(Component parent, final String fileExtension, final String fileDescription, File selectedFile)
	{
		File ret = null;
		boolean hasFile = false;
		if(selectedFile != null)
		{
			hasFile = true;
		}
		
		// Runs until the user either cancels or picks a name that is new or confirmed for
		// overwrite. Declining the overwrite prompt clears ret and shows the dialog again.
		// Cancelling returns null and leaves lastFileVisited unchanged.
		FILESAVE:	while(true)
		{
			JFileChooser chooser = null;
			
			if(hasFile)
			{
				chooser = new JFileChooser(selectedFile.getParentFile());
				chooser.setSelectedFile(selectedFile);
			}
			else
			{
				chooser = new JFileChooser(lastFileVisited);
			}
			
			String height = Resource.getBundleText("Project_OpenDialog_Height");
			String width = Resource.getBundleText("Project_OpenDialog_Width");
			if (height != null && !height.equals("0") && !height.equals(""))
			{
				if (width != null && !width.equals("0") & !width.equals(""))
				{
					try {
						int w = new Integer(width).intValue();
						int h = new Integer(height).intValue();
						chooser.setPreferredSize(new Dimension(w, h));
					}
					catch (NumberFormatException e) {}
				}
			}
			
			if (lastFileVisited != null)
			{
				chooser.ensureFileIsVisible(lastFileVisited);
			}
			
			chooser.setFileFilter(new FileFilter()
			{
				// Simple private class to filter file extensions
				private final String extension = fileExtension;
				private final String description = fileDescription;
				
				public boolean accept(File f) {
					if(f.isDirectory())
					{
						return true;
					}
					else 
					{
						if(f.getName().toUpperCase().endsWith(("." + this.extension).toUpperCase()))
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
				public String getDescription()
				{
					return this.description;
				}
			});
			if(chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
			{
				ret = chooser.getSelectedFile();
				
				// A missing extension is added in lower case before the exists() check, so the
				// overwrite prompt tests the name that will actually be written.
				if(! ret.getPath().toUpperCase().endsWith(("." + fileExtension).toUpperCase()))
					ret = new File(ret.getPath() + "." + fileExtension.toLowerCase());
				
				if(ret.exists())
				{
					
					if(JOptionPane.showConfirmDialog(parent,	
					Resource.getBundleText("Util_File_already_exists__Do_you_want_to_overwrite_it_"), Resource.getBundleText("Util_Save_File"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
						break FILESAVE;
					else
					{
						// reset return file
						ret = null;
						continue FILESAVE;
					}
				}
				else
					break FILESAVE;
			}
			else
				break FILESAVE;
		}
		if(ret != null)
		{
			// Unlike getOpenFile, this stores the name with the extension already appended.
			lastFileVisited = ret;
		}
		return ret;
	}
	
	/**
	@param button Button to set texts for
	@param toolText Tool tip text
	**/
	public static void setButtonTexts(JButton button, String toolText)
	{
		// Defaults to a fixed 24 by 24 button. Preferred, minimum and maximum sizes are all set,
		// so layouts cannot stretch it.
		setButtonTexts(button, toolText, 24, 24);
	}

	/**
	@param button Button to set texts for
	@param toolText Tool tip text
	@param width Button width
	@param height Button height
	**/
	public static void setButtonTexts(JButton button, String toolText, int width, int height)
	{
		button.setBorderPainted(false);
		enableRollover(button);
		button.setAlignmentX(.5f);
		button.setAlignmentY(.5f);
		// The button's current text is moved into the action command before the text is cleared,
		// so this order must stay.
		button.setActionCommand(button.getText());
		button.setText("");
		button.setToolTipText(toolText);
		button.setPreferredSize(new Dimension(width, height));
		button.setMinimumSize(new Dimension(width, height));
		button.setMaximumSize(new Dimension(width, height));
	}

	/**
	@param toolBar Toolbar to add button to
	@param action Action to associate with button
	@param toolTipText Tool tip text associated with button
	@return whether the button was successfully added or not
	**/
	public static boolean addToolBarButton(JToolBar toolBar, Action action, String toolTipText)
	{
		return addToolBarButton(toolBar, action, toolTipText, null);
	}
	
	/**
	@param toolBar Toolbar to add button to
	@param action Action to associate with button
	@param toolTipText Tool tip text associated with button
	@param buttonGroup Button group to add tool bar button to
	@return whether the button was successfully added or not
	**/
	public static boolean addToolBarButton(JToolBar toolBar, Action action, String toolTipText, ButtonGroup buttonGroup)
	{
		if(action != null)
		{
			javax.swing.JButton newButton = toolBar.add(action);
			
			if (buttonGroup != null)
			{
				buttonGroup.add(newButton);
			}
		
			// Strip 'off' the buttons...
			String strippedName = ((String)action.getValue("Name")).trim();
			if (strippedName.endsWith(Resource.getBundleText("Util____")))
			{
				strippedName = strippedName.substring(0, strippedName.length() - 3);
			}
		
			setButtonTexts(newButton, toolTipText);
			// Overwrites the action command that setButtonTexts copied from the button text, so
			// the command is the stripped name.
			newButton.setActionCommand(strippedName);
			
			return true;
		}
		return false;
	}

	/**
	@param toolBar Toolbar to add button to
	@param action Action to associate with button
	@param toolTipText Tool tip text associated with button
	@param buttonGroup Button group to add tool bar button to
	@return button created
	**/
	public static JButton addToolButton(JToolBar toolBar, Action action, String toolTipText , ButtonGroup buttonGroup)
	{
		if(action != null)
		{
			javax.swing.JButton newButton = toolBar.add(action);
			newButton.setMargin(new Insets(0,0,0,0));
			
			if (buttonGroup != null)
			{
				buttonGroup.add(newButton);
			}
		
			// Strip 'off' the buttons...
			String strippedName = ((String)action.getValue("Name")).trim();
			if (strippedName.endsWith(Resource.getBundleText("Util____")))
			{
				strippedName = strippedName.substring(0, strippedName.length() - 3);
			}
		
			setButtonTexts(newButton, toolTipText);
			newButton.setActionCommand(strippedName);
			
			return newButton;
		}
		return null;
	}
	
	
	public static JToolBar constructToolBarWithHandle(Component parent)
	{
		JToolBar ret = new JToolBar();
		
		// Begin JToolBar customization code
		
		ret.setBorderPainted(false);
		
		ret.setFloatable(false);
		
		return ret;
	}
	
	/**
	@param p Pop up menu
	**/
	public static void enforceOnScreenDisplay(JPopupMenu p)
	{
		p.addPropertyChangeListener( popupPositionListener);
	}
	
	/**
	@param popupMenu Pop up menu to display
	@param evt Event responsible for popup
	**/
	public static void displayPopupMenuWithinScreen(JPopupMenu popupMenu, MouseEvent evt)
	{
		// Works in screen coordinates to measure overflow, but show() takes coordinates relative
		// to the event's component. Example: screen width 1024, click at screen x 900, popup 200
		// wide: deltaX = 1024 - 900 - 200 = -76, so the menu opens 76 pixels left of the click.
		Point point = evt.getComponent().getLocationOnScreen();
		
		int screenX = point.x + evt.getX();
		int screenY = point.y + evt.getY();
		
		int menuX = evt.getX();
		int menuY = evt.getY();
		
		int deltaX = screenSize.width - screenX - popupMenu.getWidth();
		int deltaY = screenSize.height - screenY - popupMenu.getHeight();
		
		if(deltaX < 0)
			menuX += deltaX;
		else
			menuX = evt.getX();
		
		if(deltaY < 0)
			menuY += deltaY;
		else
			menuY = evt.getY();
		
		popupMenu.show( evt.getComponent(), menuX, menuY);
	}

	
	public static void addToolBarSeparator(JToolBar toolbar)
	{
		try
		{
			// The image is looked up from the root of the program's resources. If that
			// fails, no separator is added and no error is reported.
			JLabel separator = new JLabel( new ImageIcon( Util.class.getResource("/separator.gif")));
			separator.setAlignmentX(.5f);
			separator.setAlignmentY(.5f);
		
			toolbar.add(separator);
		}
		catch(Exception e) {}
	}
	
	/**
	Shows the button border while the mouse is over the button.
	@param button Button to enable rollover for
	**/
	public static void enableRollover(AbstractButton button)
	{
		button.addMouseListener(rolloverListener);
	}
	
	/**
	@param featureClass Feature class
	@return names of fields in a feature class that are not shape objects
	**/
	public static String[] getNonShapeFieldNames(FeatureClass featureClass)
	{
		return com.esri.mo.ui.cmn.Util.getNonShapeFieldNames(featureClass);
	}

	/**
	@param layer Layer to check
	@return whether the layer is an image layer or not
	**/
	public static boolean isImageLayer(Layer layer)
	{
		return layer instanceof ImageLayer;
	}
	
	/**
	@param layer Layer to check
	@return whether an image layer is hidden in the TOC or not
	**/
	public static boolean isImageLayerHidden(BaseImageLayer layer)
	{
		if(layer.getDataset() instanceof BaseImageFile)
		{
			BaseImageFile dataset = (BaseImageFile) layer.getDataset();
			
			// This holds the whole file name, and the extension is taken after its last dot. For
			// example, "scan.tif" gives "tif". A name with no dot, or ending in a dot, is never
			// hidden.
			String ext = new File(dataset.getPath()).getName();
			
			if ( ext.lastIndexOf('.') == -1 || ext.lastIndexOf('.') + 1 == ext.length())
			{
				return false;
			}
				
			if (BaseImageDirectory.isHidden( ext.substring( ext.lastIndexOf('.') + 1)))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	@param layer Layer to check
	@return whether layer is a sublayer of an ImageServerLayer
	**/
	public static boolean isImageServerSubLayer(Layer layer)
	{
		return layer.getParent() instanceof ImageServerLayer;
	}
	
	/**
	@param layer Layer to check
	@return whether layer is an instance of an <code>ImageServerLayer</code>
	**/
	public static boolean isImageServerLayer(Layer layer)
	{
		return layer instanceof ImageServerLayer;
	}
	
	/**
	@param layer Layer to check
	@return whether layer is an instance of a <code>FeatureLayer</code>
	**/
	public static boolean isFeatureLayer(Layer layer)
	{
		return layer instanceof FeatureLayer;
	}

	/**
	@param layer Layer to check
	@return whether layer is an instance of a <code>AEWeb</code> MapObjects Internet layer
	**/
	public static boolean isMOIMSLayer(Layer layer)
	{
		// first check to make sure it's a MapObjects IMS layer
		if(layer.getLayerSource() instanceof AEWeb && !(layer instanceof com.esri.mo.map.dpy.GroupLayer))
		{
			return true;
		}
		return false;
	}
	/**
	@param layer Layer to check
	@return whether layer is an <code>AEWeb</code> MapObjects Internet group layer
	**/
	public static boolean isMOIMSGroupLayer(Layer layer)
	{
		// first check to make sure it's a MapObjects IMS layer
		if(layer.getLayerSource() instanceof AEWeb && layer instanceof com.esri.mo.map.dpy.GroupLayer)
		{
			return true;
		}
		return false;
	}
	
	/**
	@param layer Layer to check
	@return whether layer is an <code>ArcViewIMS</code> layer
	**/
	public static boolean isAVIMSLayer(Layer layer)
	{
		// first check to make sure it's an ArcView IMS layer
		if(layer.getLayerSource() instanceof ArcViewIMS && !(layer instanceof com.esri.mo.map.dpy.GroupLayer))
		{
			return true;
		}
		return false;
	}
	/**
	@param layer Layer to check
	@return whether layer is an <code>ArcViewIMS</code> group layer
	**/
	public static boolean isAVIMSGroupLayer(Layer layer)
	{
		// first check to make sure it's an ArcView IMS layer
		if(layer.getLayerSource() instanceof ArcViewIMS && layer instanceof com.esri.mo.map.dpy.GroupLayer)
		{
			return true;
		}
		return false;
	}

	/**
	@param selectable Object that implements <code>Selectable</code> interface
	@param cursor Cursor to initialize selection correctly
	@return correctly initialized selection set for certain layers and objects
	**/
	public static SelectionSet getSelectionSetFromCursor(Selectable selectable, com.esri.mo.data.feat.Cursor cursor)
	{
		// Proxies of BaseFeatureClassProxy get a DataSelectionSet. Every other Selectable gets a
		// BaseSelectionSet.
		if(selectable instanceof com.esri.mo.map.img.BaseFeatureClassProxy)
		{
			return new DataSelectionSet(selectable, cursor);
		}
		else
		{
			return new BaseSelectionSet(selectable, cursor);  
		}
	}

	/**
	@param localeString String form of locale
	**/
	public static void setLocale(String localeString)
	{
		// Splits on spaces or underscores. For example, "en_US" gives language "en" and country
		// "US", and "en US WIN" also sets a variant. Any other token count leaves the default
		// locale unchanged. Exceptions are swallowed.
		StringTokenizer st = new StringTokenizer(localeString, " _", false);

		int numTokens = st.countTokens();

		try
		{
			if(numTokens == 1)
			{
				Locale.setDefault( new Locale(st.nextToken(), ""));
			}

			if(numTokens == 2)
			{
				Locale.setDefault( new Locale(st.nextToken(), st.nextToken()));
			}
			if(numTokens == 3)
			{
				Locale.setDefault( new Locale(st.nextToken(), st.nextToken(), st.nextToken()));
			}
		}
		catch(Exception e)
		{
		}
	}
	/**
	This method launches the web help based on the fields 
	WebBrowser and ArcIMSHelp of aimsdefaults.properties.
	Shows Dialogs if fields not present or wrong.
	@throws Exception Unable to launch ArcIMS help
	**/
	public static final void launchArcIMSWebHelp() throws Exception
	{
		// Reads the properties file from the user's home directory. A missing file, or any other
		// IOException, ends in the UnableToLaunch dialog, and browserPath may still be null there.
		String propertyPath = System.getProperty("user.home") + System.getProperty("file.separator") + "aimsdefaults.properties";
		String browserPath = null;

		try
		{
			Properties properties =	new Properties();
			FileInputStream fis = new FileInputStream(propertyPath);
			properties.load(fis);
			fis.close();
			String helpPath = properties.getProperty(arcIMSHelpKey);
			browserPath = properties.getProperty(webBrowserKey);

			boolean helpNotOK 	= ( helpPath == null ) || !(  new File( helpPath ).exists() );
			boolean browserNotOK  = ( browserPath== null ) || !(  new File( browserPath ).exists() );


			// The browser is checked before the help path, so when both are bad, only the browser
			// error is shown.
			if ( browserNotOK || (browserPath== null))
			{
				JOptionPane.showConfirmDialog(null,	com.esri.mo.util.Resource.getBundleText("IncorrectBrowserArcIMS"),
													com.esri.mo.util.Resource.getBundleText("ArcIMSHelpTitle"),
													JOptionPane.OK_CANCEL_OPTION,
													JOptionPane.ERROR_MESSAGE );
				return;
			}
			if (	helpNotOK || (helpPath == null))
			{
				JOptionPane.showConfirmDialog(null,	com.esri.mo.util.Resource.getBundleText("IncorrectHelpArcIMS"),
													com.esri.mo.util.Resource.getBundleText("ArcIMSHelpTitle"),
													JOptionPane.OK_CANCEL_OPTION,
													JOptionPane.ERROR_MESSAGE );
				return;
			}

			// quoted paths if needed
			String usesQuotes = properties.getProperty(usesQuotesKey);
			if ( usesQuotes != null && usesQuotes.equalsIgnoreCase( "true"))
			{
				// Only the help path is quoted, with a "file:" prefix. The browser path is passed
				// unquoted, and the command is the browser path, a space, then the help path.
				helpPath = "\"" +  "file:" + helpPath + "\"";
			}

			ProgramLauncher.runCommand( browserPath + " " + helpPath );
		}
		catch (IOException e)
		{
			JOptionPane.showConfirmDialog(null,	com.esri.mo.util.Resource.formatMessage1(	"UnableToLaunch",
																	browserPath),
												com.esri.mo.util.Resource.getBundleText("ArcIMSHelpTitle"),
												JOptionPane.OK_CANCEL_OPTION,
												JOptionPane.ERROR_MESSAGE );
		}
	}

	/**
	This method launches the web help based on the fields 
	WebBrowser and AEJavaHelp of aimsclient.properties.
	Shows Dialogs if fields not present or wrong and allows the user to correct the path.
	@throws Exception Unable to launch AEJ help
	**/
	public static final void launchAEJWebHelp() throws Exception
	{
		String propertyPath = System.getProperty( "user.home") + System.getProperty( "file.separator") + "aimsclient.properties";
		String browserPath = null;

		try
		{
			Properties properties = new Properties();
			FileInputStream fis = new FileInputStream( propertyPath );
			properties.load( fis );
			fis.close();
			String helpPath = properties.getProperty( aeJavaHelpKey );
			browserPath = properties.getProperty( webBrowserKey );

			boolean helpNotOK 		= ( helpPath == null )    || !(  new File( helpPath ).exists() );
			boolean browserNotOK 	= ( browserPath == null ) || !(  new File( browserPath ).exists() );

			if ( 	browserNotOK  || (browserPath == null) )
			{
				// Lets the user pick a browser, then rereads the file. After that, the browser
				// only has to be present as a key; it is not checked to exist on disk.
				new GNFileDialog( null, true, com.esri.mo.util.Resource.getBundleText( "AEJHelpTitle")).setVisible( true );

				properties = new Properties();
				fis        = new FileInputStream( new File(System.getProperty("user.home"),
																"aimsclient.properties"));

				properties.load( fis );
				fis.close();
				if ( properties.getProperty( webBrowserKey ) == null )
				{
					JOptionPane.showConfirmDialog(null,	com.esri.mo.util.Resource.getBundleText( "IncorrectBrowserAEJ"),
														com.esri.mo.util.Resource.getBundleText( "AEJHelpTitle"),
														JOptionPane.OK_CANCEL_OPTION,
														JOptionPane.ERROR_MESSAGE );
					return;
				}
				else
				{
					browserPath = properties.getProperty( webBrowserKey );
				}
			}

			if ( helpNotOK || (helpPath == null) )
			{
				JOptionPane.showConfirmDialog(null,	com.esri.mo.util.Resource.getBundleText( "IncorrectHelpAEJ"),
													com.esri.mo.util.Resource.getBundleText( "AEJHelpTitle"),
													JOptionPane.OK_CANCEL_OPTION,
													JOptionPane.ERROR_MESSAGE );
				return;
			}

			// paths with quotes if needed
			String usesQuotes = properties.getProperty( usesQuotesKey );
			if ( usesQuotes != null && usesQuotes.equalsIgnoreCase( "true" ) )
			{
				helpPath = "\"" + "file:" + helpPath + "\"";
			}

			ProgramLauncher.runCommand( browserPath + " " + helpPath );
		}
		catch ( IOException e )
		{
			JOptionPane.showConfirmDialog(null,	com.esri.mo.util.Resource.formatMessage1( "UnableToLaunch",
																browserPath),
											com.esri.mo.util.Resource.getBundleText( "AEJHelpTitle"),
											JOptionPane.OK_CANCEL_OPTION,
											JOptionPane.ERROR_MESSAGE );
		}
	}

	/**
		Adds the action listener "al" to all components contained in the "container"
		of the class "className".
	**/
	public static final void addActionListenerForComponent(	Container container,
															ActionListener  al,
															String className)
	{
		try
		{
			for(int i = 0; i < container.getComponentCount(); i++)
			{
				Component component = container.getComponent(i);

				 // The match uses the exact runtime class name, ignoring case, so subclasses do
				 // not match. Any matching component is cast to JComboBox. A ClassCastException is
				 // swallowed and stops the walk of that container only, because each recursive
				 // call has its own catch.
				 if(component.getClass().getName().equalsIgnoreCase(className))
				 {
					 ((JComboBox)component).addActionListener(al);
				 }

				if(component instanceof Container)
				{
					addActionListenerForComponent((Container) component, al, className);
				}
			}
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
		}
		catch(Exception e)
		{
		}
	} // addActionListenerForComponent(...)

 	/**
		@return whether app is running on windows or not
	**/
	public static final boolean isWindows()
	{
		String vm = System.getProperty("os.name");
		return (vm.toLowerCase().indexOf("win") >= 0);
	}

	/**
		On Windows with Java 1.4.0, 1.3.1_03 or 1.4.0_01, connects an action listener
		to every combo box in the container. When the action is performed, a dummy
		window briefly takes the focus before it is given back to the combo box.
	**/
	public static void addComboBoxesFix( Container container )
	{
		// The version string must equal one of these exactly. For example, "1.4.0_02" does not get
		// the listener.
		String [] compVMs = {"1.4.0", "1.3.1_03", "1.4.0_01"};
		String vm = System.getProperty("java.version");

		boolean fix = false;
		for(int i = 0; i < compVMs.length; i++)       // check for valid java vm
		{
			if(vm.equalsIgnoreCase( compVMs[i]))
			{
				fix = true;
				break;
			}
		}

		// fix for bug
		if(Util.isWindows() && fix)
		{
			addActionListenerForComponent(container, new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						if(! (ae.getSource() instanceof JComboBox))
						{
							return;
						}
						JComboBox combo = (JComboBox)ae.getSource();
						// Focus is moved to an off-screen frame and back, so the combo box
						// receives focus again. The frame is disposed in the same call.
						JFrame dummyWindow = new JFrame();
						dummyWindow.setLocation(-200, -200); // so that it's in no one's face
						dummyWindow.setVisible(true);
						dummyWindow.requestFocus();
						combo.requestFocus();         // restore focus to the combo box
						dummyWindow.dispose();
						dummyWindow.setVisible(false);
					} // actionPerformed(...)
				} // ActionListener(...)
			, "javax.swing.JComboBox");
		}
	} // addComboBoxesFix(...)

	private static class RolloverListener extends MouseAdapter
	{
		/**
		@param evt Mouse event to respond to
		**/
		public void mouseEntered(MouseEvent evt)
		{
			// Assumes it is only added to AbstractButton sources, because the cast is
			// unconditional.
			AbstractButton btn = (AbstractButton) evt.getSource();
			
			if(btn.isEnabled())
			{
				btn.setBorderPainted(true);
			}
		}
		
		/**
		@param evt Mouse event to respond to
		**/
		public void mouseExited(MouseEvent evt)
		{
			AbstractButton btn = (AbstractButton) evt.getSource();
			
			// A selected button keeps its border after the mouse leaves. A disabled button never
			// gains a border on entry.
			if (!btn.isSelected())
			{
				btn.setBorderPainted(false);
			}
		}
	}
	
	/**
	 * Listens for "ancestor" changes on a popup and moves it to the right of its invoker, aligned
	 * with the invoker's top. It uses the new parent's size as the popup size. Example: on a
	 * 1024-wide screen, an invoker at x=800 and 100 wide gives x=900. A 200-wide parent gives
	 * deltaX = 1024 - 900 - 200 = -76, so x becomes 824.
	 */
	private static class PopupLocationListener implements PropertyChangeListener
	{		
		/**
		@param evt Property Change Event to respond to
		**/
		public void propertyChange(PropertyChangeEvent evt)
		{
			if(! evt.getPropertyName().equals( "ancestor") )
			{
				return;
			}
			
			Component newParent = (Component) evt.getNewValue();
			
			// A null new value means the popup was removed from its parent, so there is nothing to
			// place.
			if ( newParent == null)
			{
				return;
			}
			
			Dimension frameSize  = newParent.getSize();
			
			JPopupMenu popup     = (JPopupMenu)evt.getSource();
			Component invoker    = popup.getInvoker();
			Point locationOnScreen = invoker.getLocationOnScreen();
			Dimension dropDownSize = invoker.getSize();
			
			int x = locationOnScreen.x + dropDownSize.width;
			int y = locationOnScreen.y;
			
			
			int deltaX = screenSize.width - x - frameSize.width;
			int deltaY = screenSize.height - y - frameSize.height;
			
			if(deltaX < 0)
			{
				x += deltaX;
			}
			if(deltaY < 0)
			{
				y += deltaY;
			}
			popup.setLocation( x, y);
		}			
	}
	
} // end class Util
