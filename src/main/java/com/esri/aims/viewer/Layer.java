/*
 * Wraps one map-object DatasetLayer and exposes its settings, selection and queries through simple
 * string, int and boolean calls. The wrapped layer either comes from the caller or is found by
 * name, ignoring case, by one of three constructors: a shapefile or image folder, a remote map
 * service, or an SDE connection. A lookup that finds no match leaves the layer null. Attribute
 * queries run through querySelection and circle selections through createCirclePolygon, and
 * formatSelectionSet turns both results into '::'- and '|'-separated text. The CMap given to
 * setMap is shared with sub-layers and is called when query result fields or a selection symbol
 * are set, so setMap must come before those calls.
 */
package com.esri.aims.viewer;

import com.esri.ae.Resource;
import com.esri.cc.cat.WWWDialog;
import com.esri.cc.comp.CMap;
import com.esri.cc.comp.Util;
import com.esri.mo.client.aims.BaseCatalogProxy;
import com.esri.mo.client.aims.BaseEsrimapServiceProxy;
import com.esri.mo.client.aims.ServiceDetail;
import com.esri.mo.client.io.BaseEsrimap;
import com.esri.mo.client.sde.SDE;
import com.esri.mo.cs.geom.BasePointsArray;
import com.esri.mo.cs.geom.BasePolygon;
import com.esri.mo.cs.geom.BaseRing;
import com.esri.mo.cs.geom.Envelope;
import com.esri.mo.data.feat.BaseFields;
import com.esri.mo.data.feat.BaseQueryFilter;
import com.esri.mo.data.feat.BaseSelectionSet;
import com.esri.mo.data.feat.BaseSpatialFilter;
import com.esri.mo.data.feat.Feature;
import com.esri.mo.data.feat.FeatureClass;
import com.esri.mo.data.feat.Field;
import com.esri.mo.data.feat.Fields;
import com.esri.mo.data.feat.SelectionSet;
import com.esri.mo.file.shp.ShapefileFolder;
import com.esri.mo.map.dpy.BaseDatasetLayer;
import com.esri.mo.map.dpy.DatasetLayer;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.GroupLayer;
import com.esri.mo.map.dpy.LayerCapabilities;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.map.dpy.NotSelectableException;
import com.esri.mo.map.draw.BaseScaleDependentRenderer;
import com.esri.mo.map.draw.BaseSimpleLabelRenderer;
import com.esri.mo.map.draw.BaseSimpleRenderer;
import com.esri.mo.map.draw.BaseValueMapLabelRenderer;
import com.esri.mo.map.ext.BaseStoredQueryExtension;
import com.esri.mo.map.ext.StoredQuery;
import com.esri.mo.map.ext.StoredQueryExtension;
import com.esri.mo.map.img.BaseImageDirectoryLayerSource;
import com.esri.mo.util.Capability;
import com.esri.mo.util.MessageCentre;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

public class Layer {

	// A reference to the CMap instance associated with this Layer.
	private CMap map = null;

	/**
	 * Local flag only: setQueryResultFields checks it to decide whether the fields also become the
	 * identify fields sent to the map.
	 */
	private boolean identifiable = true;

	/**
	 * When non-null, getIdentifiableFields returns this collection instead of deriving names from
	 * the feature class; only setQueryResultFields sets it, and only while the layer is
	 * identifiable.
	 */
	private Collection identifiableFields;
	
	// This is a reference to the layer this class wraps.
	protected DatasetLayer layer;

	// variable to hold symbol info for selecting graphics
	private com.esri.mo.map.draw.Symbol selectionSymbol = null;

	// some constants to tell us what kind of services we R dealing with
	protected static int FEATURE_SERVER = 0;

	/**
	 * FEATURE_SERVER (0) and MAP_SERVER (1) share their values with SHAPEFILE and IMAGEFILE, so
	 * the constructor that receives the number decides what it means.
	 */
	protected static int MAP_SERVER = 1;

	/**
	 * Any file type other than SHAPEFILE takes the image-folder path in the folder constructor.
	 */
	protected static int SHAPEFILE = 0;

	protected static int IMAGEFILE = 1 ;

