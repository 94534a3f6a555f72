/*
 * Builds, stores and switches on or off the Swing actions of a map viewer, keyed by command
 * strings. createAction works as a lazy factory: it looks a name up in the actions table, and if
 * the name is absent it picks a concrete action class through a long if-chain, registers it and
 * returns it. Enablement is staged. Each private stage method first calls the next less specific
 * tier, then overrides entries in actionStates. The chain runs empty map, no layer, map layer,
 * MOAV, image, image server group, ISS image, ISS feature, feature. restoreActionStates then
 * applies the result, and any registered action left unstaged is disabled. A second mechanism lets
 * the edit notes tool disable its dependent actions and later bring back only those that were
 * enabled before.
 */
package com.esri.cc.comp;

import com.esri.ae.Resource;
import com.esri.aims.viewer.ArcImsClientAction;
import com.esri.mo.map.dpy.BaseFeatureLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.Layerset;
import com.esri.mo.map.draw.SimpleRenderer;
import com.esri.mo.util.MessageCentre;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Each concrete action built here receives this instance in its constructor, so the actions reach
 * the shared Container through it.
 */
public class Actions
{

	/**
	 * These strings are the keys of the actions table and the arguments to getAction and
	 * createAction. Table lookups match exactly, but createAction picks its branch with
	 * equalsIgnoreCase. For example, createAction("zoomin") finds no "ZoomIn" entry, builds a
	 * ZoomInToolAction and stores it under "zoomin".
	 */
	public static final String GEONETWORK_ACTION = "GeoNetwork";
	public static final String NEW_FRAME_ACTION = "NewFrame";
	public static final String OPEN_ACTION = "OpenProject";
	public static final String SAVE_ACTION = "SaveProject";
	public static final String SAVE_AS_ACTION = "SaveAsProject";
	public static final String CLOSE_ACTION = "CloseProject";
	public static final String PRINT_ACTION = "Print";
	public static final String EXIT_ACTION = "Exit";
	public static final String COPY_MAP_IMAGE_TO_CLIPBOARD_ACTION =
		"CopyToClipboard";
	public static final String COPY_MAP_IMAGE_TO_FILE_ACTION = "CopyToFile";
	public static final String CLEAR_FEATURE_SERVER_CACHE_ACTION =
		"ClearFeatureCache";

	public static final String DISPLAY_OVERVIEW_MAP_ACTION = "OverviewMap";
	public static final String RESET_TOOLBAR_ACTION = "ResetToolbar";
	public static final String TOGGLE_LEGEND_ACTION = "ToggleLegend";
	public static final String DISPLAY_SCALEBAR_ACTION = "ScaleBar";
	public static final String MAPDISPLAY_PROPERTIES_ACTION =
		"MapProperties";

	public static final String ADD_LAYER_ACTION = "AddLayers";
	public static final String REMOVE_LAYER_ACTION = "RemoveLayer";
	public static final String ZOOM_TO_LAYER_ACTION = "ZoomToLayer";
	public static final String USE_IN_OVERVIEWMAP_ACTION =
		"UseInOverviewMap";
	public static final String LAYER_PROPERTIES_ACTION = "LayerProperties";
	public static final String CLEAR_LAYER_CLASSIFICATION_ACTION =
		"ClearLayerClassification";
	public static final String DISPLAY_LAYER_CLASSIFICATION_ACTION =
		"DisplayLayerClassification";
	public static final String CLEAR_SELECTION_ACTION = "ClearSelection";
	public static final String MOVE_LAYER_TO_TOP_ACTION = "MoveLayerToTop";
	public static final String MOVE_LAYER_TO_BOTTOM_ACTION =
		"MoveLayerToBottom";
	public static final String MOVE_LAYER_UP_ACTION = "MoveLayerUp";
	public static final String MOVE_LAYER_DOWN_ACTION = "MoveLayerDown";
	public static final String SET_MIN_SCALE_FACTOR_ACTION = "SetMinScale";
	public static final String SET_MAX_SCALE_FACTOR_ACTION = "SetMaxScale";
	public static final String REMOVE_SCALE_FACTORS_ACTION = "RemoveScales";

	public static final String MEASURE_ACTION = "Measure";
	public static final String MEASURE_FEET_ACTION = "MeasureFeet";
	public static final String MEASURE_MILES_ACTION = "MeasureMiles";
	public static final String MEASURE_METERS_ACTION = "MeasureMeters";
	public static final String MEASURE_KILOMETERS_ACTION = "MeasureKilometers";
	public static final String MEASURE_CLEAR_TOTAL_ACTION =
		"MeasureClearTotal";

	public static final String FULL_EXTENT_ACTION = "ZoomToFullExtent";
	public static final String GO_BACK_TO_EXTENT_ACTION = "GoBackToExtent";
	public static final String GO_FORWARD_TO_EXTENT_ACTION =
		"GoForwardToExtent";
	public static final String ZOOM_IN_ACTION = "ZoomIn";
	public static final String ZOOM_OUT_ACTION = "ZoomOut";
	public static final String PAN_ACTION = "Pan";
	public static final String DIRECTION_ACTION = "PanOneDirection";
	public static final String PAN_NORTH_ACTION = "PanNorth";
	public static final String PAN_SOUTH_ACTION = "PanSouth";
	public static final String PAN_EAST_ACTION = "PanEast";
	public static final String PAN_WEST_ACTION = "PanWest";

	public static final String GEOCODING_ACTION = "Geocode";
	public static final String IDENTIFY_ACTION = "Identify";
	public static final String STORED_QUERY_ACTION = "StoredQuery";
	public static final String FIND_ACTION = "Find";
	public static final String QUERY_BUILDER_ACTION = "QueryBuilder";
	public static final String SELECT_TOOL_ACTION = "Select";
	public static final String SELECT_TOOL_ENVELOPE_ACTION =
		"SelectRectangle";
	public static final String SELECT_TOOL_CIRCLE_ACTION = "SelectCircle";
	public static final String SELECT_TOOL_LINE_ACTION = "SelectLine";
	public static final String SELECT_TOOL_POLYGON_ACTION = "SelectPolygon";
	public static final String ATTRIBUTES_ACTION = "Attributes";
	public static final String CANCEL_ACTION = "CancelRetrievals";
	public static final String ZIP_AND_SHIP_ACTION = "ZipAndShip";
	public static final String MAPTIPS_ACTION = "MapTips";

	public static final String EDITNOTES_TOOL_ACTION = "EditNotes";
	public static final String MAPNOTES_TOOL_ACTION = "MapNotes";

	public static final String HELP_CONTENTS_ACTION = "Help";
	public static final String ABOUT_ACTION = "HelpAbout";
	public static final String MESSAGE_ACTION = "ShowMessages";

	public static final String MAP_UNITS_DECIMAL_DEGREES_ACTION =
		"MapUnitsDecimalDegrees";
	public static final String MAP_UNITS_FEET_ACTION = "MapUnitsFeet";
	public static final String MAP_UNITS_METERS_ACTION = "MapUnitsMeters";

	public static final String SCALE_UNITS_MILES_ACTION = "ScaleUnitsMiles";
	public static final String SCALE_UNITS_FEET_ACTION = "ScaleUnitsFeet";
	public static final String SCALE_UNITS_METERS_ACTION = "ScaleUnitsMeters";
	public static final String SCALE_UNITS_KILOMETERS_ACTION =
		"ScaleUnitsKilometers";

	public static final String SCREEN_UNITS_CENTIMETERS_ACTION =
		"ScreenUnitsCentimeters";
	public static final String SCREEN_UNITS_INCHES_ACTION = "ScreenUnitsInches";

	public static final String EDITNOTES_TOOL_SELECT_FEATURES_ACTION =
		"EditNotesToolSelectFeatures";
	public static final String EDITNOTES_TOOL_ADD_FEATURES_ACTION =
		"EditNotesToolAddFeatures";
	public static final String EDITNOTES_TOOL_MODIFY_FEATURES_ACTION =
		"EditNotesToolModifyFeatures";

	public static final String EDITNOTES_TOOL_DELETE_FEATURES_ACTION =
		"EditNotesToolDeleteFeatures";
	public static final String EDITNOTES_TOOL_MODIFY_ATTRIBUTES_ACTION =
		"EditNotesToolModifyAttributes";
	public static final String EDITNOTES_TOOL_SUBMIT_ACTION =
		"EditNotesToolSubmit";
	public static final String EDITNOTES_TOOL_STOP_ACTION =
		"EditNotesToolStop";
	public static final String EDITNOTES_TOOL_UNDO_ACTION =
		"EditNotesToolUndo";
	public static final String EDITNOTES_TOOL_REDO_ACTION =
		"EditNotesToolRedo";
	public static final String EDITNOTES_TOOL_CLEAR_SELECTION_ACTION =
		"EditNotesToolClearSelection";
	public static final String EDITNOTES_SELECT_TOOL_ENVELOPE_ACTION =
		"EditNotesSelectRectangle";
	public static final String EDITNOTES_SELECT_TOOL_CIRCLE_ACTION =
		"EditNotesSelectCircle";
	public static final String EDITNOTES_SELECT_TOOL_LINE_ACTION =
		"EditNotesSelectLine";
	public static final String EDITNOTES_SELECT_TOOL_POLYGON_ACTION =
		"EditnotesSelectPolygon";
	public static final String BUFFER_TOOL_ACTION = "Buffer";
	/**
	 * Used like the other command names, both as a staging key and as a createAction branch.
	 */
	public static final String VIEWER_ELEMENTS_ACTIONS = "ViewerElements";
	public static final String AUTHOR_SCALEBAR_PROPERTIES_ACTION =
		"AuthorScaleBarProperties";

