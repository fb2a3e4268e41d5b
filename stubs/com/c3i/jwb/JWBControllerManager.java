/*
 * Stand-in for the whiteboard host (not the host's code): finds a controller by its UID.
 */
package com.c3i.jwb;

import java.util.HashMap;

public class JWBControllerManager {

	private static JWBControllerManager instance = new JWBControllerManager();

	HashMap controllers = new HashMap();		// JWBUID to JWBController, filled by each new controller

	public static JWBControllerManager getInstance() {
		return instance;
	}

	public JWBController getController(JWBUID uid) {
		return (JWBController)controllers.get(uid);
	}
}
