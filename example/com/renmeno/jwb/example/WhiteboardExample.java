/*
 * Builds a whiteboard of six shapes and three lines, shows it in a scrolling panel with a
 * GraphPopupManager for right-click menus, and adds a Layout menu whose items all report to
 * listeners sharing that one panel. Each menu command makes a new ClusterLayout over the panel and
 * runs the step that the command's text names.
 */
package com.renmeno.jwb.example;

import com.c3i.jwb.JWBController;
import com.c3i.jwb.JWBLine;
import com.c3i.jwb.JWBPanel;
import com.c3i.jwb.JWBShape;
import com.c3i.jwb.shapes.JWBImage;
import com.renmeno.jwb.diagram.graph.GraphPopupManager;
import com.renmeno.jwb.layout.ClusterLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Plays the whiteboard host's part: a controller with a small graph, a panel with the
 * GraphPopupManager, and a Layout menu that runs the ClusterLayout.
 */
public class WhiteboardExample implements ActionListener {

	private JWBPanel panel;

	public WhiteboardExample(JWBPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event) {
		String action = event.getActionCommand();
		// A fresh layout is made for every command, so no layout state carries over from one menu
		// click to the next.
		ClusterLayout layout = new ClusterLayout(panel);
		if (action.equals("Tree Layout Horizontal"))
			layout.stackLayout(ClusterLayout.HORIZONTAL);
		else if (action.equals("Tree Layout Vertical"))
			layout.stackLayout(ClusterLayout.VERTICAL);
		else if (action.equals("Path Between Selected"))
			JOptionPane.showMessageDialog(panel, "Path from the first selected shape to the second: " + layout.selectedNodesPathExists());
		else if (action.equals("Print Matrix"))
			layout.printMatrix();
	}

	public static void main(String[] args) throws Exception {
		JWBController controller = new JWBController();
		JWBShape root = new JWBShape(500, 60, 90, 40, "root");
		JWBShape left = new JWBShape(120, 300, 90, 40, "left");
		JWBShape right = new JWBShape(700, 420, 90, 40, "right");
		JWBShape leaf = new JWBShape(300, 520, 90, 40, "leaf");
		JWBShape alone = new JWBShape(900, 150, 90, 40, "alone");
		JWBShape image = new JWBImage(80, 80, 90, 60, "image");
		ArrayList shapes = new ArrayList();
		shapes.add(root);
		shapes.add(left);
		shapes.add(right);
		shapes.add(leaf);
		shapes.add(alone);
		shapes.add(image);
		// Lines link shapes by UID, giving root -> left, root -> right and left -> leaf. The
		// shapes alone and image are left unlinked, so a tree laid out from root leaves them out.
		shapes.add(new JWBLine(root.getUID(), left.getUID()));
		shapes.add(new JWBLine(root.getUID(), right.getUID()));
		shapes.add(new JWBLine(left.getUID(), leaf.getUID()));
		// One putShapes call stores all nine shapes at once.
		controller.putShapes(shapes);

		JWBPanel panel = new JWBPanel(controller.getUID());
		panel.setPopupManager(new GraphPopupManager(panel));

		JMenu menu = new JMenu("Layout");
		String[] items = { "Tree Layout Horizontal", "Tree Layout Vertical", "Path Between Selected", "Print Matrix" };
		for (int i = 0; i < items.length; i++) {
			// Each item gets its own listener, but all of them hold the same panel, so every
			// command acts on the panel's current shapes and selection.
			menu.add(new JMenuItem(items[i])).addActionListener(new WhiteboardExample(panel));
		}
		JMenuBar bar = new JMenuBar();
		bar.add(menu);

		JFrame frame = new JFrame("Whiteboard example");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setJMenuBar(bar);
		frame.getContentPane().add(new JScrollPane(panel));
		frame.setSize(1000, 700);
		frame.setVisible(true);
	}
}
