/*
 * Draws a probability-over-time chart from a ChartModel and lets the user edit it with the mouse.
 * The static grid is painted once into a background image, each redraw layers every schedule
 * object's outline over it into currentImage, and paintComponent paints that image and adds the
 * x-axis numbers. Pressing selects the object whose line is under the pointer, dragging moves that
 * line through ScheduleObject, and releasing clamps its probability and snaps its edges to whole
 * slices. The scale lives in static fields that ScheduleObject reads when it is built, so main
 * creates the panel before any objects.
 */
package com.renmeno.jwb.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.UUID;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ChartPanel extends JPanel implements MouseListener, MouseMotionListener, ActionListener 
{
	private static final long serialVersionUID = -7944044343331534831L;
	private BufferedImage background, currentImage;
	private Color[] colors = 
	{Color.CYAN, Color.BLUE, Color.GREEN, 
			Color.RED, Color.MAGENTA, Color.ORANGE};
	private ChartModel model;
	/*Border pixels are CONST.*/
	public static final int BORDER_PIXELS = 20;
    /**
     * Pixels per time slice: 20 unless the constructor shrinks it to fit the model's width, which
     * changes it for every panel and every ScheduleObject built afterwards.
     */
    public static int TIMESLICE_PIXELS = 20;
    /**
     * Pixels per tenth of probability; when the constructor shrinks the slices it becomes the
     * slice width, but never less than 15.
     */
    public static int PROB_PIXELS = 20;
    /*Y pixel limit*/
    public static double V_LIMIT = 205;
    private ScheduleObject selected = null;
    
    /**
     * True during a drag; ScheduleObject.drawObject then recomputes probability, length and time
     * from the moved points.
     */
    public static boolean updating = false;
    
    /**
     * Set only when the constructor shrinks the slices; otherwise it stays 0.
     */
    public static int TIMEPIXEL_LIMIT;
		
    /**
     * Constructor for ChartPanel.
     */
    public ChartPanel(ChartModel m){
		super();
		model = m;
		int x = m.getTimeSlices();
		
		// With main's values, 900 / 20 = 45 slots is fewer than 75 slices, so slices become 900 /
		// 75 = 12 pixels, PROB_PIXELS becomes max(12, 15) = 15, and TIMEPIXEL_LIMIT becomes 12 *
		// 75 + 20 = 920.
		if((model.getPIXEL_W() / TIMESLICE_PIXELS) < x)
		{	
			TIMESLICE_PIXELS = (model.getPIXEL_W() / x);
			System.out.println("TIME_SLICE PIXELS: "+ TIMESLICE_PIXELS );
			PROB_PIXELS = (TIMESLICE_PIXELS < 15) ? 15:TIMESLICE_PIXELS;
			TIMEPIXEL_LIMIT = (TIMESLICE_PIXELS * x) + BORDER_PIXELS;
		}
		
		
    	// Baseline y: the top gridline sits at 5 with ten probability steps below it, so this
    	// gives 155 with 15-pixel steps and 205 with the default 20.
    	V_LIMIT = (PROB_PIXELS * 10) + 5;
    	System.out.println("V_LIMIT: "+ V_LIMIT );
    	
		setPreferredSize(new Dimension(m.getPIXEL_W(), m.getPIXEL_H()));
		addMouseListener(this);
		addMouseMotionListener(this);
    }

    /**
     * @see javax.swing.JComponent#paintComponent(Graphics)
     * Draws the chart panel contents
     */
    public void paintComponent(Graphics g){
		// Built lazily because drawCurrentImage needs a non-zero size, which the panel only has
		// after layout; until then it returns without an image and the next paint tries again.
		if (currentImage == null){
			drawCurrentImage();
		}
		Graphics2D graphics = (Graphics2D) g;
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		graphics.drawImage(currentImage, 0, 0, this);
		
		graphics.setColor(Color.BLUE);
		
		 int x = 0;
		  
		  // Labels go on every second gridline, so x counts up by 2; with 12-pixel slices 0, 2, 4
		  // sit 24 pixels apart, starting 3 pixels left of the y-axis.
		  int slice_pix = (TIMESLICE_PIXELS << 1);
		 
		  if(x <0) x = 0;
		  
		  for(int i=BORDER_PIXELS - 3; i<= (model.getPIXEL_W() - BORDER_PIXELS); i +=slice_pix){
			  // Longer numbers are shifted further left so they stay roughly centred on their
			  // gridline.
			  if(x < 10)
				graphics.drawString(String.valueOf(x), i, (int)V_LIMIT+BORDER_PIXELS);
			  else if(x <100)
				  graphics.drawString(String.valueOf(x), i -2, (int)V_LIMIT+BORDER_PIXELS);
			  else if(x <1000)
				  graphics.drawString(String.valueOf(x), i -5, (int)V_LIMIT+BORDER_PIXELS);
			  else
				  graphics.drawString(String.valueOf(x), i -8, (int)V_LIMIT+BORDER_PIXELS);
			 x +=2; 
		 }
		
    }

    /*the X-axis / y-axis lines and such */ 
    private void drawBackground(){
		// Sized to the component, so it can only be made after layout; it is built once and kept,
		// even if the panel is later resized.
		if (getWidth() <= 0 || getHeight() <= 0){return;}
		background = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		
		Graphics2D graphics = (Graphics2D) background.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, background.getWidth(), background.getHeight());
		graphics.setColor(Color.LIGHT_GRAY);
    	
		final float dash[] = {2.0f};
    	graphics.setStroke( new BasicStroke( 1.0F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0F, dash, 0.0F ) );
    	
    	// Draw the vertical timeslice axis lines
    	for(int i = BORDER_PIXELS; i <= model.getPIXEL_W();i += TIMESLICE_PIXELS)
    	{
    		// Vertical lines run from the top gridline at y=5 down to the baseline.
    		graphics.drawLine(i, 5, i, (int)V_LIMIT);
    	}
    	// draw the horizontal probability axis lines
    	int linecount = 0;
    	for(int i = 5; i <= model.getPIXEL_H() - BORDER_PIXELS; i += PROB_PIXELS)
    	{
    		graphics.drawLine(BORDER_PIXELS, i, model.getPIXEL_W(), i);
    		linecount ++;
    		// Eleven lines at 5 + k * PROB_PIXELS for k = 0 to 10 cover probabilities 1 down to 0,
    		// the last landing on the baseline (5 + 150 = 155 with 15-pixel steps); the break
    		// stops taller panels from adding more.
    		if(linecount >= 11)
    			break;
    	}
    	graphics.setColor(Color.BLACK);
    	// dotted lines end
    	graphics.setStroke(new BasicStroke());
    	// yaxis label starts at 1
    	int y = 10;
    	// Labels count down in tenths from 1, one per gridline, with 0 left unlabelled.
    	for(int i = BORDER_PIXELS - 11; i <= V_LIMIT; i += PROB_PIXELS)
    	{
    		if(y == 10)
    		{
    			graphics.drawString("  1", 1, i + 1); // start at 1
    		}	
    		else if(y != 0)
    			graphics.drawString("0." + String.valueOf(y), 1, i);
    		y--;
    		if(y < 0)
    			break;
    	}
    	graphics.dispose();
    }
    
    /*
     * Illustrate all the lines that are in the model 
     */
    public void drawCurrentImage()
    {	
		if (getWidth() <= 0 || getHeight() <= 0){return;}
		// A fresh image on every redraw; currentImage is replaced only after drawing is done, so
		// paintComponent shows either the old frame or the new one.
		BufferedImage bufferedImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = (Graphics2D) bufferedImage.getGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		
		// draw axis-lines
		if (background==null){drawBackground();}
		graphics.drawImage(background, null, 0, 0);
		
		graphics.setStroke( new BasicStroke( 2F ) );		
		
		Iterator dsets = model.getDataSetUIDs().iterator();
		Point ip = null;
		
		while(dsets.hasNext())
		{
			graphics.setColor(Color.RED);
			// drawObject also rebuilds each object's list of lines, which containsPoint tests
			// against, so an object can only be selected after it has been drawn once.
			drawLine(graphics, model.getDataSet((UUID)dsets.next()));

			// draw handles on selected Line
			if(selected != null)
			{
				// Each handle is a 5-pixel circle centred on one of the selected object's corner
				// points.
				for(Point2D.Double p : selected.getSelectionPoints())
				{
					graphics.setColor(Color.BLACK);
					graphics.drawOval((int)p.x - 2, (int)p.y - 2, 5, 5);
				}
			}
		}
		// draw probability value of currently selected line
		if(selected != null)
		{
			// The text sits 40 pixels below the baseline and 40 pixels right of the left edge, so
			// at y = 195 when V_LIMIT is 155.
			ip = new Point(BORDER_PIXELS + 20, (int)V_LIMIT + (BORDER_PIXELS + 20));
        	String info = "Probability: " + selected.getProbability();
        	graphics.drawString(info, ip.x, ip.y);
		}
        currentImage = bufferedImage;
    	graphics.dispose();
    	this.repaint();
    }

    private void drawLine(Graphics2D graphics, CDataSet ds){
		for(ScheduleObject data : ds.getSetValues()){ data.drawObject(graphics); }
    }

    /* finds the schedule object whose line lies under the point */
    private ScheduleObject findSelectedScheduleObject(Point point)
    {
		// Cleared first so that a miss returns null; the inner break stops at the first hit, and
		// the flag then ends the outer loop, so where lines overlap the first object met in
		// iteration order wins and its hit line index is recorded.
		selected = null;
		for(CDataSet set : model.getDataSets()){
		    boolean contains = false;
		    for(ScheduleObject sobject : set.getSetValues()){
		    	contains = sobject.containsPoint(point);
				if(contains){
				    selected = sobject;	
				    break;	
				} 
		    }
		    if(contains){
		    	break;
			}
		}
		return selected;
    }
    

    /* if the mouse is dragged on the chart panel - update the diagram. */
    public void mouseDragged(MouseEvent e)
    {
    	// Set before any redraw so that each redraw during this drag rewrites the object's values
    	// from the dragged points.
    	updating = true;
    	if(selected != null)
    	{
    		// even line indexes are the vertical edges: move them horizontally
			if( (selected.getSelectedLineIndex()  & 0x01) == 0)
			{
				// Moves every corner within 3 pixels of the grabbed vertical edge, which means
				// both of its ends, to the pointer's x.
				selected.updateHLocation(e.getPoint());
				drawCurrentImage();
			}
			else
			{
				// Odd index is the top edge: every corner off the baseline follows the pointer's
				// y, raising or lowering the probability.
				selected.updateYLocation(e.getPoint());
				drawCurrentImage();
			}		
			
		}	
    }
    // THE REST... 
    public void mouseMoved(MouseEvent e){}
    public void mouseClicked(MouseEvent e){}
    public void mouseEntered(MouseEvent e){this.grabFocus();}
    public void mouseExited(MouseEvent e){}
    
    /* This should be used to select the line for the obj. */
    
    /* MAY NEED TO CHECK FOR DUPLICATE LINES from different
     * data sets?
     *   */
    
    public void mousePressed(MouseEvent e)
    {    	
    	if(SwingUtilities.isLeftMouseButton(e))
		{	
    		// A miss clears the selection; the redraw happens either way, so handles appear on a
    		// hit and vanish on a miss.
    		ScheduleObject so = findSelectedScheduleObject(e.getPoint());
			if(so != null)
			{
		    	selected = so;
		    	drawCurrentImage();
		    }	    
		    else
		    {	
				selected = null;
				drawCurrentImage();
		    }
    	}
		else if(SwingUtilities.isRightMouseButton(e))
	    {
		    // A miss here also clears selected, but nothing is redrawn; the menu only opens over a
		    // line, and its actions use the selected object set here.
		    ScheduleObject so = findSelectedScheduleObject(e.getPoint());
		    if(so != null)
		    {
		    	selected = so;
		    	getLinePopupMenu().show(this, e.getX(), e.getY());
		    }
		} 
    }

    public void mouseReleased(MouseEvent e)
    {
    	if(selected != null)
    	{	
			// A probability dragged below the baseline comes out negative; this takes its
			// magnitude. One of exactly zero becomes 0.005 below.
			if(selected.getProbability() < 0.004 && selected.getProbability() != 0.0f)
			{
			    selected.setProbability(Math.abs(selected.getProbability()));
			    drawCurrentImage();
			}	
			else if(selected.getProbability() == 0.0f){
			    selected.setProbability(0.005f);
			    drawCurrentImage();
			}
		    // snap the edges of the selected line back to its length
		    selected.validateLengthPoints();
		    // updating is still true at this point, so this redraw makes drawObject recompute
		    // length and probability from the snapped points before the flag is cleared.
		    drawCurrentImage();
    	}
	    updating = false;
    }
   
    /* Launch a contextmenu for a NODE.*/
    private JPopupMenu getLinePopupMenu()
    {
		// A new menu on each right click; each item's action command defaults to its label, which
		// actionPerformed matches as text.
		JPopupMenu menu = new JPopupMenu();
		menu.setBackground(Color.WHITE);
		JMenuItem remove = new JMenuItem("remove schedule object");
		remove.setBackground(Color.WHITE);
		remove.addActionListener(this);
		JMenuItem removeall = new JMenuItem("remove all");
		removeall.setBackground(Color.WHITE);
		removeall.addActionListener(this);
		menu.add(remove);
		menu.add(removeall);
		
		return menu;	
    }

    /* only redraws image */
    public void refresh()
    {
		// With no selection, the new frame has no handles and no probability text.
		selected = null;  
		drawCurrentImage();
    }
    /* Process action events for nodes.*/
    public void actionPerformed(ActionEvent event){
		// selected was set by the right click that opened this menu.
		if(event.getActionCommand().equals("remove schedule object")){
			/* REMOVE SCHEDULE FROM the model */
			model.removeScheduleObject(selected.getId());
			selected = null;
			drawCurrentImage();
		}
		else if(event.getActionCommand().equals("remove all")){
			// Removes the data sets themselves, so new objects need a data set added to the model
			// again.
			model.removeAllObjects();
		    selected = null;
		    drawCurrentImage();
		}
    }
    
    public static void main(String[] args)
    {
    	ChartModel model = new ChartModel(75, 900, 300);
    	// Built before the objects so they take the shrunk scale of 12-pixel slices.
    	ChartPanel cpanel = new ChartPanel(model);
    	
    	CDataSet ds = new CDataSet();
    	// Arguments are time, delay, length, probability and continuation probability: this object
    	// starts at slice 4, spans 7 slices and has probability 0.47.
    	ScheduleObject schedule = new ScheduleObject(4,1,7,0.47f,0.8f);
    	
    	ScheduleObject s2 = new ScheduleObject(6,0,9,0.87f,0.6f);
    	
    	ScheduleObject s3 = new ScheduleObject(12,0,13,0.74f,0.74f);
    	ds.addScheduleObject(schedule);
    	ds.addScheduleObject(s2);
    	ds.addScheduleObject(s3);
    	
    	model.addDataSet(ds);
    	
    	JDialog dialog = new JDialog();
    	dialog.setTitle("Scheduler Test Yo..");
    	dialog.getContentPane().add(cpanel);
    	dialog.setPreferredSize(new Dimension(900, 300));
    	dialog.pack();
    	dialog.setVisible(true);
    }
}
