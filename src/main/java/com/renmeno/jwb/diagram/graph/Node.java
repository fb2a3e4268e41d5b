/*
 * Graph vertex carrying an integer name, an arbitrary attachment object, and a degree that stays
 * zero until setDegree is called.
 */
package com.renmeno.jwb.diagram.graph;

public class Node {

	private Object attachment;

	private int degree;

	private int name;

	public Node(int nName, Object attach) {
		attachment = attach;
		name = nName;
		degree = 0;
	}

	public int degree() {
		return degree;
	}

	public int name() {
		return name;
	}

	public Object attachment() {
		return attachment;
	}

	public void setDegree(int deg) {
		degree = deg;
	}

}
