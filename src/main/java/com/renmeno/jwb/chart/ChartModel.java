/*
 * Holds the data sets shown by one chart in a hash map keyed by each set's UUID, along with the
 * number of x-axis time slices and the pixel size the panel asks for. ChartPanel reads these in
 * its constructor to size its grid, and it walks the sets on every redraw.
 */
package com.renmeno.jwb.chart;

import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;

public class ChartModel
{
	private UUID uid;
	// timeslices for the x-axis
	private int time = 25;
	private HashMap<UUID,CDataSet> datasets;
	
	private int PIXEL_H = 225;
	private int PIXEL_W = 800;
	
	public ChartModel(int timeslices){
		datasets = new HashMap<UUID,CDataSet>();
		uid = UUID.randomUUID();
		time = timeslices;
	}
	
	public ChartModel(int timeslices, int pWidth, int pHeight)
	{
		datasets = new HashMap<UUID,CDataSet>();
		uid = UUID.randomUUID();
		time = timeslices;
		PIXEL_H = pHeight;
		PIXEL_W = pWidth;
	}
	
	 public CDataSet getDataSet(UUID id){
		 return datasets.get(id);
	 }
	 
	 public Collection<UUID> getDataSetUIDs(){
		 return datasets.keySet();
	 }
	 public Collection<CDataSet> getDataSets(){
		 return datasets.values();
	 }
	 
	 public void addDataSet(CDataSet set){
		 datasets.put(set.getUUID(),set);
	 }
	 public int getTimeSlices(){
		return time;
	}
	 public UUID getUID(){
		 return uid;
	 }
	 
	 /**
	  * Asks each set in turn and stops at the first one that held the id; an id found in no set is
	  * silently ignored.
	  */
	 public void removeScheduleObject(UUID id)
	 {
		boolean removed = false;
		for(CDataSet set : datasets.values())
		{
			removed = set.removeScheduleObject(id);
			if(removed)
				break;
		}	
	 }
	 
	 public void removeAllObjects(){
		 datasets.clear();
	 }

	public int getPIXEL_H() {
		return PIXEL_H;
	}

	public void setPIXEL_H(int pixel_h) {
		PIXEL_H = pixel_h;
	}

	public int getPIXEL_W() {
		return PIXEL_W;
	}

	public void setPIXEL_W(int pixel_w) {
		PIXEL_W = pixel_w;
	}
}
