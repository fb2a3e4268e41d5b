/*
 * Stand-in for the whiteboard host (not the host's code): an in-process controller that holds the
 * shapes in z-order, bottom first, and hands out copies as a remote one would.
 */
package com.c3i.jwb;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class JWBController {

	private JWBUID uid = new JWBUID();

	private LinkedHashMap shapes = new LinkedHashMap();		// JWBUID to JWBShape

	ArrayList panels = new ArrayList();						// the panels that show this controller

	public JWBController() {
		JWBControllerManager.getInstance().controllers.put(uid, this);
	}

	public JWBUID getUID() {
		return uid;
	}

	/**
	 * A new map of copies, in z-order.
	 */
	public HashMap getShapes() {
		LinkedHashMap copies = new LinkedHashMap();
		for (Iterator i = shapes.values().iterator(); i.hasNext(); ) {
			JWBShape shape = (JWBShape)i.next();
			copies.put(shape.getUID(), shape.deepCopy());
		}
		return copies;
	}

	public JWBShape getShape(JWBUID shapeUID) {
		JWBShape shape = (JWBShape)shapes.get(shapeUID);
		return shape == null ? null : shape.deepCopy();
	}

	public ArrayList getLineUIDs() {
		ArrayList lineUIDs = new ArrayList();
		for (Iterator i = shapes.values().iterator(); i.hasNext(); ) {
			JWBShape shape = (JWBShape)i.next();
			if (shape instanceof JWBLine)
				lineUIDs.add(shape.getUID());
		}
		return lineUIDs;
	}

	/**
	 * Stores a copy; a shape new to the controller goes on top.
	 */
	public void putShape(JWBShape shape) throws RemoteException {
		ArrayList list = new ArrayList();
		list.add(shape);
		putShapes(list);
	}

	public void putShapes(ArrayList list) throws RemoteException {
		for (int i = 0; i < list.size(); i++) {
			JWBShape shape = (JWBShape)list.get(i);
			shapes.put(shape.getUID(), shape.deepCopy());
		}
		repaintPanels();
	}

	/**
	 * Removes the shape and every line linked to it.
	 */
	public void removeShape(JWBUID shapeUID) {
		ArrayList list = new ArrayList();
		list.add(shapeUID);
		removeShapes(list);
	}

	public void removeShapes(ArrayList shapeUIDs) {
		for (Iterator i = shapes.values().iterator(); i.hasNext(); ) {
			JWBShape shape = (JWBShape)i.next();
			boolean linked = false;
			for (int j = 0; j < shapeUIDs.size() && shape instanceof JWBLine; j++)
				linked |= ((JWBLine)shape).isLinked((JWBUID)shapeUIDs.get(j));
			if (linked || shapeUIDs.contains(shape.getUID()))
				i.remove();
		}
		repaintPanels();
	}

	public void bringToFront(JWBShape shape) {
		moveTo(shape.getUID(), Integer.MAX_VALUE);
	}

	public void sendToBack(JWBShape shape) {
		moveTo(shape.getUID(), 0);
	}

	public void bringForward(JWBShape shape) {
		moveTo(shape.getUID(), new ArrayList(shapes.keySet()).indexOf(shape.getUID()) + 1);
	}

	public void sendBackward(JWBShape shape) {
		moveTo(shape.getUID(), new ArrayList(shapes.keySet()).indexOf(shape.getUID()) - 1);
	}

	/* Moves a shape to the given place in the z-order, kept within the list's bounds. */
	private void moveTo(JWBUID shapeUID, int place) {
		ArrayList order = new ArrayList(shapes.keySet());
		if (!order.remove(shapeUID))
			return;
		order.add(Math.max(0, Math.min(place, order.size())), shapeUID);
		LinkedHashMap reordered = new LinkedHashMap();
		for (int i = 0; i < order.size(); i++)
			reordered.put(order.get(i), shapes.get(order.get(i)));
		shapes = reordered;
		repaintPanels();
	}

	private void repaintPanels() {
		for (int i = 0; i < panels.size(); i++)
			((JWBPanel)panels.get(i)).repaint();
	}
}
