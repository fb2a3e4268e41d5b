/*
 * Stand-in for the whiteboard host (not the host's code): a random id, equal by value.
 */
package com.c3i.jwb;

import java.util.UUID;

public class JWBUID {

	private String id = UUID.randomUUID().toString();

	public boolean equals(Object o) {
		return o instanceof JWBUID && ((JWBUID)o).id.equals(id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}
}
