package com.renmeno.jwb;

import com.c3i.jwb.JWBController;
import com.c3i.jwb.JWBLine;
import com.c3i.jwb.JWBPanel;
import com.c3i.jwb.JWBShape;
import com.c3i.jwb.shapes.JWBImage;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * A whiteboard as the example builds it: root -> a, root -> b, a -> c, and alone and an image
 * linked to nothing. The controller counts its putShapes calls.
 */
public class WhiteboardFixture {

	public int puts = 0;

	public JWBController controller = new JWBController() {
		public void putShapes(ArrayList list) throws RemoteException {
			puts++;
			super.putShapes(list);
		}
	};

	public JWBShape root = new JWBShape(500, 60, 90, 40, "root");
	public JWBShape a = new JWBShape(120, 300, 90, 40, "a");
	public JWBShape b = new JWBShape(700, 420, 90, 40, "b");
	public JWBShape c = new JWBShape(300, 520, 90, 40, "c");
	public JWBShape alone = new JWBShape(900, 150, 90, 40, "alone");
	public JWBShape image = new JWBImage(80, 80, 90, 60, "image");
	public JWBLine rootA = new JWBLine(root.getUID(), a.getUID());
	public JWBLine rootB = new JWBLine(root.getUID(), b.getUID());
	public JWBLine aC = new JWBLine(a.getUID(), c.getUID());
	public JWBPanel panel;

	public WhiteboardFixture() throws RemoteException {
		JWBShape[] shapes = { root, a, b, c, alone, image, rootA, rootB, aC };
		for (int i = 0; i < shapes.length; i++)
			controller.putShape(shapes[i]);
		puts = 0;
		panel = new JWBPanel(controller.getUID());
	}

	/* A left click on the middle of the shape, or with shift to add it to the selection. */
	public void click(JWBShape shape, boolean shift) {
		Point p = shape.getLocation();
		click(p.x + shape.getWidth() / 2, p.y + shape.getHeight() / 2, shift);
	}

	public void click(int x, int y, boolean shift) {
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, shift ? InputEvent.SHIFT_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
