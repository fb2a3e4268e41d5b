/*
 * Runs ClusterLayout on the fixture whiteboard. It checks horizontal and vertical tree layouts
 * from the single selected root onto grid regions, with wrapping when the grid is narrow. It also
 * checks the path test between two selected shapes and the printed parents, matrix and bounds.
 */
package com.renmeno.jwb.layout;

import static org.junit.jupiter.api.Assertions.*;

import com.c3i.jwb.JWBLine;
import com.c3i.jwb.JWBShape;
import com.renmeno.jwb.WhiteboardFixture;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class ClusterLayoutTest {

	/* Region [i][j] lies at x 40 + i * (90 + 40), y 40 + j * (60 + 20): the widest and tallest shapes. */
	static Point region(int i, int j) {
		return new Point(40 + i * 130, 40 + j * 80);
	}

	/**
	 * Reads the location stored in the controller, since the fixture's own shapes keep their first
	 * places.
	 */
	Point at(WhiteboardFixture f, JWBShape shape) {
		return f.controller.getShape(shape.getUID()).getLocation();
	}

	@Test
	void horizontalTreeFromTheSelectedRootInOnePut() throws Exception {
		WhiteboardFixture f = new WhiteboardFixture();
		f.click(f.root, false);
		new ClusterLayout(f.panel).stackLayout(ClusterLayout.HORIZONTAL);
		// Every shape that moved was stored in a single putShapes call.
		assertEquals(1, f.puts);
		assertEquals(region(0, 0), at(f, f.root));
		// In the horizontal layout a child goes one column to the right and siblings stack down
		// the rows, so a is at (1, 0), b at (1, 1) and grandchild c at (2, 0).
		assertEquals(region(1, 0), at(f, f.a));
		assertEquals(region(1, 1), at(f, f.b));
		assertEquals(region(2, 0), at(f, f.c));
		HashSet places = new HashSet();
		for (Iterator i = f.controller.getShapes().values().iterator(); i.hasNext(); )
			places.add(((JWBShape)i.next()).getLocation());
		// the five vertices and the image in six places; the lines keep their own
		assertEquals(7, places.size());
	}

	@Test
	void verticalTreePutsChildrenOnTheNextRow() throws Exception {
		WhiteboardFixture f = new WhiteboardFixture();
		f.click(f.root, false);
		new ClusterLayout(f.panel).stackLayout(ClusterLayout.VERTICAL);
		assertEquals(region(0, 0), at(f, f.root));
		// In the vertical layout the children go to the next row, with a at (0, 1) beside b at (1,
		// 1), and c goes to the row below.
		assertEquals(region(0, 1), at(f, f.a));
		assertEquals(region(1, 1), at(f, f.b));
		assertEquals(region(1, 2), at(f, f.c));
	}

	@Test
	void withoutOneSelectedShapeNothingMoves() throws Exception {
		WhiteboardFixture f = new WhiteboardFixture();
		// With two shapes selected, or only a line selected, the layout moves nothing.
		f.click(f.root, false);
		f.click(f.a, true);
		new ClusterLayout(f.panel).stackLayout(ClusterLayout.HORIZONTAL);
		assertEquals(f.root.getLocation(), at(f, f.root));
		assertEquals(f.a.getLocation(), at(f, f.a));
		f.click(355, 200, false);		// the line from root to a roots no tree
		new ClusterLayout(f.panel).stackLayout(ClusterLayout.HORIZONTAL);
		assertEquals(f.root.getLocation(), at(f, f.root));
	}

	@Test
	void aCycleOfLinesIsLaidOutOnce() throws Exception {
		WhiteboardFixture f = new WhiteboardFixture();
		// The line c -> root closes a cycle. Root keeps region (0, 0) and is not placed again as
		// c's child.
		f.controller.putShape(new JWBLine(f.c.getUID(), f.root.getUID()));
		f.click(f.root, false);
		new ClusterLayout(f.panel).stackLayout(ClusterLayout.HORIZONTAL);
		assertEquals(region(0, 0), at(f, f.root));
		assertEquals(region(1, 0), at(f, f.a));
		assertEquals(region(2, 0), at(f, f.c));
	}

	@Test
	void aNarrowGridWrapsToTheNextFreeSlot() throws Exception {
		// 600 wide: two columns 640 apart, so c, a level further, wraps to the first column's next row
		WhiteboardFixture f = new WhiteboardFixture();
		f.controller.putShape(new JWBShape(0, 700, 600, 40, "wide"));
		f.click(f.root, false);
		new ClusterLayout(f.panel).stackLayout(ClusterLayout.HORIZONTAL);
		// The widest shape is 600 pixels, so columns lie at 40 and 40 + 640 = 680. Rows stay 60 +
		// 20 = 80 apart, since image is the tallest vertex. This puts a at (680, 40). Grandchild
		// c, with no third column, wraps to (40, 120), and b takes (680, 120).
		assertEquals(new Point(680, 40), at(f, f.a));
		assertEquals(new Point(40, 120), at(f, f.c));
		assertEquals(new Point(680, 120), at(f, f.b));

		// 600 by 300 with six vertices: two columns of three rows, the first column's last row left
		f = new WhiteboardFixture();
		f.controller.removeShape(f.image.getUID());
		JWBShape big = new JWBShape(0, 700, 600, 300, "big");
		f.controller.putShape(big);
		f.controller.putShape(new JWBLine(f.root.getUID(), f.alone.getUID()));
		f.click(f.root, false);
		new ClusterLayout(f.panel).stackLayout(ClusterLayout.HORIZONTAL);
		// With a 300-pixel-tall shape, rows are 320 apart, at 40, 360 and 680. The six vertices
		// fill two columns of three, and the last row holds alone at 680 and big at 40.
		assertEquals(new Point(680, 680), at(f, f.alone));
		assertEquals(new Point(40, 680), at(f, big));
	}

	@Test
	void pathFromTheFirstSelectedToTheSecond() throws Exception {
		WhiteboardFixture f = new WhiteboardFixture();
		f.click(f.root, false);
		f.click(f.c, true);
		// The path runs from the first selected shape to the second along the line direction, so
		// root to c holds and c to root does not.
		assertTrue(new ClusterLayout(f.panel).selectedNodesPathExists());
		f.click(f.c, false);
		f.click(f.root, true);
		assertFalse(new ClusterLayout(f.panel).selectedNodesPathExists());
		f.click(f.root, false);
		// With a single shape selected, or with a line as the first selection, the result is
		// false.
		assertFalse(new ClusterLayout(f.panel).selectedNodesPathExists());
		f.click(355, 200, false);		// the line from root to a is no vertex
		f.click(f.c, true);
		assertFalse(new ClusterLayout(f.panel).selectedNodesPathExists());
	}

	@Test
	void printsParentsMatrixAndBounds() throws Exception {
		WhiteboardFixture f = new WhiteboardFixture();
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			new ClusterLayout(f.panel).printMatrix();
		} finally {
			System.setOut(out);
		}
		// vertices in the controller's order: root, a, b, c, alone, image
		assertEquals("Parent verticies: 0,1,\nGraph Matrix:\n011000\n000100\n000000\n000000\n000000\n000000\n\nGraph Bounds:\nLT: 80,60 RB: 900,520\n",
				buffer.toString().replace("\r", ""));
	}
}
