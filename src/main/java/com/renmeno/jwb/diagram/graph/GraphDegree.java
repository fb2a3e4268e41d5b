package com.renmeno.jwb.diagram.graph;

public class GraphDegree {
	private Graph g; // original graph
	private int[] deg; // degree vector

	public GraphDegree(Graph graph) {
		// compute degree of every vertex
		g = graph;
		deg = new int[g.V()];
		// Degree is the count of entries the list yields between beg and end, read once here.
		for (int v = 0; v < g.V(); v++) {
			deg[v] = 0;
			AdjList A = g.getAdjList(v);
			A.beg();
			while (!(A.end())) {
				deg[v]++;
				A.nxt();
			}
		}
	}

	/**
	 * v must be in 0..V()-1.
	 */
	public int degree(int v) {
		// return the degree of vertex v
		return deg[v];
	}
}
