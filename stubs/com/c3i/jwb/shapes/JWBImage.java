/*
 * Stand-in for the whiteboard host (not the host's code): a shape that shows an image.
 */
package com.c3i.jwb.shapes;

import com.c3i.jwb.JWBShape;

import javax.swing.ImageIcon;

public class JWBImage extends JWBShape {

	private ImageIcon image;

	public JWBImage(int x, int y, int width, int height, String text) {
		super(x, y, width, height, text);
	}

	public ImageIcon getImage() { return image; }

	public void setImage(ImageIcon image) { this.image = image; }
}
