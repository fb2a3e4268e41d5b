/*
 * Stand-in for the whiteboard host (not the host's code): picks a shape's colour and puts the
 * shape through the controller; cancel changes nothing.
 */
package com.c3i.jwb;

import java.awt.Color;
import java.awt.Component;
import java.rmi.RemoteException;

import javax.swing.JColorChooser;
import javax.swing.JOptionPane;

public class JWBColorChooser {

	public JWBColorChooser(Component parent, JWBShape shape, JWBUID controllerUID) {
		Color color = JColorChooser.showDialog(parent, "Color Chooser", shape.getColor());
		if (color == null)
			return;
		shape.setColor(color);
		try {
			JWBControllerManager.getInstance().getController(controllerUID).putShape(shape);
		} catch (RemoteException re) {
			JOptionPane.showMessageDialog(parent, re.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
