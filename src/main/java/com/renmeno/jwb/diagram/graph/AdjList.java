/*
 * Walks one vertex's adjacency: call beg first, then nxt until end is true.
 */
package com.renmeno.jwb.diagram.graph;

public interface AdjList {

	int beg();

	int nxt();

	boolean end();

}
