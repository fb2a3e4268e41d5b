/*
 * Stand-in for the whiteboard host (not the host's code): a panel that shows one controller's
 * shapes. A left click selects and focuses what is under the mouse (shift adds, empty space
 * clears); a right click focuses it and shows the popup manager's menu. It paints shapes as
 * rectangles and lines straight between their shapes' centres: no arrows, arcs or shadows.
 */
package com.c3i.jwb;

import com.c3i.jwb.shapes.JWBImage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class JWBPanel extends JPanel implements PopupMenuListener {

	private static final int GRID = 20;
	private static final Dimension CANVAS = new Dimension(1280, 1024);

	private JWBUID controllerUID;
	private JWBPopupManager popupManager;
	private ArrayList selected = new ArrayList();		// UIDs, in the order they were selected
	private JWBUID focused = null;
	private int gridState = 0;							// 0 off, 1 dot, 2 line
	private double scale = 1.0;

	public JWBPanel(JWBUID controllerUID) {
		this.controllerUID = controllerUID;
		controller().panels.add(this);
		setBackground(Color.WHITE);
		ToolTipManager.sharedInstance().registerComponent(this);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { pressed(e); }
		});
	}

	public void setPopupManager(JWBPopupManager popupManager) {
		this.popupManager = popupManager;
	}

	public JWBUID getControllerUID() {
		return controllerUID;
	}

	private JWBController controller() {
		return JWBControllerManager.getInstance().getController(controllerUID);
	}

	/**
	 * The controller's current shapes for the selected UIDs.
	 */
	public ArrayList getSelectedShapes() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < selected.size(); i++) {
			JWBShape shape = controller().getShape((JWBUID)selected.get(i));
			if (shape != null)
				list.add(shape);
		}
		return list;
	}

	public JWBShape getFocusedShape() {
		return focused == null ? null : controller().getShape(focused);
	}

	public int getGridState() { return gridState; }

	public void setGridState(int gridState) {
		this.gridState = gridState;
		repaint();
	}

	public void zoomIn() { setScale(scale * 1.25); }
	public void zoomOut() { setScale(scale / 1.25); }
	public void zoomDefault() { setScale(1.0); }

	/**
	 * The scale at which every shown shape fits the visible part of the panel.
	 */
	public void zoomToFit() {
		Rectangle bounds = null;
		for (Iterator i = controller().getShapes().values().iterator(); i.hasNext(); ) {
			JWBShape shape = (JWBShape)i.next();
			if (!shape.isHidden() && !(shape instanceof JWBLine)) {
				Rectangle r = new Rectangle(0, 0, shape.getLocation().x + shape.getWidth(), shape.getLocation().y + shape.getHeight());
				bounds = bounds == null ? r : bounds.union(r);
			}
		}
		Rectangle view = getVisibleRect();
		if (bounds != null && !view.isEmpty())
			setScale(Math.min(view.getWidth() / (bounds.width + GRID), view.getHeight() / (bounds.height + GRID)));
	}

	private void setScale(double scale) {
		this.scale = scale;
		revalidate();
		repaint();
	}

	/**
	 * Scrolls the point, in shape coordinates, to the middle of the view.
	 */
	public void centerOnPoint(Point point) {
		Rectangle view = getVisibleRect();
		scrollRectToVisible(new Rectangle((int)(point.x * scale) - view.width / 2, (int)(point.y * scale) - view.height / 2, view.width, view.height));
	}

	public Dimension getPreferredSize() {
		return new Dimension((int)(CANVAS.width * scale), (int)(CANVAS.height * scale));
	}

	public String getToolTipText(MouseEvent e) {
		String[] text = popupManager == null ? null : popupManager.getToolTipText();
		return text == null ? null : String.join(" ", text);
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { repaint(); }
	public void popupMenuCanceled(PopupMenuEvent e) { }

	private void pressed(MouseEvent e) {
		Point p = new Point((int)(e.getX() / scale), (int)(e.getY() / scale));
		JWBShape shape = shapeAt(p);
		focused = shape == null ? null : shape.getUID();
		if (SwingUtilities.isRightMouseButton(e)) {
			// A right click on a shape outside the selection selects that shape alone.
			if (shape != null && !selected.contains(focused)) {
				selected.clear();
				selected.add(focused);
			}
			if (popupManager != null) {
				JPopupMenu menu = popupManager.getPopupMenu(shape == null ? "Select" : shape.getType());
				menu.show(this, e.getX(), e.getY());
			}
		} else {
			if (!e.isShiftDown() || shape == null)
				selected.clear();
			if (shape != null && !selected.contains(focused))
				selected.add(focused);
		}
		repaint();
	}

	/* The top-most shown shape under the point, else a line passing near it. */
	private JWBShape shapeAt(Point p) {
		HashMap shapes = controller().getShapes();
		ArrayList order = new ArrayList(shapes.values());
		for (int i = order.size() - 1; i >= 0; i--) {
			JWBShape shape = (JWBShape)order.get(i);
			if (!shape.isHidden() && !(shape instanceof JWBLine) && bounds(shape).contains(p))
				return shape;
		}
		for (int i = order.size() - 1; i >= 0; i--) {
			JWBShape shape = (JWBShape)order.get(i);
			if (!shape.isHidden() && shape instanceof JWBLine && line((JWBLine)shape, shapes).ptSegDist(p) < 4)
				return shape;
		}
		return null;
	}

	private static Rectangle bounds(JWBShape shape) {
		return new Rectangle(shape.getLocation().x, shape.getLocation().y, shape.getWidth(), shape.getHeight());
	}

	private static Line2D.Double line(JWBLine line, HashMap shapes) {
		Rectangle from = bounds((JWBShape)shapes.get(line.getLinkedShapes()[0]));
		Rectangle to = bounds((JWBShape)shapes.get(line.getLinkedShapes()[1]));
		return new Line2D.Double(from.getCenterX(), from.getCenterY(), to.getCenterX(), to.getCenterY());
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g.create();
		g2.scale(scale, scale);
		g2.setColor(Color.LIGHT_GRAY);
		for (int x = 0; gridState != 0 && x < CANVAS.width; x += GRID) {
			for (int y = 0; y < CANVAS.height; y += GRID) {
				if (gridState == 1)
					g2.fillRect(x, y, 1, 1);
				else
					g2.drawRect(x, y, GRID, GRID);
			}
		}
		HashMap shapes = controller().getShapes();
		for (Iterator i = shapes.values().iterator(); i.hasNext(); ) {
			JWBShape shape = (JWBShape)i.next();
			if (shape.isHidden())
				continue;
			g2.setColor(shape.getColor());
			Rectangle r = bounds(shape);
			Shape mark = new Rectangle(r.x - 3, r.y - 3, r.width + 6, r.height + 6);
			if (shape instanceof JWBLine) {
				float[] dash = ((JWBLine)shape).getLineStyle() == 1 ? new float[]{ 6f, 4f } : null;
				g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
				Line2D.Double l = line((JWBLine)shape, shapes);
				g2.draw(l);
				mark = l;
				r = l.getBounds();
			} else {
				if (shape.isFill())
					g2.fillRect(r.x, r.y, r.width, r.height);
				if (shape instanceof JWBImage && ((JWBImage)shape).getImage() != null)
					g2.drawImage(((JWBImage)shape).getImage().getImage(), r.x, r.y, r.width, r.height, this);
				g2.setStroke(new BasicStroke(1f));
				g2.setColor(shape.isFill() ? shape.getColor().darker() : shape.getColor());
				if (shape.isOutline() || !shape.isFill())
					g2.drawRect(r.x, r.y, r.width, r.height);
			}
			if (selected.contains(shape.getUID())) {
				g2.setColor(Color.BLUE);
				g2.setStroke(new BasicStroke(2f));
				g2.draw(mark);
			}
			g2.setColor(shape.getTextColor());
			g2.setFont(shape.getFont());
			g2.drawString(shape.getMarkups(), r.x + r.width + 4, r.y + 10);
			if (shape.getText() != null)
				g2.drawString(shape.getText(), (int)r.getCenterX() - g2.getFontMetrics().stringWidth(shape.getText()) / 2, (int)r.getCenterY() + g2.getFontMetrics().getAscent() / 2);
		}
		g2.dispose();
	}
}
