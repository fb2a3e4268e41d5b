/*
 * Lays out a whiteboard panel's non-line shapes on a grid of regions, treating each shape as a
 * vertex and each line as an edge from its first linked shape to its second. The constructor
 * indexes the shapes, builds the adjacency matrix and degrees, and records the set of unplaced
 * shape UIDs. stackLayout then sizes the region grid, runs treeLayout from the single selected
 * shape and sends every moved shape to the controller. placeTreeNode recurses through
 * matrix.getNextLevelDown, sharing the region grid, the unplaced set and the pending list.
 */
package com.renmeno.jwb.layout;

import com.c3i.jwb.JWBController;
import com.c3i.jwb.JWBControllerManager;
import com.c3i.jwb.JWBLine;
import com.c3i.jwb.JWBPanel;
import com.c3i.jwb.JWBShape;
import com.c3i.jwb.JWBUID;
import com.renmeno.jwb.diagram.graph.Edge;
import com.renmeno.jwb.diagram.graph.GraphMatrix;
import com.renmeno.jwb.diagram.graph.GraphUtil;
import com.renmeno.jwb.diagram.graph.Node;
import com.renmeno.jwb.diagram.graph.Region;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ClusterLayout {

	/**
	 * Maps each non-line shape UID to its vertex index, which is also its slot in the Node array.
	 */
	private HashMap verticies;
	
	private Node v[];
	
	private JWBPanel canvas;
	
	private JWBController conr;
	
	private ArrayList lineUIDs;
	
	private GraphMatrix matrix;
	
	/**
	 * Static, so the constructor's growth of MAX_X and MAX_Y carries over to every later instance.
	 */
	private static int MAX_X = 1280;
	
	private static int MAX_Y = 1024;
	
	private int maxW = 0;
	
	private int maxH = 0;
	
	/*
	 * Might be the wrong way to go....
	 */
	private int[] lT = {MAX_X, MAX_Y};
	
	/**
	 * lT is filled when the instance is created, before the constructor can raise MAX_X or MAX_Y;
	 * parseBounds then lowers lT and raises rB toward the extreme shape locations.
	 */
	private int[] rB = new int[2];
	
	private static int SPACE = 40;
	
	private static int xSPACE = SPACE;
	
	private static int ySPACE = 20;
	
	private int xrange = 0;
	
	private int yrange = 0;
	
	/* x, and y Pointers */
	private int xP = 0;
	
	private int yP = 0;
	
	/**
	 * UIDs of shapes not yet placed; a shape leaves this set once it is moved.
	 */
	private Set cs;
	
	/**
	 * Shapes moved so far, handed to the controller in one putShapes call by stackLayout.
	 */
	private ArrayList pending = new ArrayList();
	
	private Region[][] regions;
	
	public static final int HORIZONTAL = 0;
	
	public static final int VERTICAL = 1;
	
	/**
	 * Bumped on each placeTreeNode call and child step; treeLayout uses it as a coordinate for
	 * shapes the tree walk never reached.
	 */
	private int progression = 0;
	
	public ClusterLayout(JWBPanel panel) {
		canvas = panel;
		if (canvas.getSize().getWidth() > MAX_X)
			MAX_X = (int)canvas.getSize().getWidth();
		
		if (canvas.getSize().getHeight() > MAX_Y)
			MAX_Y = (int)canvas.getSize().getHeight();

		canvas.setSize(MAX_X, MAX_Y);
		conr = JWBControllerManager.getInstance().getController(canvas.getControllerUID());
		lineUIDs = conr.getLineUIDs();
		// Capacity is twice the vertex count: 10 shapes of which 3 are lines give 7 vertices and
		// capacity 14, and at load factor 0.65 the map resizes only past 9 entries.
		verticies = new HashMap((conr.getShapes().size() - lineUIDs.size()) << 1, 0.65f);
		v = new Node[conr.getShapes().size() - lineUIDs.size()];
		// buildMatrix needs the map and Node array allocated above, and assignDegrees needs the
		// matrix buildMatrix creates.
		buildMatrix();
		assignDegrees();
		cs = conr.getShapes().keySet();
		// Dropping the line UIDs leaves only vertex shapes counted as unplaced.
		cs.removeAll(lineUIDs);
	}
	
	private void buildMatrix() {
		Iterator i = conr.getShapes().values().iterator();
		int x = 0;
		while(i.hasNext()) {
			JWBShape shape = (JWBShape) i.next();
			if (lineUIDs.contains(shape.getUID()))
				continue;
			// Indices follow the controller's iteration order over its shapes, with lines skipped.
			verticies.put(shape.getUID(), new Integer(x));
			v[x] = new Node(x, shape);
			parseBounds(shape);
			maxW = shape.getWidth() > maxW ? shape.getWidth() : maxW;
			maxH = shape.getHeight() > maxH ? shape.getHeight() : maxH;
			x++;
		}
		matrix = new GraphMatrix(v.length, true);
		Iterator z = lineUIDs.iterator();
		while(z.hasNext()) {
			JWBUID[] lshapes = ((JWBLine) conr
					.getShape((JWBUID)z.next())).getLinkedShapes();
			Edge e = new Edge(((Integer)verticies.get(lshapes[0])), ((Integer)verticies.get(lshapes[1])));
			matrix.insert(e);
		}
		// Ranges come from shape locations only, not sizes: shapes at (100,50) and (300,200) give
		// xrange 200 and yrange 150.
		yrange = rB[1] - lT[1];
		xrange = rB[0] - lT[0];
	}
	
	/*
	 * Assigns degrees for all verticies
	 */
	private void assignDegrees() {
		for (int x = 0; x < v.length; x++) {
			v[x].setDegree(matrix.degree(x));
		}
	}
	
	public void printMatrix() {
		System.out.print("Parent verticies: ");
		int[] parents = matrix.getParentVertices();
		for (int x = 0; x < parents.length; x++) {
			System.out.print(parents[x]+",");
		}
		System.out.println("\nGraph Matrix:");
		for (int x = 0; x < v.length; x++) {
			for (int y = 0; y < v.length; y++) {
				int edg = matrix.edge(x, y) ? 1 : 0;
				System.out.print(edg);
			}
			System.out.print("\n");
		}
		System.out.println("\nGraph Bounds:");
		System.out.println("LT: " + lT[0] + "," + lT[1] + " RB: " + rB[0] + "," + rB[1]);
	}
	
	private void validateRegions() {
		// Height needed for one row per parent vertex, each maxH tall plus SPACE.
		int px = matrix.getParentVertices().length * (maxH + SPACE);
		if (px > yrange) {
			int difference = px - yrange;
			yrange = px;
			int nX = MAX_X - rB[1];
			if (nX >= difference)
				rB[1] = rB[1] + nX;
		}
		buildSections();
	}
	
	
	private void buildSections() {
		// A 1280x1024 canvas with maxW 100 and maxH 50 gives 1280/140 = 9 columns and 1024/70 = 14
		// rows.
		int columns = (int)canvas.getSize().getWidth()/(maxW + xSPACE);
		int rows = (int)canvas.getSize().getHeight()/(maxH + ySPACE);
		
		// Both counts double until every vertex has a cell: with 200 vertices the 126-cell grid
		// becomes 18x28 = 504.
		if ((columns * rows) < v.length) {
			do {
				columns <<= 1;
				rows <<= 1;
			} while ((columns * rows) < v.length);
		}
		
		regions = new Region[columns][rows];
		
		int vp = SPACE;
		int wp = xSPACE;
		for (int w = 0; w < columns; w++) {
			for (int v = 0; v < rows; v++) {
				// The outer index steps wp across the columns and the inner index steps vp down the rows.
				regions[w][v] = new Region(wp, vp);
				vp = vp + maxH + ySPACE;
			}
			vp = SPACE;
			wp = wp + maxW + xSPACE;
		}
		
	}
	
	/**
	 * Needs regions already built by validateRegions, as stackLayout arranges; the sole selected
	 * shape becomes the root in region [0][0].
	 */
	public void treeLayout(int ORIENTATION) {
		
		if (canvas.getSelectedShapes().size() != 1)
			return;
		
		JWBUID uid = ((JWBShape)canvas.getSelectedShapes().get(0)).getUID();
		// A line is no vertex, so it roots no tree.
		if (!verticies.containsKey(uid))
			return;
		int vertex = placeNode(0, 0, uid);
		int children[] = matrix.getNextLevelDown(vertex);
		
		
		int z, level = 1;
		
		for (z = 0; z < children.length; z++) {
			if (ORIENTATION == VERTICAL)
				placeTreeNode(z, level, children[z], ORIENTATION);
			else
				placeTreeNode(level, z, children[z], ORIENTATION);
		}
		
		// A snapshot, since placements during this loop remove UIDs from cs; the contains check
		// skips shapes already placed as descendants.
		Object[] remaining = cs.toArray();
		JWBUID ruid = null;
		
		for (int x = 0; x < remaining.length; x++) {
			ruid = (JWBUID)remaining[x];
			if (cs.contains(ruid)) {
				if (ORIENTATION == VERTICAL)
					placeTreeNode(x, progression, (Integer)verticies.get(ruid), ORIENTATION);
				else
					placeTreeNode(progression, x, (Integer)verticies.get(ruid), ORIENTATION);
			}
		}
	}
	
	private void placeTreeNode(int vP, int wP, int nodeN, int orient) {
		progression++;
		Node node = v[nodeN];
		// A shape already placed, met again through a cycle of lines or a second parent, stays put.
		if (!cs.contains(((JWBShape)node.attachment()).getUID()))
			return;
		
		/* Move to the next slot (if needed) */
		if (vP >= regions.length) {
			vP = 0;
			wP++;
		}
		
		if (wP >= regions[vP].length) {
			wP = 0;
			vP++;
		}
		
		// Occupied regions are passed over by stepping the first index, wrapping to the next
		// second index at its end.
		while (regions[vP][wP].occupied()) {
			vP++;
			if (vP >= regions.length) {
				vP = 0;
				wP++;
			}
		}
		
		regions[vP][wP].occupy(nodeN);
		
		JWBShape shape = (JWBShape)node.attachment();
		shape.setLocation(new Point(regions[vP][wP].getX(), regions[vP][wP].getY()));
		
		pending.add(shape);
		cs.remove(shape.getUID());
		
		// Each child's whole subtree is placed before its next sibling, depth first.
		int children[] = matrix.getNextLevelDown(nodeN);
		
		/* Starting slot for the children */
		int nv = vP;
		int nw = wP;
		
		// Children begin one step further along the first index than their parent.
		if (children.length > 0)
				nv++;
		
		/* The expensive part */
		for (int x = 0; x < children.length; x++) {
			progression++;
			if (orient == HORIZONTAL) {
				// Horizontal layout steps back one slot if possible, then forward to the first
				// free region; past the grid's end placeTreeNode moves to the next slot.
				if ((nw - 1) >= 0)
					nw--;
				while (nv < regions.length && nw < regions[nv].length && regions[nv][nw].occupied())
					nw++;
				placeTreeNode(nv, nw, children[x], orient);
			}
			else {
				// Siblings take successive second indices: under a parent at (2,3) the children
				// land at (3,4), (3,5) and so on.
				nw++;
				placeTreeNode(nv, nw, children[x], orient);
			}
		}
		
	}
	
	/**
	 * Here v and w are region indices and shadow the Node array field v.
	 */
	private int placeNode(int v, int w, JWBUID uid) {
		int vertex = (Integer)verticies.get(uid);
		regions[v][w].occupy(vertex);
		JWBShape shape = conr.getShape(uid);
		shape.setLocation(new Point(regions[v][w].getX(), regions[v][w].getY()));
		pending.add(shape);
		cs.remove(uid);
		return vertex;
	}
	
	public void stackLayout(int orientation) {
		validateRegions();
		treeLayout(orientation);
		try {
			conr.putShapes(pending);
		} catch (RemoteException e) {
		}
	}
	
	/**
	 * Tests only the first two selected shapes; GraphUtil.graphPath decides whether the matrix
	 * links the first to the second.
	 */
	public boolean selectedNodesPathExists() {
		boolean connected = false;
		ArrayList suids = canvas.getSelectedShapes();
		
		if (suids == null || suids.size() < 2)
			return connected;
		
		JWBUID vuid = ((JWBShape)suids.get(0)).getUID();
		JWBUID wuid = ((JWBShape)suids.get(1)).getUID();
		// A line is no vertex, so no path starts or ends at it.
		if (!verticies.containsKey(vuid) || !verticies.containsKey(wuid))
			return connected;
		int v = (Integer)verticies.get(vuid);
		int w = (Integer)verticies.get(wuid);
		connected = GraphUtil.graphPath(matrix, v, w);
		return connected;
	}
	
	private void parseBounds(JWBShape shape) {
		int x = (int)shape.getLocation().getX();
		int y = (int)shape.getLocation().getY();
		if (x < lT[0])
			lT[0] = x;
		if (y < lT[1])
			lT[1] = y;
		if (x > rB[0])
			rB[0] = x;
		if (y > rB[1])
			rB[1] = y;
	}
	
}