	/**
	 * Holds the last field that setMapTipField accepted; a rejected name leaves it unchanged.
	 */
	private String mapTipField;

	/**
	 * Stored as given by setQueryResultFields and returned unchanged by both getters; null until
	 * first set.
	 */
	private Collection queryResultFields;

	/**
	 * Wraps an existing layer; map stays null until setMap is called.
	 */
	public Layer(DatasetLayer l) {

		layer = l;
	}

	/**
	 * Looks in the folder for a layer whose name matches, ignoring case. The shapefile branch
	 * returns on every path, so the image-folder branch below runs only when fileType is not
	 * SHAPEFILE.
	 */
	protected Layer(String folder, String name, int fileType) {

		if(fileType == SHAPEFILE){
			try {
				ShapefileFolder source = ShapefileFolder
						.getLayerSource(folder);
				LayerInfo[] info = source.getLayerInfo();
				for (int i = 0; i < info.length; i++) {
					if (info[i].getName().equalsIgnoreCase(name)) {
						layer = (DatasetLayer) source.getLayer(info[i]);
						return;
					}
				}

				// We didn't find layerName.
				throw new FileNotFoundException(name);
			}
			catch (Exception e) {
				// A missing name and any source error both end here: the error is logged and layer
				// stays null.
				MessageCentre.get().log(this, e);
				return;
			}
		}
		
		// Here we assume we are trying to get an image layer
		try {
			// Same lookup, done against an image directory source.
			BaseImageDirectoryLayerSource source = BaseImageDirectoryLayerSource
					.getLayerSource(folder);
			LayerInfo[] info = source.getLayerInfo();
			for (int i = 0; i < info.length; i++) {
				if (info[i].getName().equalsIgnoreCase(name)) {
					layer = (DatasetLayer) source.getLayer(info[i]);
					return;
				}
			}

			// We didn't find layerName.
			throw new FileNotFoundException(name);
		}
		catch (Exception e) {
			MessageCentre.get().log(this, e);
		}
	}

	/**
	 * Asks the service catalogue about the named service and connects only when the requested kind
	 * matches the reported service type; any other pairing leaves layer null.
	 */
	protected Layer(String serviceURL, String serviceName, int serviceType,
			String layerName) {
		URL url = null;
		LayerSource source = null;
		boolean found = false;
		
		try {
			url = new URL(serviceURL);
		}
		catch (MalformedURLException e) {
			MessageCentre.get().log(serviceURL, e);
			return;
		}

		try {
			BaseEsrimap service = new BaseEsrimap(url);
			BaseEsrimapServiceProxy proxy = new BaseEsrimapServiceProxy(service);
			ServiceDetail detail = new BaseCatalogProxy(
					proxy).getServiceDetail(serviceName);
			if (detail != null) {
				// For a feature service, each layer is compared with layerName, ignoring case.
				if (serviceType == FEATURE_SERVER
						&& detail.getServiceType().equals("FeatureServer")) {
					source = WWWDialog.makeFeatureServerConnection(serviceURL,
							serviceName);
					
					if (source != null) {
						com.esri.mo.map.dpy.Layer[] layers = source.getLayers();
						for (int i = 0; i < layers.length; i++) {
							// layer is reassigned on every pass, so after the loop it holds the
							// last layer tried; only the found flag tells a match from a miss.
							layer = (BaseDatasetLayer) layers[i];
							if (layer.getLayerInfo().getName().equalsIgnoreCase(
									layerName)) {
								found = true;
								break;
							}
						}
						// Without this reset, a miss would leave the last service layer wrapped
						// instead of null.
						if (!found)
							layer = null;
						return;
					}
				}
				else if (serviceType == MAP_SERVER
						&& detail.getServiceType().equals("ImageServer")) {
					// For an image service, the first layer is taken regardless of layerName and
					// made visible.
					source = WWWDialog.makeMapServerConnection(serviceURL,
							serviceName);
					
					if (source != null) {
						com.esri.mo.map.dpy.Layer[] layers = source.getLayers();
						if (layers.length > 0) {
							layer = (DatasetLayer) layers[0];
							layer.setVisible(true);
						}
					}
				}
			}
		}
		catch (Exception e) {
			MessageCentre.get().log(this, e);
		}
	}

