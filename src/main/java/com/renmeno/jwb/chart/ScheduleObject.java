package com.renmeno.jwb.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

public class ScheduleObject implements Serializable, DataObject {
       	
    private UUID id;
    private static final long serialVersionUID = -2960123475827947206L;
    
    private float probability = 0;
    private int delay = 0;	
    private int length = 0;
    private float continProb = 0.f;
    
    // as last 2 entries (not visual)
    private int persistance;
    // as integer
    private int time;
    //if segmented (and PERSIST > 0)
    private int timeto;
    
    private double PERCENT_PIXEL;
    
    private ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>();
    //keep as a list for now
    private ArrayList<Line2D.Double> lines = new ArrayList<Line2D.Double>();
    
    /**
     * Index into lines of the edge last hit, or -1. Lines run left edge 0, top 1, right edge 2, so
     * even means vertical.
     */
    private int selected_line_index = -1;
    
    private boolean segmented = false;
    
    public ScheduleObject(int time, int delay, int len, float prob, float cont)
    {
    	id = UUID.randomUUID();
    	
    	this.time = time;
		this.delay = delay;
		this.length = len;
		this.probability = prob;
		this.continProb = cont;
		constructPoints();
    }
    
    /**
     * Constructor for SchedulePersistant
     */
    public ScheduleObject(int timefrom, int timeto, int delay, int persist, float prob, float cont)
    {
		id = UUID.randomUUID();
		time = timefrom;
		this.timeto = timeto;
		this.delay = delay;
		// From 2 to 6 with persist 3 gives length 7.
		this.length = (timeto - timefrom) + persist;
		probability = prob;
		continProb = cont;
		segmented = true;
		persistance = persist;
		constructPoints();
    }

	public boolean isSegmented() {
		return segmented;
	}

	public int getPersistance() {
		return persistance;
	}

		public boolean containsPoint(Point point)
		{
	    	// Reset on every test, so only the last containsPoint decides which edge is dragged.
	    	this.selected_line_index = -1;
	    	boolean contains = false;
	    
	    	int index = 0;
	    	for(Line2D.Double line : lines)
	    	{
	    		double distance = line.ptSegDist(point.getX(), point.getY());
	    		if(distance < 3)
	    		{
	    			contains = true;
	    			selected_line_index = index;
	    			break;
	    		}
	    		index++;
	    	}
			
			return contains;
		}
		
	public int getSelectedLineIndex()
	{
		return selected_line_index;
	}
	
		public float getContinProb() {
			return continProb;
		}
	
		public void setContinProb(float continProb) {
			this.continProb = continProb;
		}
	    
	
		public int getDelay(){
			return delay;
		}
	
		public int getLength() {
			return length;
		}
	
		public float getProbability() {
			return probability;
		}
	
		public int getTime(){
			return time;
		}
		
		public void setProbability(float p)
		{
		    probability = p;
		    updateProbabilityPoints();
		}
    
    /* Construct points from time and length and probability */
    private void constructPoints()
    {
		double end_x;
    	PERCENT_PIXEL = ChartPanel.V_LIMIT / 100.0;
		
    	// start-point x of line.
		double x_start = ((double)time * ChartPanel.TIMESLICE_PIXELS) + ChartPanel.BORDER_PIXELS;

		// Order is fixed: baseline-left, top-left, top-right, baseline-right; other methods index
		// into it.
		Point2D.Double p1 = new Point2D.Double(x_start, ChartPanel.V_LIMIT);
		points.add(p1);
		
		// Probability scaled onto V_LIMIT, 3 pixels lower. V_LIMIT 205, probability 0.47: 205 -
		// 96.35 + 3 = 111.65.
		double y_mid = ChartPanel.V_LIMIT - (probability * 100) * PERCENT_PIXEL + 3;
	
		Point2D.Double p2 = new Point2D.Double(x_start, y_mid);
		points.add(p2);

    	/* length represents the number of timeslices not the actual length */
    	end_x = ((double)length * ChartPanel.TIMESLICE_PIXELS) + x_start;
				    
		Point2D.Double p3 = new Point2D.Double(end_x, y_mid);
		points.add(p3);
	
		Point2D.Double p4 = new Point2D.Double(end_x, ChartPanel.V_LIMIT);
		points.add(p4);
    }
    
    private void updateProbabilityPoints()
    {
    	// move the two top points to the new probability height
    	Point2D.Double p1 = points.get(1);
    	double y_mid = ChartPanel.V_LIMIT - (probability * 100) * PERCENT_PIXEL + 3;
    	
    	p1.setLocation(p1.x,y_mid);
    	
		Point2D.Double p3 = points.get(2);
		
		
		p3.setLocation(p3.x,y_mid);
    }
    
