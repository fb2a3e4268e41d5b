package com.renmeno.jwb.diagram.graph;

public class GraphUtil {

	/**
	 * True when w is reached from v along edges, in their direction.
	 */
	public static boolean graphPath(Graph g, int v, int w) {
		return pathR(g, v, w, new boolean[g.V()]);
	}

	private static boolean pathR(Graph g, int v, int w, boolean[] visited) {
		if (v == w)
			return true;
		visited[v] = true;
		AdjList A = g.getAdjList(v);
		for (int t = A.beg(); !A.end(); t = A.nxt()) {
			if (!visited[t] && pathR(g, t, w, visited))
				return true;
		}
		return false;
	}
}
