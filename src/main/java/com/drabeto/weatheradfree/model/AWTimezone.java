/*
 * Mutable holder for timezone data: raw and daylight-saving offsets as floats, a zone id and name,
 * and an error flag. The constructor sets nothing, so offsets start at 0, the flag at false and
 * both strings at null.
 */
package com.drabeto.weatheradfree.model;

public class AWTimezone {

    private float raw_offset;
    private float dst_offset;
    private String time_zone_id;
    private String time_zone_name;
    private boolean error;
    
	public AWTimezone(){
		
	}


	public float getRawOffset(){
		return this.raw_offset;
	}
	
	public void setRawOffset(float ro){
		this.raw_offset = ro;	
	}

	
	public float getDstOffset(){
		return this.dst_offset;
	}
	
	public void setDstOffset(float dst){
		this.dst_offset = dst;	
	}

	public String getTimeZoneID(){
		return this.time_zone_id;
	}
	
	public void setTimeZoneID(String id){
		this.time_zone_id = id;	
	}
	
	
	public String getTimeZoneName(){
		return this.time_zone_name;
	}
	
	public void setTimeZoneName(String name){
		this.time_zone_name = name;	
	}


	public boolean getError(){
		return this.error;
	}
	
	public void setError(boolean err){
		this.error = err;	
	}

}
