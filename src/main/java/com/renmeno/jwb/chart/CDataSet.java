/*
 * Keeps schedule objects in a map sorted by their own UUIDs, under a random UUID of its own that
 * ChartModel uses as its key; the map and its values are handed out live.
 */
package com.renmeno.jwb.chart;

import java.awt.Point;
import java.util.Collection;
import java.util.TreeMap;
import java.util.UUID;

public class CDataSet
{
	private TreeMap<UUID,ScheduleObject> schedule;
	private UUID id;
	
	private ScheduleObject selected = null;
	public ScheduleObject getSelectedScheduleObject(){
		return selected;
	}
	
	public CDataSet(){
		schedule = new TreeMap<UUID,ScheduleObject>();
		id = UUID.randomUUID();
	}
	
	public boolean removeScheduleObject(UUID id)
	{
		if(schedule.containsKey(id))
		{
			schedule.remove(id);
			return true;
		}
		return false;
	}
	
	public UUID getUUID(){
		return id;
	}
	
	public void addScheduleObject(ScheduleObject obj){
		// A second object with the same id replaces the first.
		schedule.put(obj.getId(), obj);
	}
	
	public TreeMap getDataSet(){
		return schedule;
	}
	
	public Collection<ScheduleObject> getSetValues(){
		return schedule.values();
	}
	
	public boolean containsPoint(Point point)
	{
		boolean contains = false;
		Collection<ScheduleObject> values = schedule.values();
		for(ScheduleObject so : values)
		{
			contains = so.containsPoint(point);
			// The first object in id order whose line is hit wins; a miss leaves selected
			// unchanged.
			if(contains)
			{		
				selected = so;
				break;	
			}
		}
		
		return contains;
	}
}
