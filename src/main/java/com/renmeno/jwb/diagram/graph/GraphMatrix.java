package com.renmeno.jwb.diagram.graph;

import java.util.Arrays;

/**
 * A graph held as an adjacency matrix; an undirected graph sets and clears both directions.
 */
public class GraphMatrix implements Graph {

	private int Vcnt;

	private int Ecnt;

	private boolean digraph;

	private boolean adj[][];

	private GraphDegree degrees;		// built when first asked for, dropped on each change

	public GraphMatrix(int V, boolean directed) {
		Vcnt = V;
		Ecnt = 0;
		digraph = directed;
		adj = new boolean[V][V];
	}

	public int V() {
		return Vcnt;
	}

	public int E() {
		return Ecnt;
	}

	public boolean directed() {
		return digraph;
	}

	public void insert(Edge e) {
		degrees = null;
		if (!adj[e.v][e.w])
			Ecnt++;
		adj[e.v][e.w] = true;
		if (!digraph)
			adj[e.w][e.v] = true;
	}

	public void remove(Edge e) {
		degrees = null;
		if (adj[e.v][e.w])
			Ecnt--;
		adj[e.v][e.w] = false;
		if (!digraph)
			adj[e.w][e.v] = false;
	}

	public boolean edge(int v, int w) {
		return adj[v][w];
	}

	public AdjList getAdjList(int v) {
		return new AdjArray(v);
	}

	public int degree(int v) {
		if (degrees == null)
			degrees = new GraphDegree(this);
		return degrees.degree(v);
	}

	/**
	 * The vertices with an edge to another vertex, ascending.
	 */
	public int[] getParentVertices() {
		int count = 0;
		int[] parents = new int[Vcnt];
		for (int v = 0; v < Vcnt; v++) {
			for (int w = 0; w < Vcnt; w++) {
				if (w != v && adj[v][w]) {
					parents[count++] = v;
					break;
				}
			}
		}
		return Arrays.copyOf(parents, count);
	}

	/**
	 * The vertices w with an edge from v to w, ascending.
	 */
	public int[] getNextLevelDown(int v) {
		int count = 0;
		int[] children = new int[Vcnt];
		AdjList A = getAdjList(v);
		for (int w = A.beg(); !A.end(); w = A.nxt())
			children[count++] = w;
		return Arrays.copyOf(children, count);
	}

	/* Walks row v in ascending order; i is V once the row is used up. */
	private class AdjArray implements AdjList {
		private int i;

		private int v;

		AdjArray(int v) {
			this.v = v;
			i = -1;
		}

		public int beg() {
			i = -1;
			return nxt();
		}

		public int nxt() {
			for (i++; i < Vcnt; i++)
				if (adj[v][i])
					return i;
			return -1;
		}

		public boolean end() {
			return i >= Vcnt;
		}
	}
}
