/*
 * Graph contract: directedness, edge insert, remove and lookup by vertex pair, and a per-vertex
 * adjacency walk.
 */
package com.renmeno.jwb.diagram.graph;

public interface Graph {

	int V();

	int E();

	boolean directed();

	void insert(Edge e);

	void remove(Edge e);

	boolean edge(int v, int w);

	AdjList getAdjList(int v);
}
