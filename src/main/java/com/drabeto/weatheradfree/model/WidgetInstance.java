/*
 * A plain holder for a row id, a widget instance id and a city index, matching the three columns
 * of the widget instance table. The fields are package-private, so code in the same package can
 * skip the accessors.
 */
package com.drabeto.weatheradfree.model;

public class WidgetInstance {

    long w_row_id;
    int instance_id;
    int cityIndex;
    
    public long getWidgetRowID(){
		return w_row_id;
	}
	
	public void setWidgetRowID(long id){
		w_row_id = id;
	}
	
	public int getInstanceID(){
		return instance_id;
	}
	
	public void setInstanceID(int id){
		instance_id = id;
	}
	
	public int getCityIndex(){
		return cityIndex;
	}
	
	public void setCityIndex(int index){
		cityIndex = index;
	}
}