	/**
	 * Maps each command name to its Action. addAction and createAction fill it, and deleteAction
	 * empties entries. restoreActionStates walks it to decide what every registered action shows.
	 */
	private Hashtable actions = new Hashtable();
	/**
	 * Scratch map from command name to Boolean, filled by the stage methods. Each public
	 * set...Enabled method clears it first, and restoreActionStates clears it again after applying
	 * it.
	 */
	private Hashtable actionStates = new Hashtable();
	/**
	 * Custom actions kept apart from the command table, keyed by each action's Action.NAME value.
	 */
	private Hashtable customActions = new Hashtable(5);
	/**
	 * Created on first need. It holds the dependents that were already disabled when the edit
	 * notes tool disabled them, so that re-enabling can turn them back off.
	 */
	private Vector deferredActions;
	/**
	 * Becomes true once updateEditNotesDependentActions has disabled the dependents. While it is
	 * false, an enable request for them does nothing.
	 */
	private boolean pendingEnable = false;
	/**
	 * nextId pre-increments, so the first id it returns is 1001.
	 */
	private int idCounter = 1000;
	/**
	 * Package-visible so that nested actions such as EditNotesAction can read it directly through
	 * their Actions reference.
	 */
	Container container;
	JPopupMenu popupMenu = null;
	JPopupMenu scaleBarPopupMenu = null;
	JMenu menu = null;

	/**
	 * Only stores the container. No action exists until one of the construct methods runs,
	 * createAction is reached through getAction(name, true), or a caller adds one with addAction.
	 */
	public Actions(Container container)
	{
		this.container = container;

	}

	public Container getContainer()
	{
		return container;
	}

	/**
	 * Hashtable.put replaces any earlier custom action with the same name, and it throws
	 * NullPointerException if the action has no NAME value.
	 */
	public void addCustomAction(Action action)
	{
		customActions.put(action.getValue(Action.NAME), action);
	}

	public Enumeration getCustomActions()
	{
		return customActions.elements();
	}

	/**
	 * The stored value is cast to ArcImsClientAction, so a custom action of another type found
	 * under this name throws ClassCastException. An unknown name gives null.
	 */
	public ArcImsClientAction getCustomAction(String actionName)
	{
		if (customActions == null)
		{
			return null;
		}
		return (ArcImsClientAction) customActions.get(actionName);
	}

	/**
	 * Pre-increment: with idCounter at 1000 the call returns 1001 and leaves 1001 stored.
	 */
	private int nextId()
	{
		return ++idCounter;
	}

	/**
	 * Unlike Hashtable.put, this refuses to overwrite a registered name. A second action under an
	 * existing command throws DuplicateActionException and the first one stays.
	 */
	public void addAction(Action action, String actionName) throws
			DuplicateActionException
	{
		if (getAction(actionName) != null)
		{
			throw new DuplicateActionException();
		}
		actions.put(actionName, action);
	}

	/**
	 * Returns the removed action, or null if the name was not registered. Later enable and disable
	 * calls for that name are then silently ignored.
	 */
	public Action deleteAction(String actionName)
	{
		return (Action) actions.remove(actionName);
	}

	public boolean actionExists(String actionName)
	{
		return actions.containsKey(actionName);
	}

	/*
	 * @return Action by action command
	 */
	public Action getAction(String actionName)
	{

		return (Action) actions.get(actionName);
	}

	/*
	 * @return Action by action command and construct if necessary
	 */
	public Action getAction(String actionName, boolean create)
	{
		// Exact-case lookup. When the name is absent and create is true, createAction both builds
		// the action and registers it, so a second call returns the same instance.
		Action action = (Action) actions.get(actionName);
		if (action == null && create)
		{
			action = createAction(actionName);
		}
		return action;
	}

	/**
	 * Unknown or never-constructed names are ignored. This is why stage tables and dependent lists
	 * can name actions that a given configuration never builds.
	 */
	public void setActionEnabled(String actionName, boolean enable)
	{
		Action action = getAction(actionName);
		if (action != null)
		{
			action.setEnabled(enable);
		}
	}

	/*
	 * Returns the status of this actionName.
	 * @param actionName
	 * @return boolean
	 */
	public boolean isActionEnabled(String actionName)
	{
		// Reports false both for a disabled action and for a name with no registered action.
		Action action = getAction(actionName);
		if (action != null)
		{
			return action.isEnabled();
		}
		return false;
	}

	private boolean hasNoSavedState(Object key)
	{
		if (actionStates.get(key) == null)
		{
			return true;
		}
		return false;
	}

