/*
 * Stand-in for the whiteboard host (not the host's code): what a panel asks of its popup manager.
 */
package com.c3i.jwb;

import javax.swing.JPopupMenu;

public interface JWBPopupManager {

	/**
	 * mode is "Select" over empty space, else the type of the shape under the mouse.
	 */
	JPopupMenu getPopupMenu(String mode);

	/**
	 * Lines of the panel's tool tip, or null for none.
	 */
	String[] getToolTipText();
}
