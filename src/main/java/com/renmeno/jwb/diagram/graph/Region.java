package com.renmeno.jwb.diagram.graph;

/**
 * One slot of the layout grid: its top-left point and the vertex placed in it, -1 while free.
 */
public class Region {

	private int x;

	private int y;

	private int vertex = -1;

	public Region(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void occupy(int vertex) {
		this.vertex = vertex;
	}

	public boolean occupied() {
		return vertex != -1;
	}

}