	// apply the staged states; actions without a staged state are disabled
	private void restoreActionStates()
	{
		// Keys are cast to String, which holds because addAction only stores String keys.
		Enumeration keys = actions.keys();
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			Action action = (Action) actions.get(key);
			if (action != null)
			{
				if (hasNoSavedState(key))
				{
					setActionEnabled((String) key, false);
				}
				else
				{
					setActionEnabled( (String) key,
									 ( (Boolean) actionStates.get(key)).
									 booleanValue());
				}
			}
		}
		// Clearing here keeps one staging from leaking into the next call, in addition to the
		// clear at the start of each public setter.
		actionStates.clear();
	}

	/**
	 * Base tier. It holds the actions that stay usable with no map content: project open and exit,
	 * view toggles, unit choices, add layers, help and viewer elements.
	 */
	private void stageEmptyMapActions(boolean enable)
	{
		actionStates.put(Actions.AUTHOR_SCALEBAR_PROPERTIES_ACTION,
						 new Boolean(enable));
		actionStates.put(GEONETWORK_ACTION, new Boolean(enable));
		actionStates.put(NEW_FRAME_ACTION, new Boolean(enable));
		actionStates.put(OPEN_ACTION, new Boolean(enable));
		actionStates.put(PRINT_ACTION, new Boolean(enable));
		actionStates.put(EXIT_ACTION, new Boolean(enable));
		actionStates.put(RESET_TOOLBAR_ACTION, new Boolean(enable));
		actionStates.put(CLEAR_FEATURE_SERVER_CACHE_ACTION, new Boolean(enable));
		actionStates.put(TOGGLE_LEGEND_ACTION, new Boolean(enable));
		actionStates.put(DISPLAY_OVERVIEW_MAP_ACTION, new Boolean(enable));
		actionStates.put(DISPLAY_SCALEBAR_ACTION, new Boolean(enable));
		actionStates.put(MAP_UNITS_DECIMAL_DEGREES_ACTION, new Boolean(enable));
		actionStates.put(MAP_UNITS_FEET_ACTION, new Boolean(enable));
		actionStates.put(MAP_UNITS_METERS_ACTION, new Boolean(enable));
		actionStates.put(SCALE_UNITS_FEET_ACTION, new Boolean(enable));
		actionStates.put(SCALE_UNITS_KILOMETERS_ACTION, new Boolean(enable));
		actionStates.put(SCALE_UNITS_METERS_ACTION, new Boolean(enable));
		actionStates.put(SCALE_UNITS_MILES_ACTION, new Boolean(enable));
		actionStates.put(SCREEN_UNITS_CENTIMETERS_ACTION, new Boolean(enable));
		actionStates.put(SCREEN_UNITS_INCHES_ACTION, new Boolean(enable));
		actionStates.put(ADD_LAYER_ACTION, new Boolean(enable));

		actionStates.put(HELP_CONTENTS_ACTION, new Boolean(enable));
		actionStates.put(MESSAGE_ACTION, new Boolean(enable));
		actionStates.put(ABOUT_ACTION, new Boolean(enable));
		actionStates.put(MAPDISPLAY_PROPERTIES_ACTION, new Boolean(enable));
		actionStates.put(VIEWER_ELEMENTS_ACTIONS, new Boolean(enable));
	}

	/**
	 * The earlier clear drops any partly filled staging before the base tier is written.
	 * restoreActionStates then disables every action outside the 26 staged here, whatever enable
	 * is.
	 */
	public synchronized void setEmptyMapActionsEnabled(boolean enable)
	{
		actionStates.clear();
		stageEmptyMapActions(enable);
		restoreActionStates();
	}

	/**
	 * Second tier. It adds project save and close, image copy, navigation, measuring and clear
	 * selection on top of the base tier.
	 */
	private void stageNoLayerSelectedActions(boolean enable)
	{
		stageEmptyMapActions(enable);
		actionStates.put(SAVE_ACTION, new Boolean(enable));
		actionStates.put(SAVE_AS_ACTION, new Boolean(enable));
		actionStates.put(CLOSE_ACTION, new Boolean(enable));
		actionStates.put(COPY_MAP_IMAGE_TO_FILE_ACTION, new Boolean(enable));
		actionStates.put(COPY_MAP_IMAGE_TO_CLIPBOARD_ACTION, new Boolean(enable));

		actionStates.put(FULL_EXTENT_ACTION, new Boolean(enable));
		actionStates.put(ZOOM_IN_ACTION, new Boolean(enable));
		actionStates.put(ZOOM_OUT_ACTION, new Boolean(enable));
		actionStates.put(PAN_ACTION, new Boolean(enable));
		actionStates.put(DIRECTION_ACTION, new Boolean(enable));

		actionStates.put(MEASURE_ACTION, new Boolean(enable));
		actionStates.put(MEASURE_FEET_ACTION, new Boolean(enable));
		actionStates.put(MEASURE_KILOMETERS_ACTION, new Boolean(enable));
		actionStates.put(MEASURE_METERS_ACTION, new Boolean(enable));
		actionStates.put(MEASURE_MILES_ACTION, new Boolean(enable));
		actionStates.put(MEASURE_CLEAR_TOTAL_ACTION, new Boolean(enable));
		actionStates.put(CLEAR_SELECTION_ACTION, new Boolean(enable));

		// MapTips keeps its current state regardless of enable, because it is staged with the
		// value it already has. Without this entry restoreActionStates would disable it.
		if (getAction(MAPTIPS_ACTION) != null)
		{
			if (getAction(MAPTIPS_ACTION).isEnabled())
			{
				actionStates.put(MAPTIPS_ACTION, new Boolean(true));
			}
			else {
				actionStates.put(MAPTIPS_ACTION, new Boolean(false));
			}
		}
		// Needs a map on the container. getLayer is asked for each feature layer name in turn.
		String[] names = container.getMap().getAllFeatureLayerNames();
		int num = names.length;
		// FIND is staged only for the first feature layer that is neither an AV nor an MO IMS
		// layer. For names ["a","b"] where only "a" is an IMS layer, "a" is skipped, "b" stages
		// FIND and the loop ends. With no such layer FIND stays unstaged, and restore disables it.
		for (int i = 0; i < num; i++)
		{
			Layer layer = container.getMap().getLayer(names[i]);
			if ( (Util.isAVIMSLayer(layer) || Util.isMOIMSLayer(layer)))
			{
				continue;
			}
			actionStates.put(FIND_ACTION, new Boolean(enable));
			break;
		}

		// MapNotes enabled even with no layers
		actionStates.put(MAPNOTES_TOOL_ACTION, new Boolean(true));
	}

	public void setNoLayerSelectedActionsEnabled(boolean enable)
	{
		actionStates.clear();
		stageNoLayerSelectedActions(enable);
		restoreActionStates();
	}

	/**
	 * Third tier. It adds removal, zoom-to-layer and layer reordering on top of the no-layer tier.
	 */
	private void stageMapLayerSelectedActions(boolean enable)
	{
		stageNoLayerSelectedActions(enable);
		actionStates.put(REMOVE_LAYER_ACTION, new Boolean(enable));
		actionStates.put(ZOOM_TO_LAYER_ACTION, new Boolean(enable));
		actionStates.put(MOVE_LAYER_DOWN_ACTION, new Boolean(enable));
		actionStates.put(MOVE_LAYER_TO_BOTTOM_ACTION, new Boolean(enable));
		actionStates.put(MOVE_LAYER_TO_TOP_ACTION, new Boolean(enable));
		actionStates.put(MOVE_LAYER_UP_ACTION, new Boolean(enable));

		// Back and forward extent keep the navigation state rather than following enable. If back
		// is enabled it stays on and forward is forced off, even when forward was also enabled.
		// Otherwise forward keeps its state. Both actions must already exist, or isEnabled is
		// called on null.
		if (getAction(GO_BACK_TO_EXTENT_ACTION).isEnabled())
		{
			actionStates.put(GO_BACK_TO_EXTENT_ACTION, new Boolean(true));
			actionStates.put(GO_FORWARD_TO_EXTENT_ACTION, new Boolean(false));
		}
		else if (getAction(GO_FORWARD_TO_EXTENT_ACTION).isEnabled())
		{
			actionStates.put(GO_BACK_TO_EXTENT_ACTION, new Boolean(false));
			actionStates.put(GO_FORWARD_TO_EXTENT_ACTION, new Boolean(true));
		}
		else
		{
			actionStates.put(GO_BACK_TO_EXTENT_ACTION, new Boolean(false));
			actionStates.put(GO_FORWARD_TO_EXTENT_ACTION, new Boolean(false));
		}

		actionStates.put(DISPLAY_LAYER_CLASSIFICATION_ACTION,
						 new Boolean(enable));

		//add stored query to list..
		if (container.getContainerMode() == Container.AUTHOR_MODE)
		{
			actionStates.put(STORED_QUERY_ACTION, new Boolean(enable));
			// In author mode geocoding is staged only when the "GeocodingSupport" bundle text
			// equals "Y", ignoring case. In other modes geocoding stays unstaged and is disabled.
			String addMatchSupported = Resource.getBundleText(
				"GeocodingSupport");
			if (addMatchSupported.equalsIgnoreCase("Y"))
			{
				actionStates.put(GEOCODING_ACTION, new Boolean(enable));
			}
		}
	}

	// reset only the map layer selected actions
	public void setMapLayerSelectedActionsEnabled(final boolean enable)
	{
		actionStates.clear();
		stageMapLayerSelectedActions(enable);
		restoreActionStates();
	}

	/**
	 * Same as the map layer tier plus layer properties. It has no private stage method, so no
	 * other tier builds on it.
	 */
	public void setMOAVGroupLayerSelectedActionsEnabled(final boolean enable)
	{
		actionStates.clear();
		stageMapLayerSelectedActions(enable);
		actionStates.put(LAYER_PROPERTIES_ACTION, new Boolean(enable));
		restoreActionStates();
	}

	/**
	 * Fourth tier. Layer properties is forced off whatever enable is, and identify follows enable.
	 */
	private void stageMOAVLayerSelectedActions(boolean enable)
	{
		stageMapLayerSelectedActions(enable);
		actionStates.put(LAYER_PROPERTIES_ACTION, new Boolean(false));

		actionStates.put(IDENTIFY_ACTION, new Boolean(enable));
		// Removal and reordering are forced off only when enabling. When disabling, the map layer
		// tier has already staged them false.
		if (enable)
		{
			actionStates.put(REMOVE_LAYER_ACTION, new Boolean(false));
			actionStates.put(MOVE_LAYER_DOWN_ACTION, new Boolean(false));
			actionStates.put(MOVE_LAYER_TO_BOTTOM_ACTION, new Boolean(false));
			actionStates.put(MOVE_LAYER_TO_TOP_ACTION, new Boolean(false));
			actionStates.put(MOVE_LAYER_UP_ACTION, new Boolean(false));
		}
	}

	public void setMOAVLayerSelectedActionsEnabled(final boolean enable)
	{
		actionStates.clear();

		stageMOAVLayerSelectedActions(enable);
		restoreActionStates();
	}

	/**
	 * Fifth tier. It starts from the MOAV tier, then turns layer properties, overview map use,
	 * scale factors, removal and reordering back to enable.
	 */
	private void stageImageLayerActions(boolean enable)
	{
		stageMOAVLayerSelectedActions(enable);
		actionStates.put(LAYER_PROPERTIES_ACTION, new Boolean(enable));
		actionStates.put(USE_IN_OVERVIEWMAP_ACTION, new Boolean(enable));
		actionStates.put(SET_MAX_SCALE_FACTOR_ACTION, new Boolean(enable));
		actionStates.put(SET_MIN_SCALE_FACTOR_ACTION, new Boolean(enable));
		actionStates.put(REMOVE_SCALE_FACTORS_ACTION, new Boolean(enable));
		actionStates.put(REMOVE_LAYER_ACTION, new Boolean(enable));
		actionStates.put(MOVE_LAYER_DOWN_ACTION, new Boolean(enable));
		actionStates.put(MOVE_LAYER_TO_BOTTOM_ACTION, new Boolean(enable));
		actionStates.put(MOVE_LAYER_TO_TOP_ACTION, new Boolean(enable));
		actionStates.put(MOVE_LAYER_UP_ACTION, new Boolean(enable));
		// When enabling, identify and geocoding are overridden to false for image layers. When
		// disabling, the lower tiers already stage them false or leave them unstaged.
		if (enable)
		{
			actionStates.put(IDENTIFY_ACTION, new Boolean(false));
			actionStates.put(GEOCODING_ACTION, new Boolean(false));
		}
	}

	// reset image layer-related actions
	public void setImageLayerSelectedActionsEnabled(final boolean enable)
	{
		actionStates.clear();
		stageImageLayerActions(enable);
		restoreActionStates();
	}

	/**
	 * Sixth tier. Layer properties is already staged with enable by the image tier. FIND is set to
	 * enable here, overriding the feature-layer scan of the no-layer tier.
	 */
	private void stageImageServerGroupActions(boolean enable)
	{
		stageImageLayerActions(enable);
		actionStates.put(LAYER_PROPERTIES_ACTION, new Boolean(enable));
		actionStates.put(FIND_ACTION, new Boolean(enable));

	}

	public void setImageServerGroupSelectedActionsEnabled(final boolean enable)
	{
		actionStates.clear();
		stageImageServerGroupActions(enable);
		restoreActionStates();
	}

	private void stageISSImageLayerActions(boolean enable)
	{

	 // Seventh tier. It starts from the image server group tier and then narrows it.
	 stageImageServerGroupActions(enable);
		// Layer properties is forced off whatever enable is.
		actionStates.put(LAYER_PROPERTIES_ACTION, new Boolean(false));
		// When enabling, overview map use and the three scale-factor actions are turned off again.
		// When disabling, the image tier already staged them false.
		if (enable)
		{
			actionStates.put(USE_IN_OVERVIEWMAP_ACTION, new Boolean(false));
			actionStates.put(SET_MAX_SCALE_FACTOR_ACTION, new Boolean(false));
			actionStates.put(SET_MIN_SCALE_FACTOR_ACTION, new Boolean(false));
			actionStates.put(REMOVE_SCALE_FACTORS_ACTION, new Boolean(false));
		}

	}

	public void setISSImageLayerActionsEnabled(final boolean enable)
	{
		actionStates.clear();
		stageISSImageLayerActions(enable);
		restoreActionStates();
	}

	private void stageISSFeatureLayerActions(boolean enable)
	{
		// Eighth tier. It inherits the ISS image settings and adds identify, query builder and the
		// select menu.
		stageISSImageLayerActions(enable);
		actionStates.put(LAYER_PROPERTIES_ACTION, new Boolean(false));
		actionStates.put(IDENTIFY_ACTION, new Boolean(enable));
		actionStates.put(QUERY_BUILDER_ACTION, new Boolean(enable));
		actionStates.put(SELECT_TOOL_ACTION, new Boolean(enable));

		// This applies at once to the four shape actions through setActionEnabled rather than
		// through actionStates, before restoreActionStates runs.
		setSelectToolActionsEnabled(enable);

		//add stored query to list..
		if (container.getContainerMode() == Container.AUTHOR_MODE)
		{
			// In author mode stored query is staged with enable; in other modes it is staged by
			// the map layer tier.
			actionStates.put(STORED_QUERY_ACTION, new Boolean(enable));
		}

	}

	public void setISSFeatureLayerActionsEnabled(final boolean enable)
	{
		actionStates.clear();
		stageISSFeatureLayerActions(enable);
		restoreActionStates();
	}

	/**
	 * Top tier. On top of the ISS feature tier it turns layer properties, overview map use, scale
	 * factors, clear classification and edit notes back to enable.
	 */
	private void stageFeatureLayerActions(boolean enable)
	{
		stageISSFeatureLayerActions(enable);
		actionStates.put(LAYER_PROPERTIES_ACTION, new Boolean(enable));
		actionStates.put(USE_IN_OVERVIEWMAP_ACTION, new Boolean(enable));
		actionStates.put(SET_MAX_SCALE_FACTOR_ACTION, new Boolean(enable));
		actionStates.put(SET_MIN_SCALE_FACTOR_ACTION, new Boolean(enable));
		actionStates.put(REMOVE_SCALE_FACTORS_ACTION, new Boolean(enable));
		actionStates.put(CLEAR_LAYER_CLASSIFICATION_ACTION, new Boolean(enable));
		actionStates.put(EDITNOTES_TOOL_ACTION, new Boolean(enable));

		// In author mode geocoding follows enable here without the "GeocodingSupport" check that
		// the map layer tier applies.
		if (container.getContainerMode() == Container.AUTHOR_MODE)
		{
			actionStates.put(GEOCODING_ACTION, new Boolean(enable));
		}
	}

	public void setFeatureLayerActionsEnabled(final boolean enable)
	{
		actionStates.clear();
		stageFeatureLayerActions(enable);
		restoreActionStates();
	}

	/**
	 * Sets the four selection shape actions directly, without staging. Shapes that were never
	 * constructed are skipped.
	 */
	public void setSelectToolActionsEnabled(boolean enable)
	{
		setActionEnabled(SELECT_TOOL_ENVELOPE_ACTION, enable);
		setActionEnabled(SELECT_TOOL_CIRCLE_ACTION, enable);
		setActionEnabled(SELECT_TOOL_LINE_ACTION, enable);
		setActionEnabled(SELECT_TOOL_POLYGON_ACTION, enable);
	}

	/**
	 * When isSimple is false, add features and modify attributes keep whatever state they had. The
	 * last step gives the dependent actions the opposite of enable, so starting the tool (true)
	 * disables them and stopping it (false) re-enables them.
	 */
	public void setEditNotesToolActionsEnabled(boolean enable, boolean isSimple)
	{
		// add features and modify attributes only change when isSimple is set
		setActionEnabled(EDITNOTES_TOOL_SELECT_FEATURES_ACTION, enable);
		if (isSimple)
		{
			setActionEnabled(EDITNOTES_TOOL_ADD_FEATURES_ACTION, enable);
		}
		setActionEnabled(EDITNOTES_TOOL_MODIFY_FEATURES_ACTION, enable);
		setActionEnabled(EDITNOTES_TOOL_DELETE_FEATURES_ACTION, enable);
		if (isSimple)
		{
			setActionEnabled(EDITNOTES_TOOL_MODIFY_ATTRIBUTES_ACTION,
							 enable);
		}
		setActionEnabled(EDITNOTES_TOOL_SUBMIT_ACTION, enable);
		setActionEnabled(EDITNOTES_TOOL_STOP_ACTION, enable);
		setActionEnabled(EDITNOTES_TOOL_UNDO_ACTION, enable);
		setActionEnabled(EDITNOTES_TOOL_REDO_ACTION, enable);

		updateEditNotesDependentActions(!enable);
	}

	/**
	 * Only the dependents change: enable true disables them, false brings them back.
	 */
	public void setMapNotesToolActionsEnabled(boolean enable)
	{
		updateEditNotesDependentActions(!enable);
	}

	/*
	 *   Defer these actions while editnotestool is running
	 *
	 */
	private void updateEditNotesDependentActions(boolean enable)
	{
		if (!enable)
		{
			deferActionIfDisabled(EDITNOTES_TOOL_ACTION);
			deferActionIfDisabled(MAPNOTES_TOOL_ACTION);
			deferActionIfDisabled(IDENTIFY_ACTION);
			deferActionIfDisabled(STORED_QUERY_ACTION);
			deferActionIfDisabled(FIND_ACTION);
			deferActionIfDisabled(QUERY_BUILDER_ACTION);
			deferActionIfDisabled(GEOCODING_ACTION);
			deferActionIfDisabled(SELECT_TOOL_ACTION);
			deferActionIfDisabled(ATTRIBUTES_ACTION);
			deferActionIfDisabled(ADD_LAYER_ACTION);
			deferActionIfDisabled(OPEN_ACTION);
			deferActionIfDisabled(CLOSE_ACTION);
			deferActionIfDisabled(MEASURE_ACTION);
			deferActionIfDisabled(CLEAR_SELECTION_ACTION);
			deferActionIfDisabled(LAYER_PROPERTIES_ACTION);
			deferActionIfDisabled(BUFFER_TOOL_ACTION);
		}
		else if (pendingEnable == false)
		{
			return;
		}
		setActionEnabled(EDITNOTES_TOOL_ACTION, enable);
		setActionEnabled(MAPNOTES_TOOL_ACTION, enable);
		setActionEnabled(IDENTIFY_ACTION, enable);
		setActionEnabled(STORED_QUERY_ACTION, enable);
		setActionEnabled(FIND_ACTION, enable);
		setActionEnabled(QUERY_BUILDER_ACTION, enable);
		setActionEnabled(GEOCODING_ACTION, enable);
		setActionEnabled(SELECT_TOOL_ACTION, enable);
		setActionEnabled(ATTRIBUTES_ACTION, enable);
		setActionEnabled(ADD_LAYER_ACTION, enable);
		setActionEnabled(OPEN_ACTION, enable);
		setActionEnabled(CLOSE_ACTION, enable);
		setActionEnabled(MEASURE_ACTION, enable);
		setActionEnabled(CLEAR_SELECTION_ACTION, enable);
		setActionEnabled(LAYER_PROPERTIES_ACTION, enable);
		setActionEnabled(BUFFER_TOOL_ACTION, enable);
		// After a disable the deferred list must stay intact until the matching enable, so the
		// method returns here with pendingEnable set.
		if (enable == false)
		{
			pendingEnable = true;
			return;
		}
		//
		//  Actions that were already disabled before deferring stay disabled.
		//
		if (deferredActions == null)
		{
			return;
		}
		// Actions that were already disabled before the deferral are disabled again after the
		// blanket enable. This keeps the tool from switching on actions that the layer staging had
		// left off.
		for (int i = 0; i < deferredActions.size(); i++)
		{
			Action deferred = (Action) deferredActions.elementAt(i);
			deferred.setEnabled(false);
		}
		deferredActions.removeAllElements();
		pendingEnable = false;
	}

	/**
	 * Unknown names and enabled actions are not recorded. The Vector is created on the first
	 * disabled action found.
	 */
	private void deferActionIfDisabled(String whichAction)
	{
		Action action = getAction(whichAction);
		if (action != null && action.isEnabled() == false)
		{
			if (deferredActions == null)
			{
				deferredActions = new Vector();
			}
			deferredActions.addElement(action);
		}

	}

	/**
	 * Walks the parent chain up from the container to its Frame and repaints that whole frame. The
	 * container must sit inside a Frame: otherwise getParent reaches null and the loop
	 * dereferences it.
	 */
	final void repaintFrame()
	{
		Component c = container;
		for (; ! (c instanceof Frame); c = c.getParent())
		{
			;
		}
		c.repaint();
	}

	/**
	 * Scans every layer once. A layer may count as both feature and image.
	 */
	public void setLayerRemovedActions()
	{
		boolean hasFeature = false;
		boolean hasImage = false;

		Layerset ls = container.getMap().getLayerset();
		int num = ls.getSize();
		for (int i = 0; i < num; i++)
		{
			if (Util.isFeatureLayer(ls.layerAt(i)))
			{
				hasFeature = true;
			}
			if (Util.isImageLayer(ls.layerAt(i)))
			{
				hasImage = true;
			}
		}

		// Only when no feature layer remains and at least one image layer does are the
		// feature-related actions turned off. An empty layerset or a mix of both types leaves
		// every action unchanged.
		if (hasFeature == false && hasImage == true)
		{
			setActionEnabled(ZOOM_TO_LAYER_ACTION, false);
			setActionEnabled(IDENTIFY_ACTION, false);
			setActionEnabled(STORED_QUERY_ACTION, false);
			setActionEnabled(FIND_ACTION, false);
			setActionEnabled(QUERY_BUILDER_ACTION, false);
			setActionEnabled(GEOCODING_ACTION, false);
			setActionEnabled(MAPTIPS_ACTION, false);
			setActionEnabled(LAYER_PROPERTIES_ACTION, false);
			setActionEnabled(SELECT_TOOL_ACTION, false);
			setActionEnabled(BUFFER_TOOL_ACTION, false);
			setActionEnabled(ATTRIBUTES_ACTION, false);
			setActionEnabled(REMOVE_LAYER_ACTION, false);
		}
	}

	/*
	 *   construct the toolbar actions and the layer actions.
	 */
	public void constructToolBarActions()
	{
		createAction(AUTHOR_SCALEBAR_PROPERTIES_ACTION);
		createAction(VIEWER_ELEMENTS_ACTIONS);
		createAction(GEONETWORK_ACTION);
		createAction(OPEN_ACTION);
		createAction(SAVE_ACTION);
		createAction(COPY_MAP_IMAGE_TO_FILE_ACTION);
		createAction(CLEAR_FEATURE_SERVER_CACHE_ACTION);
		createAction(CLOSE_ACTION);
		createAction(ADD_LAYER_ACTION);
		createAction(PRINT_ACTION);
		createAction(CANCEL_ACTION);

		createAction(GO_BACK_TO_EXTENT_ACTION);
		createAction(GO_FORWARD_TO_EXTENT_ACTION);
		createAction(FULL_EXTENT_ACTION);
		createAction(ZOOM_TO_LAYER_ACTION);
		createAction(ZOOM_IN_ACTION);
		createAction(ZOOM_OUT_ACTION);
		createAction(PAN_ACTION);
		createAction(DIRECTION_ACTION);
		createAction(IDENTIFY_ACTION);
		createAction(STORED_QUERY_ACTION);
		createAction(FIND_ACTION);
		createAction(QUERY_BUILDER_ACTION);
		createAction(GEOCODING_ACTION);
		createAction(MAPTIPS_ACTION);
		createAction(MEASURE_ACTION);
		createAction(LAYER_PROPERTIES_ACTION);
		createAction(CLEAR_SELECTION_ACTION);
		createAction(SELECT_TOOL_ACTION);
		createAction(BUFFER_TOOL_ACTION);
		createAction(ATTRIBUTES_ACTION);
		createAction(EDITNOTES_TOOL_ACTION);
		createAction(MAPNOTES_TOOL_ACTION);

		constructLayerActions();
	}

	/**
	 * Some names, such as GEONETWORK, COPY_MAP_IMAGE_TO_FILE and RESET_TOOLBAR (listed twice),
	 * repeat across the construct methods. The repeats return the already registered action.
	 */
	public void constructMenuBarActions()
	{
		createAction(GEONETWORK_ACTION);
		createAction(NEW_FRAME_ACTION);
		createAction(EXIT_ACTION);
		createAction(SAVE_AS_ACTION);
		createAction(COPY_MAP_IMAGE_TO_CLIPBOARD_ACTION);
		createAction(COPY_MAP_IMAGE_TO_FILE_ACTION);
		createAction(CLEAR_FEATURE_SERVER_CACHE_ACTION);
		createAction(RESET_TOOLBAR_ACTION);
		createAction(TOGGLE_LEGEND_ACTION);
		createAction(DISPLAY_OVERVIEW_MAP_ACTION);
		createAction(DISPLAY_SCALEBAR_ACTION);
		createAction(MAP_UNITS_DECIMAL_DEGREES_ACTION);
		createAction(MAP_UNITS_FEET_ACTION);
		createAction(MAP_UNITS_METERS_ACTION);
		createAction(SCALE_UNITS_MILES_ACTION);
		createAction(SCALE_UNITS_FEET_ACTION);
		createAction(SCALE_UNITS_METERS_ACTION);
		createAction(SCALE_UNITS_KILOMETERS_ACTION);
		createAction(SCREEN_UNITS_CENTIMETERS_ACTION);
		createAction(SCREEN_UNITS_INCHES_ACTION);
		createAction(RESET_TOOLBAR_ACTION);
		createAction(ABOUT_ACTION);
		createAction(HELP_CONTENTS_ACTION);
		constructMeasureActions();
	}

	/**
	 * Called only from constructToolBarActions. It covers the layer menu actions, which the layer
	 * staging tiers then enable or disable.
	 */
	private void constructLayerActions()
	{
		createAction(REMOVE_LAYER_ACTION);
		createAction(DISPLAY_LAYER_CLASSIFICATION_ACTION);
		createAction(MOVE_LAYER_TO_TOP_ACTION);
		createAction(MOVE_LAYER_TO_BOTTOM_ACTION);
		createAction(MOVE_LAYER_UP_ACTION);
		createAction(MOVE_LAYER_DOWN_ACTION);
		createAction(SET_MIN_SCALE_FACTOR_ACTION);
		createAction(SET_MAX_SCALE_FACTOR_ACTION);
		createAction(REMOVE_SCALE_FACTORS_ACTION);
		createAction(USE_IN_OVERVIEWMAP_ACTION);
	}

	/**
	 * true builds and registers the named action, or returns the existing one. false removes it
	 * from the table and returns it, or null if it was absent.
	 */
	public Action setConstructionEnabled(String action, boolean add)
	{
		if (add)
		{
			return createAction(action);
		}
		else
		{
			return deleteAction(action);
		}
	}

	/*
	 * Factory creation method for actions
	 *
	 */
	private Action createAction(String actionCmd)
	{

		// An existing action is returned unchanged, so repeated construct calls never rebuild or
		// reset an action's state.
		Action action = getAction(actionCmd);
		if (action != null)
		{
			return action;
		}
		if (actionCmd.equalsIgnoreCase(NEW_FRAME_ACTION))
		{
			action = new NewFrameAction(this, Resource.getBundleText(
				"Actions_New_ArcExplorer"));
		}
		else if (actionCmd.equalsIgnoreCase(GEONETWORK_ACTION))
		{
			action = new GeographyNetworkAction(this, Resource.getBundleText(
				"Actions_Geography_Network"),
										new ImageIcon(getClass().getResource(
													  "/GeoNetwork.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(OPEN_ACTION))
		{
			action = new OpenProjectAction(this, Resource.getBundleText(
				"Actions_Open_Project___"),

										new ImageIcon(getClass().getResource(
													  "/Open.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(SAVE_ACTION))
		{
			action = new SaveProjectAction(this, Resource.getBundleText(
				"Actions_Save_Project"),
										new ImageIcon(getClass().getResource(
													  "/Save.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(SAVE_AS_ACTION))
		{
			action = new SaveAsAction(this, Resource.getBundleText(
				"Actions_Save_As___"));
		}
		else if (actionCmd.equalsIgnoreCase(CLOSE_ACTION))
		{
			action = new CloseProjectAction(this, Resource.getBundleText(
				"Actions_Close_Project"),
										new ImageIcon(getClass().getResource(
								"/Close.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(PRINT_ACTION))
		{
			action = new PrintAction(this, Resource.getBundleText(
				"Actions_Print___"),
										new ImageIcon(getClass().getResource(
													  "/Print.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(EXIT_ACTION))
		{
			action = new ExitAction(this, Resource.getBundleText(
				"Actions_Exit"));
		}
		else if (actionCmd.equalsIgnoreCase(COPY_MAP_IMAGE_TO_CLIPBOARD_ACTION))
		{
			action = new CopyMapImageToClipboardAction(this, Resource.getBundleText(
				"Actions_Copy_Map_Image_to_Clipboard__JPEG_"));
			// Starts disabled, until the map actions staged with a map shown enable it.
			action.setEnabled(false);
		}
		else if (actionCmd.equalsIgnoreCase(CLEAR_FEATURE_SERVER_CACHE_ACTION))
		{
			action = new ClearFeatureCacheAction(this, Resource.getBundleText(
				"Actions_Clear_Feature_Cache"));
			// Starts disabled, like the clipboard copy. Only the staging tiers or a direct
			// setActionEnabled call turn it on.
			action.setEnabled(false);
		}
		else if (actionCmd.equalsIgnoreCase(COPY_MAP_IMAGE_TO_FILE_ACTION))
		{
			action = new CopyMapImageToFileAction(this, Resource.getBundleText(
				"Actions_Copy_Map_Image_to_File___"),

										new ImageIcon(getClass().getResource(
													  "/copytofile.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(DISPLAY_OVERVIEW_MAP_ACTION))
		{
			action = new ToggleOverviewMapAction(this, Resource.getBundleText(
				"Actions_Overview_Map"));
		}
		else if (actionCmd.equalsIgnoreCase(RESET_TOOLBAR_ACTION))
		{
			action = new ResetToolBarAction(this, Resource.getBundleText(
				"Actions_Reset_Toolbar"));
		}
		else if (actionCmd.equalsIgnoreCase(TOGGLE_LEGEND_ACTION))
		{
			action = new ToggleTocAction(this, Resource.getBundleText(
				"Actions_Legend"));
		}
		else if (actionCmd.equalsIgnoreCase(DISPLAY_SCALEBAR_ACTION))
		{
			action = new ToggleScaleBarAction(this, Resource.getBundleText(
				"Actions_Scale_Bar"));
		}
		else if (actionCmd.equalsIgnoreCase(MAPDISPLAY_PROPERTIES_ACTION))
		{
			action = new MapPropertiesAction(this, Resource.getBundleText(
				"Actions_Map_Display_Properties___"));
		}

		else if (actionCmd.equalsIgnoreCase(ADD_LAYER_ACTION))
		{
			action = new AddLayersAction(this, Resource.getBundleText(
				"Actions_Add_Layers___"),

										new ImageIcon(getClass().getResource(
													  "/addlayer.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(REMOVE_LAYER_ACTION))
		{
			action = new RemoveLayerAction(this, Resource.getBundleText(
				"Actions_Remove_Layer"));
		}
		else if (actionCmd.equalsIgnoreCase(ZOOM_TO_LAYER_ACTION))
		{

			action = new ZoomToLayerAction(this, Resource.getBundleText(
				"Actions_Zoom_to_Active_Layer"),

										new ImageIcon(getClass().getResource(
													  "/zoomtheme.gif")));
		}

		else if (actionCmd.equalsIgnoreCase(USE_IN_OVERVIEWMAP_ACTION))
		{
			action = new UseInOverviewMapAction(this, Resource.getBundleText(
				"Actions_Use_in_Overview_Map"));
		}

		else if (actionCmd.equalsIgnoreCase(LAYER_PROPERTIES_ACTION))
		{

			action = new LayerPropertiesAction(this, Resource.getBundleText(
				"Actions_Layer_Properties___"),

										new ImageIcon(getClass().getResource(
													  "/Prop.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(CLEAR_LAYER_CLASSIFICATION_ACTION))
		{

			action = new ClearLayerClassificationAction(this, Resource.getBundleText(
				"Actions_Clear_Layer_Classification"),

										new ImageIcon(getClass().getResource(
													  "/clearthematic.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(DISPLAY_LAYER_CLASSIFICATION_ACTION))
		{
			action = new ToggleLayerClassificationAction(this, Resource.getBundleText(
				"Actions_Display_Layer_Classification"));

		}
		else if (actionCmd.equalsIgnoreCase(CLEAR_SELECTION_ACTION))
		{

			action = new ClearSelectionAction(this,
				Resource.getBundleText("Actions_Clear_All_Selection"),

				new ImageIcon(getClass().getResource("/clearhighlight.gif")));
		}

		else if (actionCmd.equalsIgnoreCase(MOVE_LAYER_TO_TOP_ACTION))
		{
			action = new MoveLayerToTopAction(this, Resource.getBundleText(
				"Actions_Move_to_Top"));
		}
		else if (actionCmd.equalsIgnoreCase(MOVE_LAYER_TO_BOTTOM_ACTION))
		{
			action = new MoveLayerToBottomAction(this, Resource.getBundleText(
				"Actions_Move_to_Bottom"));
		}

		else if (actionCmd.equalsIgnoreCase(MOVE_LAYER_UP_ACTION))
		{
			action = new MoveLayerUpAction(this, Resource.getBundleText(
				"Actions_Move_Up"));
		}

		else if (actionCmd.equalsIgnoreCase(MOVE_LAYER_DOWN_ACTION))
		{
			action = new MoveLayerDownAction(this, Resource.getBundleText(
				"Actions_Move_Down"));
		}
		else if (actionCmd.equalsIgnoreCase(SET_MIN_SCALE_FACTOR_ACTION))
		{

			action = new SetMinScaleAction(this, Resource.getBundleText(
				"Actions_Set_Minimum_Scale_Factor"));
		}
		else if (actionCmd.equalsIgnoreCase(SET_MAX_SCALE_FACTOR_ACTION))
		{
			action = new SetMaxScaleAction(this, Resource.getBundleText(
				"Actions_Set_Maximum_Scale_Factor"));
		}
		else if (actionCmd.equalsIgnoreCase(REMOVE_SCALE_FACTORS_ACTION))
		{

			action = new RemoveScalesAction(this, Resource.getBundleText(
				"Actions_Remove_Scale_Factors"));
		}

		else if (actionCmd.equalsIgnoreCase(MEASURE_ACTION))
		{
			action = new ShowMeasureMenuAction(this, Resource.getBundleText(
				"Actions_Measure"),
										new ImageIcon(getClass().getResource(
								"/meas.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(MEASURE_FEET_ACTION))
		{
			action = new MeasureFeetAction(this, Resource.getBundleText(
				"Actions_Feet")

										, new ImageIcon(getClass().getResource(
								"/meas_feet.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(MEASURE_MILES_ACTION))
		{
			action = new MeasureMilesAction(this, Resource.getBundleText(
				"Actions_Miles"),
										new ImageIcon(getClass().getResource(
												  "/meas_mi.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(MEASURE_METERS_ACTION))
		{
			action = new MeasureMetersAction(this, Resource.getBundleText(
				"Actions_Meters"),
										new ImageIcon(getClass().getResource(
												  "/meas_m.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(MEASURE_KILOMETERS_ACTION))
		{
			action = new MeasureKilometersAction(this, Resource.getBundleText(
				"Actions_Kilometers"),
										new ImageIcon(getClass().getResource(
												  "/meas_km.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(MEASURE_CLEAR_TOTAL_ACTION))
		{
			action = new MeasureClearTotalAction(this, Resource.getBundleText(
				"Actions_Clear_Measure_Totals"));
		}

		else if (actionCmd.equalsIgnoreCase(FULL_EXTENT_ACTION))
		{
			action = new ZoomToFullExtentAction(this, Resource.getBundleText(
				"Actions_Zoom_to_Full_Extent"),
										new ImageIcon(getClass().getResource(
								"/zoomfull.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(GO_BACK_TO_EXTENT_ACTION))
		{
			action = new GoBackToExtentAction(this, Resource.getBundleText(
				"Actions_Previous_Extent"),

										new ImageIcon(getClass().getResource(
													  "/back2ex.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(GO_FORWARD_TO_EXTENT_ACTION))
		{
			action = new GoForwardToExtentAction(this, Resource.getBundleText(
				"Actions_Next_Extent"),

										new ImageIcon(getClass().getResource(
													  "/forw2ex.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(ZOOM_IN_ACTION))
		{
			action = new ZoomInToolAction(this, Resource.getBundleText(
				"Actions_Zoom_In"),
										new ImageIcon(getClass().getResource(
								"/zi.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(ZOOM_OUT_ACTION))
		{
			action = new ZoomOutToolAction(this, Resource.getBundleText(
				"Actions_Zoom_Out"),
										new ImageIcon(getClass().getResource(
								"/zo.gif")));
		}

		else if (actionCmd.equalsIgnoreCase(PAN_ACTION))
		{
			action = new PanToolAction(this, Resource.getBundleText(
				"Actions_Pan"),
										new ImageIcon(getClass().getResource(
								"/Pan.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(DIRECTION_ACTION))
		{
			action = new ShowPanMenuAction(this, Resource.getBundleText(
				"Actions_Pan_One_Direction"),

										new ImageIcon(getClass().getResource(
													  "/directional.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(PAN_NORTH_ACTION))
		{
			action = new PanNorthAction(this, Resource.getBundleText(
				"Actions_Pan_North"),

										new ImageIcon(getClass().getResource(
													  "/pan_north.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(PAN_SOUTH_ACTION))
		{
			action = new PanSouthAction(this, Resource.getBundleText(
				"Actions_Pan_South"),
										new ImageIcon(getClass().getResource(
								"/pan_south.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(PAN_EAST_ACTION))
		{
			action = new PanEastAction(this, Resource.getBundleText(
				"Actions_Pan_East"),
										new ImageIcon(getClass().getResource(
								"/pan_east.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(PAN_WEST_ACTION))
		{
			action = new PanWestAction(this, Resource.getBundleText(
				"Actions_Pan_West"),
										new ImageIcon(getClass().getResource(
								"/pan_west.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(GEOCODING_ACTION))
		{

			action = new GeocodingAction(this, Resource.getBundleText(
				"Actions_Locate_Address___"),

										new ImageIcon(getClass().getResource(
													  "/addmatch.gif")));
			// Outside author mode geocoding starts disabled. Only the author-mode branches of the
			// map layer and feature tiers stage it on.
			if (container.getContainerMode() != Container.AUTHOR_MODE)
			{
				action.setEnabled(false);
			}
		}
		else if (actionCmd.equalsIgnoreCase(IDENTIFY_ACTION))
		{
			action = new IdentifyToolAction(this, Resource.getBundleText(
				"Actions_Identify"),
										new ImageIcon(getClass().getResource(
								"/Identify.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(STORED_QUERY_ACTION))
		{
			action = new StoredQueryAction(this, Resource.getBundleText(
				"Actions_Search___"),
										new ImageIcon(getClass().getResource(
								"/storedquery.gif")));
			// Stored query starts disabled in every mode. Only the author-mode branches of the map
			// layer and ISS feature tiers stage it on.
			action.setEnabled(false);
		}
		else if (actionCmd.equalsIgnoreCase(FIND_ACTION))
		{
			action = new FindAction(this, Resource.getBundleText(
				"Actions_Find___"),
										new ImageIcon(getClass().getResource(
								"/Find.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(QUERY_BUILDER_ACTION))
		{
			action = new QueryBuilderAction(this, Resource.getBundleText(
				"Actions_Query_Builder___"),

										new ImageIcon(getClass().getResource(
													  "/query.gif")));
		}

		else if (actionCmd.equalsIgnoreCase(SELECT_TOOL_ACTION))
		{
			action = new ShowSelectMenuAction(this, Resource.getBundleText(
				"Actions_Select_Features"),

				new ImageIcon(getClass().getResource("/select.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(SELECT_TOOL_ENVELOPE_ACTION))
		{
			action = new SelectRectangleAction(this, Resource.getBundleText(
				"Actions_Rectangle"),
										new ImageIcon(getClass().getResource(
								"/select_rect.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(SELECT_TOOL_CIRCLE_ACTION))
		{
			action = new SelectCircleAction(this, Resource.getBundleText(
				"Actions_Circle"),
										new ImageIcon(getClass().getResource(
								"/select_circle.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(SELECT_TOOL_LINE_ACTION))
		{
			action = new SelectLineAction(this, Resource.getBundleText(
				"Actions_Line"),
										new ImageIcon(getClass().getResource(
								"/select_line.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(SELECT_TOOL_POLYGON_ACTION))
		{
			action = new SelectPolygonAction(this, Resource.getBundleText(
				"Actions_Polygon"),
										new ImageIcon(getClass().getResource(
								"/select_poly.gif")));
		}

		else if (actionCmd.equalsIgnoreCase(ATTRIBUTES_ACTION))
		{
			action = new AttributesAction(this, Resource.getBundleText(
				"Actions_Attributes"),

				new ImageIcon(getClass().getResource("/attributes.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(CANCEL_ACTION))
		{
			action = new CancelAction(this, Resource.getBundleText(
				"Actions_Cancel_Data_Retrieval"),

										new ImageIcon(getClass().getResource(
													  "/cancel.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(ZIP_AND_SHIP_ACTION))
		{
			// The zip-and-ship command is built as an UnsupportedAction.
			action = new UnsupportedAction(this, Resource.getBundleText(
				"Actions_Retrieve_Data_from_WWW"),
										new ImageIcon(getClass().getResource(
								"/zipship.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(MAPTIPS_ACTION))
		{
			// Unlike the other icons, which load from the classpath root, this one comes from a
			// package resource path.
			action = new MapTipsAction(this, Resource.getBundleText("Actions_MapTips"),

										new ImageIcon(getClass().getResource(
		"/com/esri/mo/res/ico/tb/maptips.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(HELP_CONTENTS_ACTION))
		{
			action = new LaunchHelpAction(this, Resource.getBundleText(
				"Actions_Help_Contents"));
		}
		else if (actionCmd.equalsIgnoreCase(ABOUT_ACTION))
		{
			action = new AboutAction(this, Resource.getBundleText(
				"Actions_About_ArcExplorer"));
		}
		else if (actionCmd.equalsIgnoreCase(MAP_UNITS_DECIMAL_DEGREES_ACTION))
		{
			action = new SetMapUnitDecimalDegreesAction(this, Resource.getBundleText(
				"Actions_Decimal_Degrees"));
		}
		else if (actionCmd.equalsIgnoreCase(MAP_UNITS_FEET_ACTION))
		{
			action = new SetMapUnitFeetAction(this, Resource.getBundleText(
				"Actions_Feet"));
		}
		else if (actionCmd.equalsIgnoreCase(MAP_UNITS_METERS_ACTION))
		{
			action = new SetMapUnitMetersAction(this, Resource.getBundleText(
				"Actions_Meters"));
		}
		else if (actionCmd.equalsIgnoreCase(EDITNOTES_TOOL_ACTION))
		{
			action = new EditNotesAction(this,
				Resource.
				getBundleText(
					"Actions_EditNotes")

				, new ImageIcon(getClass().getResource("/markup.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(MAPNOTES_TOOL_ACTION))
		{
			action = new MapNotesAction(this, Resource.getBundleText(
										"Actions_MapNotes"),
										new ImageIcon(getClass()
				.getResource("/rt_redline.gif")));

			// Starts disabled. The no-layer tier and every tier above it stage it true.
			action.setEnabled(false);
		}

		else if (actionCmd.equalsIgnoreCase(EDITNOTES_TOOL_SELECT_FEATURES_ACTION))
		{
			action = new ShowEditNotesSelectMenuAction(this, Resource.getBundleText(
				"Actions_Select_Features"),

				new ImageIcon(getClass().getResource("/select.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(EDITNOTES_SELECT_TOOL_ENVELOPE_ACTION))
		{
			action = new EditNotesSelectRectangleAction(this, Resource.getBundleText(
				"Actions_Rectangle"),

										new ImageIcon(getClass().getResource(
													  "/select_rect.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(EDITNOTES_SELECT_TOOL_CIRCLE_ACTION))
		{
			action = new EditNotesSelectCircleAction(this, Resource.getBundleText(
				"Actions_Circle"),
										new ImageIcon(getClass().getResource(
								"/select_circle.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(EDITNOTES_SELECT_TOOL_LINE_ACTION))
		{
			action = new EditNotesSelectLineAction(this, Resource.getBundleText(
				"Actions_Line"),
										new ImageIcon(getClass().getResource(
								"/select_line.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(EDITNOTES_SELECT_TOOL_POLYGON_ACTION))
		{
			action = new EditNotesSelectPolygonAction(this, Resource.getBundleText(
				"Actions_Polygon"),
										new ImageIcon(getClass().getResource(
								"/select_poly.gif")));
		}

		else if (actionCmd.equalsIgnoreCase(EDITNOTES_TOOL_ADD_FEATURES_ACTION))
		{
			action = new EditNotesAddFeaturesAction(this, Resource.getBundleText(
				"Actions_Add_Features"),

										new ImageIcon(getClass().getResource(
													  "/add_feat.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(EDITNOTES_TOOL_MODIFY_FEATURES_ACTION))
		{
			action = new EditNotesModifyFeaturesAction(this, Resource.getBundleText(
				"Actions_Move_Selected_Features"),
										new ImageIcon(getClass().getResource(
								"/modify.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(EDITNOTES_TOOL_DELETE_FEATURES_ACTION))
		{
			action = new EditNotesDeleteFeaturesAction(this, Resource.getBundleText(
				"Actions_Delete_Selected_Features"),
										new ImageIcon(getClass().getResource(
								"/markup_delete.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(EDITNOTES_TOOL_MODIFY_ATTRIBUTES_ACTION))
		{
			action = new EditNotesModifyAttributesAction(this,
				Resource.getBundleText("Actions_Attributes"),
				new ImageIcon(getClass().getResource("/attributes.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(EDITNOTES_TOOL_SUBMIT_ACTION))
		{
			action = new EditNotesSubmitAction(this,
				Resource.getBundleText(
					"Actions_Submit_Session"),
				new ImageIcon(getClass().getResource("/markup_submit.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(EDITNOTES_TOOL_STOP_ACTION))
		{
			action = new EditNotesStopAction(this,
				Resource.getBundleText(
					"Actions_Stop_EditNotes"),

				new ImageIcon(getClass().getResource("/markup_end.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(EDITNOTES_TOOL_UNDO_ACTION))
		{
			action = new EditNotesUndoAction(this,
				Resource.getBundleText("Actions_Undo"),
				new ImageIcon(getClass().getResource("/undo.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(EDITNOTES_TOOL_REDO_ACTION))
		{
			action = new EditNotesRedoAction(this,
				Resource.getBundleText("Actions_Redo"),
				new ImageIcon(getClass().getResource("/redo.gif")));
		}
		else if (actionCmd.equalsIgnoreCase(
			EDITNOTES_TOOL_CLEAR_SELECTION_ACTION))
		{
			action = new EditNotesClearSelectionAction(this, Resource.getBundleText(
				"Actions_Clear_All_Selection"),

										new ImageIcon(getClass().getResource(
													  "/clearhighlight.gif")));
		}

		else if (actionCmd.equalsIgnoreCase(BUFFER_TOOL_ACTION))
		{
			action = new BufferAction(this, Resource.getBundleText(
				"Actions_Buffer"), new ImageIcon(getClass().getResource(
				"/buffer.gif")));
			// Buffer starts disabled. No staging tier here names it, so a restoreActionStates pass
			// leaves it disabled. The edit notes dependents logic and setLayerRemovedActions also
			// touch it.
			action.setEnabled(false);
		}
		else if (actionCmd.equalsIgnoreCase(VIEWER_ELEMENTS_ACTIONS))
		{
			action = new ShowViewerElementsMenuAction(this, Resource.getBundleText(
			"Actions_Viewer_Elements"), new ImageIcon(getClass()
				.getResource("/viewelements.gif")));

		}
		else if (actionCmd.equalsIgnoreCase(AUTHOR_SCALEBAR_PROPERTIES_ACTION))
		{
			// Outside author mode no action is built. createAction then returns null and registers
			// nothing for this name.
			if (container.getContainerMode() == Container.AUTHOR_MODE)
			{
				action = new ShowScaleBarMenuAction(this, Resource.getBundleText(
					"Actions_Scale_Bar_Properties"), new ImageIcon(getClass()
					.getResource("/scalebar.gif")));
			}
		}
		//
		//  add the action to the hash table and return it
		//
		if (action != null)
		{
			// Registration comes only after a successful build. A DuplicateActionException is
			// logged rather than thrown, and the new instance is still returned to the caller.
			try
			{
				addAction(action, actionCmd);
			}
			catch (DuplicateActionException dae)
			{
				MessageCentre.get().log(this, dae);
			}
		}
		// Null for any command that no branch matches, and for the author-only scale bar outside
		// author mode.
		return action;
	}

	/**
	 * Returns false and adds nothing for a null action. The action must be an AbstractAction
	 * because of the cast. Adding items to a shared ButtonGroup makes them mutually exclusive.
	 */
	final boolean addCheckBoxMenuItem(JPopupMenu menu,
									  Action action, boolean isSelected, ButtonGroup buttonGroup
									  )
	{

		if (action == null)
		{
			return false;
		}
		CheckBoxMenuItemWithAction item = new CheckBoxMenuItemWithAction(
			(AbstractAction) action,
			isSelected);

		menu.add(item);
		if (buttonGroup != null)
		{
			buttonGroup.add(item);
		}
		return true;
	}

	private void placeholder()
	{}

	/**
	 * Called by EditNotesAction the first time the tool starts. It builds the tool's toolbar
	 * actions; the four edit notes selection shapes are built separately by
	 * constructEditNotesSelectActions.
	 */
	private void constructEditNotesToolActions()
	{
		createAction(EDITNOTES_TOOL_SELECT_FEATURES_ACTION);
		createAction(EDITNOTES_TOOL_CLEAR_SELECTION_ACTION);
		createAction(EDITNOTES_TOOL_ADD_FEATURES_ACTION);
		createAction(EDITNOTES_TOOL_MODIFY_FEATURES_ACTION);
		createAction(EDITNOTES_TOOL_DELETE_FEATURES_ACTION);
		createAction(EDITNOTES_TOOL_MODIFY_ATTRIBUTES_ACTION);
		createAction(EDITNOTES_TOOL_SUBMIT_ACTION);
		createAction(EDITNOTES_TOOL_STOP_ACTION);
		createAction(EDITNOTES_TOOL_UNDO_ACTION);
		createAction(EDITNOTES_TOOL_REDO_ACTION);

	}

	/**
	 * Builds the unit-specific measure actions used under the measure menu.
	 * constructMenuBarActions calls it as its last step.
	 */
	final void constructMeasureActions()
	{
		createAction(MEASURE_FEET_ACTION);
		createAction(MEASURE_MILES_ACTION);
		createAction(MEASURE_METERS_ACTION);
		createAction(MEASURE_KILOMETERS_ACTION);
		createAction(MEASURE_CLEAR_TOTAL_ACTION);
	}

	/**
	 * Builds the four single-direction pan actions, which are separate from the pan menu action
	 * built by the toolbar set.
	 */
	final void constructPanActions()
	{
		createAction(PAN_NORTH_ACTION);
		createAction(PAN_SOUTH_ACTION);
		createAction(PAN_EAST_ACTION);
		createAction(PAN_WEST_ACTION);
	}

	/**
	 * Builds the four selection shape actions that setSelectToolActionsEnabled later switches.
	 */
	final void constructSelectToolActions()
	{
		createAction(SELECT_TOOL_ENVELOPE_ACTION);
		createAction(SELECT_TOOL_CIRCLE_ACTION);
		createAction(SELECT_TOOL_LINE_ACTION);
		createAction(SELECT_TOOL_POLYGON_ACTION);
	}

	final void constructEditNotesSelectActions()
	{
		createAction(EDITNOTES_SELECT_TOOL_ENVELOPE_ACTION);
		createAction(EDITNOTES_SELECT_TOOL_CIRCLE_ACTION);
		createAction(EDITNOTES_SELECT_TOOL_LINE_ACTION);
		createAction(EDITNOTES_SELECT_TOOL_POLYGON_ACTION);

	}

	/**
	 * Builds the three view toggles. constructMenuBarActions also creates them, so later calls
	 * return existing instances.
	 */
	final void constructOverviewActions()
	{
		createAction(DISPLAY_OVERVIEW_MAP_ACTION);
		createAction(TOGGLE_LEGEND_ACTION);
		createAction(DISPLAY_SCALEBAR_ACTION);
	}

	/**
	 * Returns false for a null action. The item's command becomes the action's NAME with
	 * surrounding spaces trimmed, so NAME must be a String. The toolbar container, toolbar and
	 * button group must all exist for the listener to be attached.
	 */
	final boolean addToPopupMenu(JPopupMenu menu, Action action)
	{
		if (action == null)
		{
			return false;
		}

		JMenuItem item = menu.add(action);
		item.setActionCommand(((String) action.getValue(Action.NAME)).trim());
		// popup items report to the toolbar button group's listener
		item.addActionListener(getContainer().
							   getToolBarContainer().getCToolBar().
							   getButtonGroup().
							   getListener());
		return true;
	}

	/**
	 * Toolbar action that starts the edit notes session. It keeps its own reference to the owning
	 * Actions so it can reach the container and the tool-specific actions.
	 */
	private static final class EditNotesAction extends AbstractAction
	{

		private final Actions actions;

		EditNotesAction(final Actions actions_, final String name,
						final ImageIcon icon)
		{
			super(name, icon);
			actions = actions_;
		}

		/*
		 * Starts the edit notes tool, asking for the session URL when the
		 * project has none.
		 */
		public void actionPerformed(ActionEvent e) {
			// Logs an empty message through MessageCentre each time the action fires.
			MessageCentre.get().log(this, "", 0);
			URL surl = null;

			// The user is asked for a URL only when the project has none. A cancelled or malformed
			// entry makes the URL constructor throw, which is logged, and the tool is not started.
			// An empty entry starts the session without a server: Submit then saves to a file.
			if (actions.container.getProject().getServerURL() == null) {
				try {
					String murl =
						JOptionPane.showInputDialog(actions.container,
						"Enter the url of the edit notes session",
						"DEBUG EDITNOTES", JOptionPane.QUESTION_MESSAGE);
					surl = "".equals(murl) ? null : new URL(murl);
				} catch (Exception ex) {
					MessageCentre.get().log(this, ex);
					return;
				}
				// The entered URL is stored on the project, so later starts skip the prompt. An
				// empty entry stores null, however, so the next start asks again.
				actions.container.getProject().setServerURL(surl);
			}
			// If the map refuses to start the tool, no actions or toolbars change.
			final  boolean success = actions.container.getMap().startEditNotesTool();
			if (success == false) {
				return;
			}
			// Checks one representative name to build the tool's actions only once. Later starts
			// reuse the registered instances.
			if (actions.actionExists(EDITNOTES_TOOL_SELECT_FEATURES_ACTION) ==
				false) {
				actions.constructEditNotesToolActions();
			}
			// The selected layer must be a BaseFeatureLayer, or the cast throws. A SimpleRenderer
			// lets the add features and modify attributes actions be enabled along with the
			// others.
			boolean isSimpleRenderer = ((BaseFeatureLayer) actions.container.getMap().
				getSelectedLayer())
				.getRenderer() instanceof SimpleRenderer ? true : false;

			actions.setEditNotesToolActionsEnabled(true,
												   isSimpleRenderer);
			// Shows the edit notes toolbar. Revalidating before repainting lays out the new
			// toolbar before it is drawn.
			actions.container.getToolBarContainer().setEditNotesToolBarVisible(
				true);
			actions.container.revalidate();
			actions.container.repaint();

		}
	}   //EditNotesAction

}   //Actions
