/*
 * Checks that GraphMatrix keeps adjacency, the edge count, degrees, children and parents for a
 * small tree, both directed and undirected. It also checks that GraphUtil.graphPath follows edge
 * direction only in the directed case.
 */
package com.renmeno.jwb.diagram.graph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GraphMatrixTest {

	/* 0 -> 1, 0 -> 2, 1 -> 3; 4 alone */
	GraphMatrix tree(boolean directed) {
		GraphMatrix g = new GraphMatrix(5, directed);
		g.insert(new Edge(0, 1));
		g.insert(new Edge(0, 2));
		g.insert(new Edge(1, 3));
		return g;
	}

	@Test
	void directedAdjacencyAndDegrees() {
		GraphMatrix g = tree(true);
		assertEquals(3, g.E());
		assertTrue(g.edge(0, 1));
		assertFalse(g.edge(1, 0));
		GraphDegree d = new GraphDegree(g);
		// In the directed tree a degree counts outgoing edges: vertex 0 has two and vertex 1 has
		// one, while the leaves and the lone vertex 4 have none.
		assertArrayEquals(new int[]{ 2, 1, 0, 0, 0 }, new int[]{ d.degree(0), d.degree(1), d.degree(2), d.degree(3), d.degree(4) });
		assertEquals(2, g.degree(0));
		assertArrayEquals(new int[]{ 1, 2 }, g.getNextLevelDown(0));
		assertArrayEquals(new int[0], g.getNextLevelDown(4));
		// Only vertices 0 and 1 have an edge to another vertex.
		assertArrayEquals(new int[]{ 0, 1 }, g.getParentVertices());
	}

	@Test
	void undirectedSetsAndClearsBothDirections() {
		GraphMatrix g = tree(false);
		assertTrue(g.edge(3, 1));
		assertEquals(2, g.degree(1));
		g.remove(new Edge(3, 1));
		assertFalse(g.edge(1, 3));
		assertEquals(1, g.degree(1));
		assertEquals(2, g.E());
		// Inserting an edge that is already there leaves the count at 2.
		g.insert(new Edge(0, 1));
		assertEquals(2, g.E());
	}

	@Test
	void pathFollowsTheEdgeDirection() {
		GraphMatrix g = tree(true);
		assertTrue(GraphUtil.graphPath(g, 0, 3));
		assertFalse(GraphUtil.graphPath(g, 3, 0));
		assertFalse(GraphUtil.graphPath(g, 2, 1));
		assertTrue(GraphUtil.graphPath(tree(false), 3, 2));
		// The edge 3 -> 0 closes a cycle, so 3 reaches 2 through 0. The visited array stops the
		// walk from going round again, and 4 stays out of reach.
		g.insert(new Edge(3, 0));
		assertTrue(GraphUtil.graphPath(g, 3, 2));
		assertFalse(GraphUtil.graphPath(g, 3, 4));
	}
}
