package com.renmeno.jwb.diagram.graph;

/**
 * An edge from vertex v to vertex w, both vertex indices.
 */
public class Edge {

	int v;

	int w;

	public Edge(int v, int w) {
		this.v = v;
		this.w = w;
	}

}
