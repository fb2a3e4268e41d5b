/*
 * Stand-in for the whiteboard host (not the host's code): a shape's state, equal by UID.
 */
package com.c3i.jwb;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

public class JWBShape implements Cloneable {

	private JWBUID uid = new JWBUID();
	private Point location;
	private int width;
	private int height;
	private String text;
	private Color color = Color.LIGHT_GRAY;
	private Color textColor = Color.BLACK;
	private Font font = Font.decode("Arial-PLAIN-12");
	private boolean fill = true;
	private boolean outline = true;
	private boolean shadow = false;
	private boolean markup = false;
	private String markups = "";
	private boolean hidden = false;
	private boolean lock = false;

	public JWBShape(int x, int y, int width, int height, String text) {
		location = new Point(x, y);
		this.width = width;
		this.height = height;
		this.text = text;
	}

	public JWBUID getUID() { return uid; }

	/**
	 * The class's name, which the popup manager compares with.
	 */
	public String getType() { return getClass().getName(); }

	public JWBShape deepCopy() {
		try {
			JWBShape copy = (JWBShape)clone();
			copy.location = new Point(location);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isLock() { return lock; }

	/**
	 * The locking party is not kept: this stand-in has one user.
	 */
	public void setLock(boolean lock, JWBUID lockedBy) { this.lock = lock; }

	public boolean isFill() { return fill; }
	public void setFill(boolean fill) { this.fill = fill; }
	public boolean isOutline() { return outline; }
	public void setOutline(boolean outline) { this.outline = outline; }
	public boolean isShadow() { return shadow; }
	public void setShadow(boolean shadow) { this.shadow = shadow; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public Color getColor() { return color; }
	public void setColor(Color color) { this.color = color; }
	public Color getTextColor() { return textColor; }
	public void setTextColor(Color textColor) { this.textColor = textColor; }
	public Font getFont() { return font; }
	public void setFont(Font font) { this.font = font; }
	public boolean isMarkup() { return markup; }
	public void setMarkup(boolean markup) { this.markup = markup; }

	public void addMarkup(char c) {
		if (markups.indexOf(c) == -1)
			markups += c;
	}

	public void removeMarkup(char c) { markups = markups.replace(String.valueOf(c), ""); }
	public String getMarkups() { return markups; }
	public boolean isHidden() { return hidden; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public Point getLocation() { return new Point(location); }
	public void setLocation(Point location) { this.location = new Point(location); }
	public int getWidth() { return width; }
	public int getHeight() { return height; }

	public boolean equals(Object o) {
		return o instanceof JWBShape && ((JWBShape)o).uid.equals(uid);
	}

	public int hashCode() { return uid.hashCode(); }
}