    /*
     * Updates the points to actual location that is correct (actual value)
     * rather than values less than actual */
    public void validateLengthPoints()
    {
    	// Puts the dragged edge a whole number of slices from the other. Right edge dragged to
    	// 247, left at 100: length round(147/20) = 7, snapped to 240.
    	if(selected_line_index == 0)
    	{
    		Point2D.Double p_0 = points.get(0);
    		double nx = points.get(2).x - (length * ChartPanel.TIMESLICE_PIXELS);
    		
    		p_0.setLocation(nx, p_0.y);
    		Point2D.Double p_1 = points.get(1);
    		p_1.setLocation(nx,p_1.y);
    	}
    	else if( (selected_line_index & 0x01) == 0)
    	{
    		Point2D.Double p_2 = points.get(2);
    		Point2D.Double p_3 = points.get(3);
    		
    		double nx = points.get(1).x + (length * ChartPanel.TIMESLICE_PIXELS);
    		
    		p_2.setLocation(nx,p_2.y);
			p_3.setLocation(nx,p_3.y);
    	}
    }
    
    // mouse events
    // START
    public Collection<Point2D.Double> getSelectionPoints()
    {
    	
    	return points;
    }
    
    /**
     * Updates Y location of the selected line
     * @param np
     */
    public void updateYLocation(Point np)
    {
    	// set y point
    	for(Point2D.Double point : points)
    	{     		
    		// Baseline points stay put; only the two top points follow the mouse.
    		if(point.getY() == ChartPanel.V_LIMIT)
    		{
    			continue;
    		}
    		else
    		{
    			point.setLocation(point.x, np.y);
    		}
    	}
   }
    
    /**
     * Updates X location of the selected line
     * @param p
     */
    public void updateHLocation(Point p)
    {
    	if(this.selected_line_index == -1)
    		return;
    	
		// Moves every point within 3 pixels of the grabbed edge, normally that edge's two ends.
		Line2D.Double line = lines.get(selected_line_index);
    		for(Point2D.Double point : points)
        	{
				double distance = line.ptSegDist(point.getX(), point.getY());
    			if(distance < 3)
    			{
    				point.setLocation(p.x, point.y);
    			}
    			
    		}
    }      
	        
   	        
	        // END
	public void drawObject(Graphics2D graphics)
	{
  
        Iterator<Point2D.Double> iterator = points.iterator();

        // Lines are rebuilt on each draw; containsPoint finds nothing until the object has been
        // drawn once.
        lines.clear();
        
        if(iterator == null)
        {   return; }
        
        Line2D.Double line;
        Point2D.Double start = iterator.next();
        
	    graphics.setColor(Color.RED);
	    Point2D.Double end;
        	while(iterator.hasNext())
        	{
        		end = iterator.next();
        		line = new Line2D.Double(start.x, start.y, end.x, end.y);
        		graphics.draw(line);
        		lines.add(line);
        		start = end;
        	}
      
        // test if a handle is being moved
		if(ChartPanel.updating)
		{	
			Point2D.Double ps = points.get(1);
			// Height back to probability, without the 3-pixel offset. V_LIMIT 205, 20-pixel rows,
			// y 105: 100/200 = 0.5.
			float prob = (float)(ChartPanel.V_LIMIT - ps.getY()) / (ChartPanel.PROB_PIXELS * 10);
		
			graphics.setColor(Color.BLUE);
			graphics.drawString(Float.toString(prob), (int)ps.x + 5, (int)ps.y - 5);
	
			probability = prob;
			
			// if length of the region is changing - update the value
			double distance = Point2D.distance(points.get(1).x, 
					points.get(1).y, points.get(2).x, points.get(2).y);
			
			// Points 1 and 2 share a height, so this is the top edge's width in slices, rounded.
			this.length = Math.round((float)distance / ChartPanel.TIMESLICE_PIXELS);
			
			if(segmented)
			{
				// length holds the persistence on top of the span from time to timeto
				this.timeto = this.length + this.time - this.persistance;
			}
			
			// UPDATE TIME (only if the 1st point is being dragged)
			if(selected_line_index == 0)
			{	
				// Only a dragged left edge moves the start; x 100 at 20-pixel slices gives time 4.
				this.time = Math.round(((float)points.get(1).x - ChartPanel.BORDER_PIXELS) / ChartPanel.TIMESLICE_PIXELS);
			}
		}     

	}
	
	public UUID getId(){
		return id;
	}
	
	/* get the to time (only used in segmented objects).
	 * */
	public int getTimeto() {
		return timeto;
	}
}
