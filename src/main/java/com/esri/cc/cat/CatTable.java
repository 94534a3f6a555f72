package com.esri.cc.cat;

import com.esri.mo.data.feat.Dataset;
import com.esri.mo.map.dpy.FeatureLayer;
import com.esri.mo.map.dpy.Layer;
import com.esri.mo.map.dpy.LayerInfo;
import com.esri.mo.map.dpy.LayerSource;
import com.esri.mo.map.img.ImageLayerSource;

import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * Table of the layers of one tree node. Methods that read the layer source need setCurrentNode to
 * have been called first.
 */
public class CatTable extends JTable{
	private ExplorerTreeNode currentNode;	
	private TableModel tableModel;
		
	public CatTable (TableModel tableModel){
		super(tableModel);
		this.tableModel = tableModel;
		setShowGrid(false);
	    setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
	    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setBorder(null);
	}

	
    /**
     * Column selection is never toggled, so Ctrl acts on rows only. The cell is then scrolled into
     * view when autoscrolling is on.
     */
    public void changeSelection (int rowIndex,
									 int columnIndex,
									 boolean toggle,
									 boolean extend) {
		ListSelectionModel rowModel = getSelectionModel();
		ListSelectionModel columnModel = getColumnModel().getSelectionModel();
		updateSelection(columnModel, columnIndex, false, extend);
		updateSelection(rowModel, rowIndex, toggle, extend);
		if (getAutoscrolls()){
		    Rectangle cellRect = getCellRect(rowIndex, columnIndex, false);
		    if (cellRect != null){
			scrollRectToVisible(cellRect);
		    }
		}		
    }
	
	/**
	 * Extend with toggle moves only the anchor. Extend alone moves the lead, which widens the
	 * range. Toggle alone flips one index. With neither flag the selection becomes just that
	 * index.
	 */
	private void updateSelection(ListSelectionModel model, int index, boolean toggle, boolean extend) {
		if(extend) {
		    if (toggle) {
		    	model.setAnchorSelectionIndex(index);
		    	return;
		    }
		    model.setLeadSelectionIndex(index);
		    return;
		}		
		if(toggle) {
			if (model.isSelectedIndex(index)) {
				model.removeSelectionInterval(index,index);
				return;
			}
			model.addSelectionInterval(index,index);
			return;
	    }
	    model.setSelectionInterval(index,index);

	}

	
	/**
	 * @return boolean, true is the table is currently displaying MapServer, false otherwise.
	 */
	public boolean isMapServerView(){	
		if( currentNode.getLayerSource()  instanceof ImageLayerSource){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * @return Layer[] with all the layers of the current node's layer source.
	 */
	public Layer[] getMapServerLayers(){	
		return currentNode.getLayerSource().getLayers();
	}
		
	/**
	 * 
	 * @return Layer of the currently selected layers, or null if none.
	 */
	public Layer[] getSelectedLayers(){
		// For an image layer source every layer of the source is returned, whatever rows are
		// selected.
		if (isMapServerView()){
			return getMapServerLayers();
		}
		// Null here means no rows are selected.
		LayerInfo[] infos = getSelectedLayerInfo();
		if( infos==null ){
			return null;
		}
		Layer[] layers = new Layer[infos.length];
		LayerSource source = currentNode.getLayerSource();	
		for (int i = 0; i < layers.length; i++) {
			layers[i] = source.getLayer(infos[i]);
		}
		return layers;
	}
	
	/**
	 * Returns the DatasetType of the currently selected layers, or null if none.
	 * @return String[] with the dataset types, or null
	 */
	public String[] getDatasetTypes(){
		// Row indexes are view rows handed to this table's model. In CatPanel that model is the
		// TableSorter, which maps them to the underlying rows. Column 1 holds the type.
		int[] indexes = getSelectedRows();
		if( indexes.length<1 ){
			return null;
		}
		
		String[] datasetTypes = new String[indexes.length];
		for (int i = 0; i < datasetTypes.length; i++) {
			datasetTypes[i] = (String)tableModel.getValueAt(indexes[i],1);			
		}		
		return datasetTypes;
	
	}
	
	/**
	 * Returns the DatasetName of the currently selected layers, or null if none.
	 * @return String[] with the dataset names, or null
	 */
	public String[] getDatasetNames(){
		int[] indexes = getSelectedRows();
		if( indexes.length<1 ){
			return null;
		}
		
		String[] datasetNames = new String[indexes.length];
		for (int i = 0; i < datasetNames.length; i++) {
			// Column 0 holds the name.
			datasetNames[i] = (String)tableModel.getValueAt(indexes[i],0);			
		}		
		return datasetNames;
	
	}
	
	/**
	 * Returns the LayerInfo of the currently selected layers, or null if none.
	 * @return LayerInfo[] of all selected layers, or null if no layer is selected
	 */
	public LayerInfo[] getSelectedLayerInfo(){
		int[] indexes = getSelectedRows();
		if( indexes.length<1 ){
			return null;
		}
		
		LayerInfo[] infos = new LayerInfo[indexes.length];
		for (int i = 0; i < infos.length; i++) {
			// The LayerInfo sits in the column just past the last visible one. With two columns
			// that is index 2.
			infos[i] = (LayerInfo)tableModel.getValueAt(indexes[i],tableModel.getColumnCount());			
		}		
		return infos;
	}
	
	/**
	 * Returns the Dataset in the currently selected layer.
	 * @param datasetName The dataset whos' name matches datasetName will be returned.
	 * @return Dataset the feature dataset
	 */
	public Dataset getDataset(String datasetName){
		LayerInfo[] infos = currentNode.getLayerSource().getLayerInfo();		
		FeatureLayer fl = null;		
		for (int i = 0; i < infos.length; i++) {
			// Every entry is checked, so when names repeat the last match wins.
			if( infos[i].getName().equals(datasetName) ){
				fl = (FeatureLayer)currentNode.getLayerSource().getLayer(infos[i]);				
			}
		}
		return fl.getDataset();		
	}
	
	/**
	 * Returns a Layer named layerName
	 * @param layerName the layerName must match the layer name
	 * @return Layer the named layer, the layer can be a feature layer. Null if None.
	 */
	public Layer getLayer(String layerName){
		LayerInfo[] infos = currentNode.getLayerSource().getLayerInfo();		
		FeatureLayer fl = null;		
		for (int i = 0; i < infos.length; i++) {
			// When names repeat the last match wins. With no match null is returned.
			if( infos[i].getName().equals(layerName) ){
				fl = (FeatureLayer)currentNode.getLayerSource().getLayer(infos[i]);				
			}
		}
		return fl;		
	}
	
	/**
	 * 
	 * @param node is the current node for this table.
	 */
	public void setCurrentNode(ExplorerTreeNode node){
		currentNode = node;		
	}
	
	/**
	 * return the current node.
	 * @return ExplorerTreeNode the current node
	 */
	public ExplorerTreeNode getCurrentNode(){
		return currentNode;		
	}


}
