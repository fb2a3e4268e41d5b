/*
 * Stand-in for the whiteboard host (not the host's code): a line from one shape to another.
 */
package com.c3i.jwb;

import java.awt.Color;

public class JWBLine extends JWBShape {

	private JWBUID[] linked;
	private int direction = 1;		// 0 none, 1 directional, 2 both
	private int lineStyle = 0;		// 0 solid, 1 dashed
	private int lineType = 0;		// 0 straight, 1 arced

	public JWBLine(JWBUID from, JWBUID to) {
		super(0, 0, 0, 0, "");
		linked = new JWBUID[]{ from, to };
		setColor(Color.DARK_GRAY);
	}

	public JWBShape deepCopy() {
		JWBLine copy = (JWBLine)super.deepCopy();
		copy.linked = (JWBUID[])linked.clone();
		return copy;
	}

	/**
	 * [0] the shape the line comes from, [1] the one it goes to.
	 */
	public JWBUID[] getLinkedShapes() { return (JWBUID[])linked.clone(); }

	public boolean isLinked(JWBUID uid) { return linked[0].equals(uid) || linked[1].equals(uid); }

	public int getDirection() { return direction; }
	public void setDirection(int direction) { this.direction = direction; }
	public int getLineStyle() { return lineStyle; }
	public void setLineStyle(int lineStyle) { this.lineStyle = lineStyle; }
	public int getLineType() { return lineType; }
	public void setLineType(int lineType) { this.lineType = lineType; }
}
