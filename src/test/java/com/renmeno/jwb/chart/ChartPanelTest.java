/*
 * Drives a ChartPanel by calling its mouse handlers and action commands directly, with two
 * schedule objects on a model of 75 slices over 900 pixels. The tests check how dragging a
 * selected object's edges changes its probability, length and start. They also check that a click
 * on empty space clears the selection and that the remove commands drop one object or all of them.
 */
package com.renmeno.jwb.chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChartPanelTest {

	ChartModel model;
	ChartPanel panel;
	CDataSet ds;
	ScheduleObject first, second;

	@BeforeEach
	void setUp() {
		// as ChartPanel.main joins them: 75 slices on 900 pixels give 12-pixel slices
		model = new ChartModel(75, 900, 300);
		panel = new ChartPanel(model);
		ds = new CDataSet();
		first = new ScheduleObject(4, 1, 7, 0.47f, 0.8f);
		second = new ScheduleObject(30, 0, 9, 0.87f, 0.6f);
		ds.addScheduleObject(first);
		ds.addScheduleObject(second);
		model.addDataSet(ds);
		panel.setSize(900, 300);
		panel.drawCurrentImage();
	}

	/**
	 * Calls the panel's handler directly instead of dispatching the event, with the button-1 mask
	 * set and the coordinates rounded to whole pixels.
	 */
	void mouse(int id, double x, double y) {
		MouseEvent e = new MouseEvent(panel, id, 0, InputEvent.BUTTON1_DOWN_MASK, (int)Math.round(x), (int)Math.round(y), 1, false, MouseEvent.BUTTON1);
		if (id == MouseEvent.MOUSE_PRESSED)
			panel.mousePressed(e);
		else if (id == MouseEvent.MOUSE_DRAGGED)
			panel.mouseDragged(e);
		else
			panel.mouseReleased(e);
	}

	/**
	 * Copies the selection points into a list so they can be indexed. After a drag, the tests
	 * expect points 0 and 1 to share the left edge's x, and points 2 and 3 the right edge's.
	 */
	Point2D.Double point(ScheduleObject so, int i) {
		return new ArrayList<Point2D.Double>(so.getSelectionPoints()).get(i);
	}

	@Test
	void draggingTheTopEdgeSetsTheProbability() {
		Point2D.Double top = point(first, 1);
		// Pressing 10 pixels right of point 1, at its height, takes hold of the top edge rather
		// than a corner.
		mouse(MouseEvent.MOUSE_PRESSED, top.x + 10, top.y);
		mouse(MouseEvent.MOUSE_DRAGGED, top.x + 10, ChartPanel.V_LIMIT - 75);
		mouse(MouseEvent.MOUSE_RELEASED, top.x + 10, ChartPanel.V_LIMIT - 75);
		// Each pixel above V_LIMIT counts for 1 / (PROB_PIXELS * 10) of probability, so 75 pixels
		// give 75 / (PROB_PIXELS * 10).
		assertEquals(75.0 / (ChartPanel.PROB_PIXELS * 10), first.getProbability(), 1e-4);
	}

	@Test
	void draggingTheRightEdgeSnapsTheLengthToWholeSlices() {
		Point2D.Double left = point(first, 1), right = point(first, 2);
		mouse(MouseEvent.MOUSE_PRESSED, right.x, right.y + 20);
		mouse(MouseEvent.MOUSE_DRAGGED, right.x + 29, right.y + 20);
		mouse(MouseEvent.MOUSE_RELEASED, right.x + 29, right.y + 20);
		// 7 slices of 12 pixels plus 29 pixels round to 9 slices
		assertEquals(9, first.getLength());
		// The edge lands on the whole-slice position 9 * 12 = 108 pixels from the left edge, not
		// on the raw 84 + 29 = 113.
		assertEquals(left.x + 9 * ChartPanel.TIMESLICE_PIXELS, point(first, 2).x);
		assertEquals(point(first, 2).x, point(first, 3).x);
	}

	@Test
	void draggingTheLeftEdgeMovesTheStart() {
		Point2D.Double left = point(first, 1);
		mouse(MouseEvent.MOUSE_PRESSED, left.x, left.y + 20);
		// A drag of 25 pixels is about 2.08 slices, which rounds to 2. The start moves from 4 to 2
		// and the length grows from 7 to 9, while the right edge stays where it was.
		mouse(MouseEvent.MOUSE_DRAGGED, left.x - 25, left.y + 20);
		mouse(MouseEvent.MOUSE_RELEASED, left.x - 25, left.y + 20);
		assertEquals(9, first.getLength());
		assertEquals(2, first.getTime());
		assertEquals(point(first, 2).x - 9 * ChartPanel.TIMESLICE_PIXELS, point(first, 0).x);
	}

	@Test
	void aSegmentedObjectsEndTimeLeavesOutItsPersistence() {
		// from 40 to 44, persisting 3 slices: 7 slices long
		ScheduleObject segmented = new ScheduleObject(40, 44, 0, 3, 0.5f, 0.5f);
		ds.addScheduleObject(segmented);
		panel.drawCurrentImage();
		Point2D.Double right = point(segmented, 2);
		mouse(MouseEvent.MOUSE_PRESSED, right.x, right.y + 20);
		mouse(MouseEvent.MOUSE_DRAGGED, right.x + 2 * ChartPanel.TIMESLICE_PIXELS, right.y + 20);
		mouse(MouseEvent.MOUSE_RELEASED, right.x + 2 * ChartPanel.TIMESLICE_PIXELS, right.y + 20);
		assertEquals(9, segmented.getLength());
		// The length grows by two slices, from 7 to 9, and the end time grows by two, from 44 to
		// 46. This equals start 40 plus length 9 minus persistence 3.
		assertEquals(46, segmented.getTimeto());
	}

	@Test
	void aClickOnEmptySpaceClearsTheSelection() {
		Point2D.Double top = point(first, 1);
		// The first press and release select the first object. The press at (600, 10) is right of
		// both objects, so it hits nothing and clears that selection. The drag that follows would
		// move the top edge if the object were still selected.
		mouse(MouseEvent.MOUSE_PRESSED, top.x + 10, top.y);
		mouse(MouseEvent.MOUSE_RELEASED, top.x + 10, top.y);
		mouse(MouseEvent.MOUSE_PRESSED, 600, 10);
		mouse(MouseEvent.MOUSE_DRAGGED, top.x + 10, 20);
		mouse(MouseEvent.MOUSE_RELEASED, top.x + 10, 20);
		assertEquals(top.y, point(first, 1).y);
	}

	@Test
	void removesTheSelectedObjectThenAll() {
		Point2D.Double top = point(second, 1);
		// Pressing on the second object's top selects it. The remove command then takes only that
		// object out of its data set, and "remove all" empties the model's list of data sets.
		mouse(MouseEvent.MOUSE_PRESSED, top.x + 10, top.y);
		panel.actionPerformed(new ActionEvent(panel, 0, "remove schedule object"));
		assertFalse(ds.getDataSet().containsKey(second.getId()));
		assertTrue(ds.getDataSet().containsKey(first.getId()));
		panel.actionPerformed(new ActionEvent(panel, 0, "remove all"));
		assertTrue(model.getDataSets().isEmpty());
	}
}
