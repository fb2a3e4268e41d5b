/*
 * Puts a GraphPopupManager on the fixture's panel and selects shapes with the fixture's simulated
 * clicks. It then sends commands straight to actionPerformed and reads the results back from the
 * controller. The tests cover the menu for each mode, the tooltip, toggles, fonts, grid and line
 * commands, level-by-level graph walks, collapsing and deleting.
 */
package com.renmeno.jwb.diagram.graph;

import static org.junit.jupiter.api.Assertions.*;

import com.c3i.jwb.JWBLine;
import com.c3i.jwb.JWBShape;
import com.c3i.jwb.JWBUID;
import com.renmeno.jwb.WhiteboardFixture;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GraphPopupManagerTest {

	WhiteboardFixture f;
	GraphPopupManager manager;

	@BeforeEach
	void setUp() throws Exception {
		f = new WhiteboardFixture();
		manager = new GraphPopupManager(f.panel);
		f.panel.setPopupManager(manager);
	}

	void act(String command) {
		manager.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
	}

	/**
	 * The controller stores and returns copies, so the fixture's fields keep their first state and
	 * the current state must be read again from the controller.
	 */
	JWBShape now(JWBShape shape) {
		return f.controller.getShape(shape.getUID());
	}

	/**
	 * Only JMenuItem components are counted, so separators and other components in the menu are
	 * skipped.
	 */
	List labels(JPopupMenu menu) {
		ArrayList labels = new ArrayList();
		for (int i = 0; i < menu.getComponentCount(); i++)
			if (menu.getComponent(i) instanceof JMenuItem)
				labels.add(((JMenuItem)menu.getComponent(i)).getText());
		return labels;
	}

	/* The levels as lists of shape texts. */
	List levels(ArrayList found) {
		ArrayList levels = new ArrayList();
		for (int i = 0; i < found.size(); i++) {
			ArrayList texts = new ArrayList();
			for (int j = 0; j < ((ArrayList)found.get(i)).size(); j++)
				texts.add(f.controller.getShape((JWBUID)((ArrayList)found.get(i)).get(j)).getText());
			levels.add(texts);
		}
		return levels;
	}

	@Test
	void menuPerMode() {
		// With nothing focused, the "Select" mode gives the canvas menu.
		assertEquals(Arrays.asList("Set Background Image", "Remove Background Image", "Grid", "Zoom In", "Zoom Out", "Zoom Default", "Zoom to Fit"), labels(manager.getPopupMenu("Select")));
		f.click(f.a, false);
		List shape = labels(manager.getPopupMenu(f.a.getType()));
		assertEquals(Arrays.asList("Lock", "Center On Shape", "Order", "Color", "Fill", "Outline", "Shadow", "Text", "Text Color", "Text Font", "Markup", "Collapse", "Associations", "Ancestors", "Descendants", "Delete"), shape);
		f.click(f.image, false);
		assertTrue(labels(manager.getPopupMenu(f.image.getType())).contains("Set Image"));
		// The shift-click adds b to a, so two shapes are selected, and the shape menu shrinks to
		// just Delete.
		f.click(f.b, true);
		assertEquals(Arrays.asList("Delete"), labels(manager.getPopupMenu(f.b.getType())));
		assertEquals("Indirection", labels(manager.getPopupMenu("com.c3i.jwb.JWBLine")).get(0));
	}

	@Test
	void toolTipNamesTheFocusedShape() {
		assertNull(manager.getToolTipText());
		f.click(f.a, false);
		assertArrayEquals(new String[]{ "com.c3i.jwb.JWBShape", f.a.getUID().toString() }, manager.getToolTipText());
	}

	@Test
	void togglesReachTheController() {
		f.click(f.a, false);
		// Fill starts on, so the first Fill turns it off and the second turns it back on. Lock and
		// Markup flip from off to on.
		act("Fill");
		assertFalse(now(f.a).isFill());
		act("Lock");
		act("Markup");
		assertTrue(now(f.a).isLock());
		assertTrue(now(f.a).isMarkup());
		act("Fill");
		assertTrue(now(f.a).isFill());
	}

	@Test
	void fontCommandSetsTheFont() {
		f.click(f.a, false);
		// The command "Arial-BOLD-12" gives the focused shape a bold font of size 12.
		act("Arial-BOLD-12");
		assertEquals(Font.BOLD, now(f.a).getFont().getStyle());
		assertEquals(12, now(f.a).getFont().getSize());
	}

	@Test
	void gridCommandsOnlyWithNothingFocused() {
		// The point (5, 5) hits no shape, so the grid commands apply and "Line" sets grid state 2.
		f.click(5, 5, false);
		act("Line");
		assertEquals(2, f.panel.getGridState());
		f.click(f.a, false);
		// With a shape focused, "Dot" becomes the shape's font name and the grid stays as it was.
		act("Dot");
		assertEquals(2, f.panel.getGridState());
		assertEquals("Dot", now(f.a).getFont().getName());
	}

	@Test
	void lineCommands() {
		f.click(355, 200, false);		// the middle of the line from root to a
		act("Indirection");
		// "Indirection" sets direction 0, "Directional" sets it to 1, and "Dashed Line" sets line
		// style 1.
		assertEquals(0, ((JWBLine)now(f.rootA)).getDirection());
		act("Directional");
		act("Dashed Line");
		assertEquals(1, ((JWBLine)now(f.rootA)).getDirection());
		assertEquals(1, ((JWBLine)now(f.rootA)).getLineStyle());
	}

	@Test
	void ancestorsDescendantsAndAssociationsByLevel() {
		// Each result holds exactly the number of levels asked for, here 3, and levels past the
		// end of the graph are empty. For c the ancestor levels are a, then root, then nothing.
		assertEquals(Arrays.asList(Arrays.asList("a"), Arrays.asList("root"), Arrays.asList()), levels(manager.getAncestors(f.c.getUID(), 3)));
		assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c"), Arrays.asList()), levels(manager.getDescendants(f.root.getUID(), 3)));
		// Associations ignore direction: a's neighbours root and c come first, then b, which is
		// reached through root.
		assertEquals(Arrays.asList(Arrays.asList("root", "c"), Arrays.asList("b"), Arrays.asList()), levels(manager.getAssociations(f.a.getUID(), 3)));
	}

	@Test
	void lineWithoutDirectionLinksNoDescendant() {
		f.click(355, 200, false);
		act("Indirection");
		// Once the line from root to a has no direction, root's only descendant is b. Associations
		// still find root, since they ignore direction.
		assertEquals(Arrays.asList(Arrays.asList("b"), Arrays.asList()), levels(manager.getDescendants(f.root.getUID(), 2)));
		assertEquals(Arrays.asList(Arrays.asList("root", "c"), Arrays.asList("b")), levels(manager.getAssociations(f.a.getUID(), 2)));
	}

	@Test
	void collapseDescendantsHidesThenShows() {
		f.click(f.root, false);
		act("Collapse Descendants");
		// Collapsing from root hides the three shapes below it and all three lines. The fixture
		// reset its counter, so the single put shows that this happens in one putShapes call.
		JWBShape[] hidden = { f.a, f.b, f.c, f.rootA, f.rootB, f.aC };
		for (int i = 0; i < hidden.length; i++)
			assertTrue(now(hidden[i]).isHidden(), now(hidden[i]).getText());
		assertFalse(now(f.root).isHidden());
		assertEquals(1, f.puts);
		// A second Collapse Descendants shows the same shapes and lines again.
		act("Collapse Descendants");
		for (int i = 0; i < hidden.length; i++)
			assertFalse(now(hidden[i]).isHidden());
	}

	@Test
	void collapseAncestorsHidesTheAncestorsAndTheirLines() {
		f.click(f.c, false);
		// The ancestors a and root are hidden along with the line a -> c and root's line to b.
		// Sibling b stays visible, and c gets the markup "C".
		act("Collapse Ancestors");
		assertTrue(now(f.a).isHidden());
		assertTrue(now(f.root).isHidden());
		assertTrue(now(f.aC).isHidden());
		assertTrue(now(f.rootB).isHidden());
		assertFalse(now(f.b).isHidden());
		assertEquals("C", now(f.c).getMarkups());
	}

	@Test
	void deleteOneThenTheSelection() {
		f.click(f.a, false);
		// Deleting a also removes both lines linked to it, while a's child c stays.
		act("Delete");
		assertNull(now(f.a));
		assertNull(now(f.rootA));
		assertNull(now(f.aC));
		assertNotNull(now(f.c));
		f.click(f.b, false);
		f.click(f.c, true);
		act("Delete");
		assertNull(now(f.b));
		assertNull(now(f.c));
		// Only root, alone and image remain.
		assertEquals(3, f.controller.getShapes().size());
	}
}