	/**
	 * Opens an SDE source and wraps the first layer whose name matches, ignoring case; a
	 * connection error is only printed, and layer stays null.
	 */
	protected Layer(String serverName, String instanceName, String user,
			String password, String layerName) {
		SDE source = null;
		try {
			source = SDE.getLayerSource(serverName, instanceName, user,
					password);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (source != null) {
			com.esri.mo.map.dpy.Layer[] layers = source.getLayers();
			for (int i = 0; i < layers.length; i++)
				if (layerName.equalsIgnoreCase(layers[i].getName())) {
					layer = (BaseDatasetLayer) layers[i];
					break;
				}
		}
	}

	// General Layer functions

	public boolean setName(String name) {
		// TODO: Should this throw Exception if layer is NULL?
		if (layer != null)
			layer.setName(name);
		// Reports success even when layer is null and nothing was renamed.
		return true;
	}

	/**
	 * A wrapper without a layer reports an empty name rather than null.
	 */
	public String getName() {
		// TODO: Should this throw Exception if layer is NULL?
		return (layer == null) ? "" : layer.getName();
	}

	/**
	 * Any non-zero value shows the layer; zero hides it.
	 */
	public boolean setVisibleByInt(int trueFalse) {
		// TODO: Should this throw Exception if layer is NULL?
		layer.setVisible((trueFalse != 0));
		return true;
	}

	/**
	 * Only 'true' or 'false', in any case, change visibility; any other string leaves it as it
	 * was, and the result is true either way.
	 */
	public boolean setVisible(String trueFalse) {
		if(trueFalse.equalsIgnoreCase("true")) {
			layer.setVisible(true);
			return true;
		} 
		
		if(trueFalse.equalsIgnoreCase("false")) {
			layer.setVisible(false);
		}
		return true;
	}
	
	public boolean isVisible() {
		return layer.isVisible();
	}

	/**
	 * Non-zero makes the layer selectable; layers that are not feature layers ignore the request.
	 */
	public boolean setSelectableByInt(int trueFalse) {
		setSelectable(trueFalse != 0);
		return true;
	}

	public boolean setSelectable(boolean trueFalse) {
		// TODO: Should this throw Exception if layer is NULL?
		if(layer instanceof FeatureLayer) {
			((FeatureLayer)layer).setSelectable(trueFalse);
		}
		return true;
	}

	/**
	 * Only feature layers can be selectable; every other layer type reports false.
	 */
	public boolean isSelectable() {
		if (layer instanceof FeatureLayer) {
			return ((FeatureLayer) layer).isSelectable();
		}
		return false;
	}

	public boolean setIdentifiableByInt(int trueFalse) {
		setIdentifiable(trueFalse != 0);
		return true;
	}

	public boolean setIdentifiable(boolean trueFalse) {
		identifiable = trueFalse;
		return true;
	}

	public boolean isIdentifiable() {
		return identifiable;
	}

	/**
	 * Editing is not supported through this wrapper; the call changes nothing and reports false.
	 */
	public boolean setEditable(boolean trueFalse) {
		return false;
	}

	/**
	 * Same effect as setSelectableByInt.
	 */
	public boolean setFeaturesSelectable(int trueFalse) {
		if (layer instanceof FeatureLayer) {
			((FeatureLayer) layer).setSelectable((trueFalse != 0));
		}
		return true;
	}

	public boolean isEditable() {
		return false;
	}

	/**
	 * Names come back in group order; a layer that is not a group yields an empty collection.
	 */
	protected Collection getSubLayerNames() {
		Collection v = new Collection();
		
		if(layer instanceof GroupLayer) {		
			GroupLayer group = (GroupLayer)layer;
			for (int i = 0; i < group.getSize(); i++)
				v.addStringElement(group.layerAt(i).getName());
		}
		return v;
	}

	/**
	 * The first group member whose name matches, ignoring case, is wrapped in a new Layer that
	 * shares this wrapper's map, so calls that need the map work on it. Returns null when nothing
	 * matches or the layer is not a group.
	 */
	protected Layer getSubLayer(String subLayerName) {
		Layer result = null;
		
		if(layer instanceof GroupLayer) {
			
			GroupLayer group = (GroupLayer)layer;
			for (int i = 0; i < group.getSize(); i++)
				if (group.layerAt(i).getName().equalsIgnoreCase(subLayerName)) {
					result = new Layer((DatasetLayer) group.layerAt(i));
					result.setMap(map);
					break;
				}
		}
		
		return result;
	}

	/**
	 * Lists only the stored query names; the collection is empty when the layer has no StoredQuery
	 * extension.
	 */
	protected Collection getStoredQueries() {
		Collection coll = new Collection();
		if (layer.hasExtension("StoredQuery")) { //$NON-NLS-1$
			StoredQueryExtension queries = (StoredQueryExtension) layer
					.getExtension("StoredQuery");
			StoredQuery[] sq = queries.getStoredQueries();
			for (int i = 0; i < sq.length; i++) {
				coll.addStringElement(sq[i].getName());
			}
		}
		return coll;
	}

	public boolean hasGeocodeExtension () {
		return layer.hasExtension("Geocode");
	}
	
	/**
	 * Removes every stored query whose name is not in the given collection.
	 */
	public boolean setStoredQueries(Collection namesAndFlags) {
		if (layer.hasExtension("StoredQuery")) { //$NON-NLS-1$
			StoredQueryExtension queries = (StoredQueryExtension) layer
					.getExtension("StoredQuery");
			// Names to drop are gathered first and removed afterwards, because removing inside a
			// loop driven by queries.size() and getStoredQuery(i) would shift the indices and skip
			// entries. Example: with A, B and C stored and {B} passed, A and C are removed.
			String[] result = new String[queries.size()];
			int numResult = 0;
			for (int i = 0; i < queries.size(); i++) {
				String temp = queries.getStoredQuery(i).getName();
				if (!namesAndFlags.contains(temp)) {
					result[numResult++] = queries.getStoredQuery(i).getName();
				}
			}
			for (int i = 0; i < numResult; i++) {
				queries.removeStoredQuery(result[i]);
			}
			return true;
		}
		return true;
	}

	/**
	 * When the layer is identifiable, the same collection also becomes the identify fields and is
	 * pushed to the map, so setMap must have been called first; otherwise only the query result
	 * fields change.
	 */
	public boolean setQueryResultFields(Collection fields) {
		queryResultFields = fields;
		if(isIdentifiable()) {
			identifiableFields = fields;
			map.setIdentifiableFields(layer, fields);
		}
		return true;
	}

	public Collection getQueryResultFields() {
		if(queryResultFields != null) {
			return queryResultFields;
		} 
		return null;
	}
	
	/**
	 * Gives the same result as getQueryResultFields.
	 */
	public Collection getQueryResultsFields() {
		if(queryResultFields != null) {
			return queryResultFields;
		} 
		return null;
	}
	
	/**
	 * Fields set by setQueryResultFields take priority. Otherwise every feature-class field except
	 * '#SHAPE#' is listed, and layers that are not feature layers give null. Example: fields NAME,
	 * #SHAPE#, POP give NAME, POP.
	 */
	protected Collection getIdentifiableFields() {
		Collection fields = new Collection();
		if(identifiableFields != null) {
			return identifiableFields;
		}
		if (layer instanceof FeatureLayer) {
			FeatureClass fc = ((FeatureLayer) layer)
					.getFeatureClass();
			Fields fs = fc.getFields();
			String[] flds = fs.getNames();
			for (int i = 0; i < flds.length; i++) {
				if (!flds[i].equalsIgnoreCase("#SHAPE#")) 
					fields.addStringElement(flds[i]);
			}
			return fields;
		}
		else
			return null;
	}

	/**
	 * Scale limits pass straight to the wrapped layer; clearScales removes both.
	 */
	public boolean setMaxScale(double scale) {
		layer.setMaximumScale((scale));
		return true;
	}

	public double getMaxScale() {
		return layer.getMaximumScale();
	}

	public boolean setMinScale(double scale) {
		layer.setMinimumScale((scale));
		return true;
	}

	public double getMinScale() {
		return layer.getMinimumScale();
	}

	public boolean clearScales() {
		layer.clearScales();
		return true;
	}
	

	/**
	 * The name is accepted only if the feature class has such a field. An unknown name or a layer
	 * that is not a feature layer changes nothing, yet true is returned.
	 */
	public boolean setMapTipField(String mapTipField) {
		if(layer instanceof FeatureLayer) {
			FeatureLayer features = (FeatureLayer)layer;
			FeatureClass fc = ((FeatureLayer) layer)
					.getFeatureClass();
			Fields fs = fc.getFields();
			int index = fs.findField(mapTipField);
			if (index >= 0) {
				features.setMapTipField(fs.getField(index));
				this.mapTipField = mapTipField;
			}
		}
		return true;
	}

	/**
	 * Null until a field name has been accepted.
	 */
	public String getMapTipField() {
		return (mapTipField != null ? mapTipField : null);
	}
	
	/**
	 * These type tests hand the wrapped layer to Util.
	 */
	public boolean isAVIMSGroupLayer() {
		return Util.isAVIMSGroupLayer(layer);
	}
	
	public boolean isAVIMSSubLayer() {
		return Util.isAVIMSLayer(layer);
	}
	
	public boolean isFeatureLayer() {
		return Util.isFeatureLayer(layer);
	}
	
	public boolean isImageLayer() {
		return Util.isImageLayer(layer);
	}
	
	public boolean isImageServerLayer() {
		return Util.isImageServerLayer(layer);
	}
	
	public boolean isImageServerSubLayer() {
		return Util.isImageServerSubLayer(layer);
	}
	
	public boolean isMOIMSGroupLayer() {
		return Util.isMOIMSGroupLayer(layer);
	}
	
	public boolean isMOIMSSubLayer() {
		return Util.isMOIMSLayer(layer);
	}
	
	/**
	 * Returns false for layers that are not feature layers. A null renderer clears only the main
	 * renderer, not the label renderer.
	 */
	protected boolean setRenderer(Renderer renderer) {
		if(layer instanceof FeatureLayer) {
			FeatureLayer features = (FeatureLayer)layer;
			if(renderer == null) {
				features.setRenderer(null);
				return true;
			}
			
			com.esri.mo.map.draw.Renderer r = renderer.getRenderer();
			if((r instanceof BaseSimpleLabelRenderer) || ( r instanceof BaseValueMapLabelRenderer)) {
				// label renderers go to the label slot only
				features.setLabelRenderer(r);
				return true;
			}
			features.setRenderer(r); 
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Accepts the two label renderer types and scale-dependent renderers; any other renderer is
	 * ignored, but true is still returned. A null renderer clears the label slot.
	 */
	protected boolean setLabelRenderer(Renderer renderer) {
		if(layer instanceof FeatureLayer) {
			FeatureLayer features = (FeatureLayer)layer;
			if(renderer == null) {
				features.setLabelRenderer(null);
				return true;
			}
			
			com.esri.mo.map.draw.Renderer r = renderer.getRenderer();
			if((r instanceof BaseSimpleLabelRenderer) || ( r instanceof BaseValueMapLabelRenderer) || (r instanceof BaseScaleDependentRenderer) ) {
				features.setLabelRenderer(r);
			}
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Null for any layer that is not a feature layer.
	 */
	protected com.esri.mo.map.draw.Renderer getRenderer() {
		if(layer instanceof FeatureLayer) {
			FeatureLayer features = (FeatureLayer)layer;
			return features.getRenderer();
		}
		return null;
	}

	protected com.esri.mo.map.draw.Renderer getLabelRenderer() {
		if(layer instanceof FeatureLayer) {
			FeatureLayer features = (FeatureLayer)layer;
			return features.getLabelRenderer();
		}
		return null;
	}
	
	/**
	 * Finds the field's index with findField and returns the field at that index; layers that are
	 * not feature layers give null.
	 */
	protected Field getField(String fieldName) {
		if(layer instanceof FeatureLayer) {
			
			FeatureLayer features = (FeatureLayer) layer;
			FeatureClass fc = features.getFeatureClass();
			Fields fs = fc.getFields();
			Field field = fs.getField(fs.findField(fieldName));
			
			if(field == null) {
				return null;
			}
			
			return field;
		}
		return null;
	}

	/**
	 * Returns the layer's field names separated by "|".
	 */
	public String getFieldNames() {
		// Unlike formatSelectionSet, this keeps the shape field. Example: names A, B, C give
		// 'A|B|C'.
		String separator = "|";
		
		if (layer instanceof FeatureLayer) {
			FeatureLayer lyr = (FeatureLayer) layer;
			com.esri.mo.data.feat.FeatureClass fe = lyr
					.getFeatureClass();
			Fields fl = fe.getFields();
			String fls[] = fl.getNames();
			String fields = fls[0];
			for (int i = 1; i < fls.length; i++) {
				fields = fields + separator + fls[i];
			}

			return fields;
		}
		return ""; //$NON-NLS-1$
	}

	
	/**
	 * Selects features against a 180-point polygon around the centre, installs that as the layer's
	 * selection and returns it formatted; layers that are not feature layers give an empty string.
	 */
	public String selectByCircle(double cenx, double ceny, double radius){
		if(!(layer instanceof FeatureLayer)) {
			return ""; //$NON-NLS-1$
		}
		
		FeatureLayer featureLayer = (FeatureLayer)layer;
		
		BasePolygon poly = createCirclePolygon(cenx, ceny, radius);

		BaseSpatialFilter spatialFilter = null;
		spatialFilter = new BaseSpatialFilter();
		spatialFilter.setSpatialRelation(1);
		spatialFilter.setGeometry(poly);
		
		Fields bf = featureLayer.getFeatureClass().getFields();
		spatialFilter.setSubFields(bf);
		
		SelectionSet ss = featureLayer.select(spatialFilter);
		// If the selection can't be installed on the layer, the error is ignored; the result set
		// is still formatted and returned.
		try {
			featureLayer.setSelectionSet(ss);
		} catch (Exception e) {
		}
		
		return formatSelectionSet(ss);
	}

	// Approximates a circle by a closed ring of 180 points.
	private BasePolygon createCirclePolygon(double cx, double cy, double radius){
		// Points lie 2π/180 radians (2 degrees) apart, and one extra slot repeats the first point
		// to close the ring, giving 181 entries. Example: centre (0,0) with radius 10 starts at
		// (10,0), then about (9.994,0.349).
		int precision = 180;
		double start = 0.0d;
		double[] xs = new double[precision +1];
		double[] ys = new double[precision+1];
		double inc = (2 * Math.PI / precision);
		double angle = start;
		int j = 0;
		for (int i=0; i < precision ; i++ ){
			angle = (inc * i);
			xs[j] = cx + (radius * Math.cos(angle));
			ys[j] = cy + (radius * Math.sin(angle));
			j ++;
		}
		 xs[j]=xs[0];
		 ys[j]=ys[0];
		 BasePointsArray points = new BasePointsArray(xs,ys);
		 BaseRing ring = new BaseRing(points);
		 BasePolygon outPoly = new BasePolygon(1);
		 outPoly.setExteriorRing(ring,0);
		return outPoly;
	}
	
	/**
	 * Runs the where clause and formats the result; any exception is logged and an empty string is
	 * returned.
	 */
	public String select(String where) {
		try {
			SelectionSet selection = querySelection(where);
			return formatSelectionSet(selection);
		} catch (Exception e) {
			MessageCentre.get().log(this, e);
		}
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Builds a filter with the where clause and every field, logs it, and runs it only through the
	 * layer's StoredQuery extension. Without that extension, or when the query throws IOException,
	 * the new selection set made for the feature class is returned as built. Layers that are not
	 * feature layers give null.
	 */
	private SelectionSet querySelection(String where) {
		String error = ""; //$NON-NLS-1$
		
		SelectionSet selection = null;
		
		if(!(layer instanceof FeatureLayer)) {
			return selection;
		}
		
		FeatureLayer lyr = (FeatureLayer)layer;
		FeatureClass features = lyr.getFeatureClass();
		selection = new BaseSelectionSet(features);
		BaseQueryFilter query = new BaseQueryFilter();
		query.setWhereClause(where);
		
		BaseFields subFields = (BaseFields) features.getFields();
		query.setSubFields(subFields);
		MessageCentre.get().log(this, Resource.formatMessage1("QuerySetUpMessage", query.toString()), 1);

		
		if(layer.hasExtension("StoredQuery")) { //$NON-NLS-1$
			BaseStoredQueryExtension sqe = (BaseStoredQueryExtension) layer.getExtension("StoredQuery"); //$NON-NLS-1$
			try {
				selection = Util.getSelectionSetFromCursor(features, sqe.query(query));
			} catch (IOException e) {
				MessageCentre.get().log(this, e);
			}

		} 
		
		try {
			// The result is drawn with the symbol and installed as the layer's selection only when
			// setSelectionSymbol has stored a symbol; otherwise the layer's selection is left
			// alone.
			if (selectionSymbol != null) {
				com.esri.mo.map.draw.SimpleRenderer sr = new BaseSimpleRenderer();
				sr.setSymbol(selectionSymbol);
				lyr.setSelectionRenderer(sr);
				lyr.setSelectionSet(selection);
			}
			return selection;
		} catch (NotSelectableException nse) {
			return null;
		}
	}
	
	/**
	 * Formats a selection as "ID::field..." followed by one "|"-separated
	 * record per feature, each record being "id::value...".
	 */
	private String formatSelectionSet(SelectionSet ss) {
		// Example: features 3 and 7, with fields NAME and POP plus a shape field, give
		// 'ID::NAME::POP|3::a::10|7::b::20'. The shape field is left out of both the header and
		// the records, and null values become empty strings.
		String valSeparator = "::"; //$NON-NLS-1$
		String recSeparator = "|"; //$NON-NLS-1$
		String fieldNames = ""; //$NON-NLS-1$
		String fieldValues = ""; //$NON-NLS-1$
		String recordSet = ""; //$NON-NLS-1$
		BaseFields fields = null;
		try {
			if(ss == null) { 
				return ""; //$NON-NLS-1$
			}
			
			if(!(layer instanceof FeatureLayer)) {
				return recordSet;
			}
			
			FeatureLayer lyr = (FeatureLayer)layer;
			FeatureClass features = lyr.getFeatureClass();
			String shapeFN = features.getShapeField().getName();
			Iterator iter = ss.iterator();
			while (iter.hasNext()) {

				Comparable c = (Comparable) iter.next();
				Feature feat = (Feature) features.getData(c);

				// The header is built once, from the first feature's fields, and that same field
				// list is used to read every later feature.
				if (fields == null) {
					fields = (BaseFields) feat.getFields();
					fieldNames = "ID"; //$NON-NLS-1$
					for (int i = 0; i < fields.getNumFields(); i++) {
						String fn = fields.getField(i).getName();
						if(!fn.equals(shapeFN)) {
							fieldNames += valSeparator + fn;
						}
					}
				}

				// Each record starts with the feature's key as text.
				fieldValues = c.toString();
				for (int i = 0; i < fields.getNumFields(); i++) {
					
					String fieldName = fields.getField(i).getName();
					
					if(fieldName.equals(shapeFN)) {
						continue;
					}
					
					Object v = feat.getValue(i);
					String fieldValue;
					
					if(v == null) {
						fieldValue = ""; //$NON-NLS-1$
					} else {
						fieldValue = v.toString();
					}
					fieldValues += valSeparator + fieldValue;
				}

				if(recordSet == "") { //$NON-NLS-1$
					recordSet = fieldValues;
				} else {
					recordSet += recSeparator + fieldValues;
				}
			}
			// An empty selection leaves both parts empty, so the result is just '|'. If an
			// exception occurs, it is printed and the text built so far is returned without the
			// header.
			recordSet = fieldNames + recSeparator + recordSet;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return recordSet;
	}
	
	/**
	 * Formats whatever selection the layer holds now; empty text for layers that are not feature
	 * layers or on error.
	 */
	public String getSelectionSet() {
		String retStr = ""; //$NON-NLS-1$
		try {
			
			if(!(layer instanceof FeatureLayer)) {
				return retStr;
			}
			
			FeatureLayer lyr = (FeatureLayer)layer;
			
			SelectionSet ss = lyr.getSelectionSet();
			return formatSelectionSet(ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}

	public boolean hasSelectionSet() {
		if(!(layer instanceof FeatureLayer)) {
			return false;
		}
		
		return ((FeatureLayer) layer).hasSelection();
	}
	
	/**
	 * Errors while clearing are printed, and true is returned regardless.
	 */
	public boolean clearSelection() {
		if(layer instanceof FeatureLayer) {
			try {
				((FeatureLayer) layer).clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Turns the envelope into an Extent made from its lower-left corner plus width and height.
	 * Example: x from 10 to 30 and y from 5 to 15 give (10, 5, 20, 10).
	 */
	protected Extent getExtent() {
			
			Envelope env = layer.getExtent();
			if (env != null) {
				return new Extent(env.getMinX(), env.getMinY(), env.getWidth(),
						env.getHeight());
			}
		return null;
	}
	
	/**
	 * Runs the same query as select; when a selection symbol is set, this also replaces the
	 * layer's visible selection.
	 */
	protected Envelope getSelectionExtent(String where) {
		if(!(layer instanceof FeatureLayer)) {
			return null;
		}
		
		SelectionSet selection = querySelection(where);		
		return getSelectionEnvelope(selection);
	}
 	
	/**
	 * The first feature's envelope seeds env, and each later one is united with it through
	 * Envelope.union; a null or empty selection gives null.
	 */
	private Envelope getSelectionEnvelope(SelectionSet ss) {
		if(ss == null) {
			return null;
		}
		
		FeatureLayer featureLayer = (FeatureLayer)layer;
		FeatureClass features = featureLayer.getFeatureClass();
		
		Envelope env = null;
		Iterator iter = ss.iterator();
		while (iter.hasNext()) {
			Comparable c = (Comparable) iter.next();
			Feature feat = (Feature) features.getData(c);
			if(env == null) {
				env = feat.getEnvelope();
				continue;
			}
			Envelope union = feat.getEnvelope();
			Envelope.union(union, env, env);
		}
		return env;
	}
	
	/**
	 * Stores the symbol for later querySelection calls and passes it to the map, which must
	 * already be set. Layers that are not feature layers keep no symbol and return false.
	 */
	public boolean setSelectionSymbol(Symbol sym) {
		if (layer instanceof FeatureLayer) {
			this.selectionSymbol = sym.getSymbol();
			this.map.setSelectionSymbolForLayer(
					(FeatureLayer) layer, selectionSymbol);
			return true;
		} else
			return false;
	}

	/**
	 * Names match ignoring case, and each maps to a fixed capability index. A layer with no
	 * capability data counts as capable.
	 */
	public boolean isCapable(String capability) {
		LayerCapabilities layercaps = layer.getCapabilities();
		Capability cap = null;
		if(layercaps == null) {
			return true;
		}
		
		if(capability.toUpperCase().equals("ATTRIBUTE_QUERY")) {
			cap = layercaps.getCapability(1);
		} else if(capability.toUpperCase().equals("GEOCODE")) {
			cap = layercaps.getCapability(3);
		} else if(capability.toUpperCase().equals("SPATIAL_QUERY")) {
			cap = layercaps.getCapability(2);
		} else if(capability.toUpperCase().equals("STORED_QUERY")) {
			cap = layercaps.getCapability(4);
		}
		
		// an unknown or missing capability counts as capable
		if(cap == null) {
			return true;
		}
		
		return cap.isOkToUse();
	}

	/**
	 * Returns null when a constructor found no matching layer.
	 */
	protected com.esri.mo.map.dpy.Layer getLayer() {
		return layer;
	}
	
	/**
	 * Must be called before setQueryResultFields on an identifiable layer and before
	 * setSelectionSymbol, since both call the map.
	 */
	protected void setMap(CMap map) {
		this.map = map;
	}

}
