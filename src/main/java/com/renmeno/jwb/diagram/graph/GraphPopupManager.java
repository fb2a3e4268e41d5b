package com.renmeno.jwb.diagram.graph;

import com.c3i.jwb.JWBColorChooser;
import com.c3i.jwb.JWBControllerManager;
import com.c3i.jwb.JWBLine;
import com.c3i.jwb.JWBPanel;
import com.c3i.jwb.JWBPopupManager;
import com.c3i.jwb.JWBShape;
import com.c3i.jwb.JWBUID;
import com.c3i.jwb.shapes.JWBImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

/**
* An implementation of a JWBPopupManager. This class is used to create and return a JPopupMenu depending on the mode
* requested by the JWBPanel. The JWBPanel is registered as a PopupMenuListener for the shape and line menus
* returned by this class.
*
*/
public class GraphPopupManager implements JWBPopupManager, ActionListener {

	private JWBPanel jwbPanel = null;																		// The JWBPanel

	private JFileChooser fileChooser = new JFileChooser(".");												// The JFileChooser
	private FileFilter fileFilter1 = new FileFilterIMP("gif", "GIF");										// The GIF FileFilter
	private FileFilter fileFilter2 = new FileFilterIMP("jpg", "JPG");										// The JPG FileFilter
	private FileFilter fileFilter3 = new FileFilterIMP("png", "PNG");										// The PNG FileFilter

	private ArrayList collapsingAncestors = new ArrayList();												// UIDs being collapsed upwards
	private ArrayList collapsingDescendants = new ArrayList();												// UIDs being collapsed downwards

	/**
	* Construct a new GraphPopupManager.
	*
	* @param jwbPanel	the JWBPanel
	*/
	public GraphPopupManager(JWBPanel jwbPanel){

		this.jwbPanel = jwbPanel;

		fileChooser.addChoosableFileFilter(fileFilter1);
		fileChooser.addChoosableFileFilter(fileFilter2);
		fileChooser.addChoosableFileFilter(fileFilter3);
		// The accept-all filter is fetched and removed so the chooser offers only GIF, JPG and
		// PNG. From here on fileFilter1 refers to that removed filter, not to the GIF one, which
		// the chooser still holds.
		fileFilter1 = fileChooser.getAcceptAllFileFilter();
		fileChooser.removeChoosableFileFilter(fileFilter1);

	} // END GraphPopupManager()

	/**
	* Create a popup menu based on the mode. This method decides which popup menu to return for the particular call.
	*
	* @param mode	the mode
	* @return JPopupMenu	the popup menu
	*/
	public JPopupMenu getPopupMenu(String mode){

		// The mode checks run before the selection count, so line mode gets the line menu even
		// when several shapes are selected.
		if(mode.equals("Select")){

			return popupMenuBackground();

		}

		if(mode.equals("com.c3i.jwb.JWBLine")){

			return popupMenuLine();

		}

		// With two or more shapes selected only Delete is offered; a single selection gets the
		// full shape menu.
		if(jwbPanel.getSelectedShapes().size() > 1){

			return popupMenuShapes();

		}

		return popupMenuShape();

	} // END getPopupMenu()

	/**
	*  Get the tool tip text.
	*
	* @return String[]	the tool tip text
	*/
	public String[] getToolTipText(){

		JWBShape jwbShape = null;

		// A missing focused shape shows up as a NullPointerException and leaves jwbShape null, so
		// no tool tip text is returned.
		try{

			jwbShape = jwbPanel.getFocusedShape().deepCopy();

		}catch(NullPointerException npe){  }

		if(jwbShape != null){

			return new String[]{ jwbShape.getType().toString(), jwbShape.getUID().toString() };

		}

		return null;

	}

	/**
	* Implements the ActionListener interface.
	*
	* @param event	the event
	*/
	public void actionPerformed(ActionEvent event){

		String action = event.getActionCommand();

		JWBShape jwbShape = null;

		// Every edit below changes a deep copy, so nothing takes effect until the copy is handed
		// back through putShape or putShapes. With no focused shape, jwbShape stays null and only
		// the background commands further down can match.
		try{

			jwbShape = jwbPanel.getFocusedShape().deepCopy();

		}catch(NullPointerException npe){  }

		try{

			if(jwbShape != null){

				if(action.equals("Lock")){

					// The lock is toggled with the controller's UID as the locking party.
					jwbShape.setLock(!jwbShape.isLock(), JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).getUID());
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}else if(action.equals("Collapse Ancestors")){

					collapseAncestors(jwbShape);

				}else if(action.equals("Collapse Descendants")){

					collapseDescendants(jwbShape);

				}else if(action.equals("Set Image")){

					// A cancelled or failed open keeps the shape's image.
					ImageIcon image = open();
					if(image != null){

						((JWBImage)jwbShape).setImage(image);
						JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

					}

				}else if(action.equals("Center On Shape")){

					// The point is the shape's centre, using integer halves: location x 100 with
					// width 51 gives 100 + 25 = 125.
					jwbPanel.centerOnPoint(new Point(jwbShape.getLocation().x + jwbShape.getWidth() / 2, jwbShape.getLocation().y + jwbShape.getHeight() / 2));

				}else if(action.equals("Bring to Front")){

					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).bringToFront(jwbShape);

				}else if(action.equals("Send to Back")){

					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).sendToBack(jwbShape);

				}else if(action.equals("Bring Forward")){

					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).bringForward(jwbShape);

				}else if(action.equals("Send Backward")){

					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).sendBackward(jwbShape);

				}else if(action.equals("Color")){

					new JWBColorChooser(jwbPanel, jwbShape, jwbPanel.getControllerUID());

				}else if(action.equals("Fill")){

					jwbShape.setFill(!jwbShape.isFill());
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}else if(action.equals("Outline")){

					jwbShape.setOutline(!jwbShape.isOutline());
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}else if(action.equals("Shadow")){

					jwbShape.setShadow(!jwbShape.isShadow());
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}else if(action.equals("Text")){

					new GraphPopupManager.JWBInputDialog(jwbPanel, "Text", jwbShape);

				}else if(action.equals("Text Color")){

					// putShape below runs even when the chooser is cancelled and nothing changed.
					Color textColor = JColorChooser.showDialog(jwbPanel, "Color Chooser", jwbShape.getTextColor());
					if(textColor != null){

						jwbShape.setTextColor(textColor);

					}
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}else if(action.equals("Markup")){

					jwbShape.setMarkup(!jwbShape.isMarkup());
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}else if(action.equals("Associations")){

					String message = "";

					// Each sublist holds one depth, so index i is printed as Level i + 1.
					ArrayList associations = getAssociations(jwbShape.getUID(), 3);

					ArrayList subList = null;
					for(int i = 0; i < associations.size(); i++){
					
						subList = (ArrayList)associations.get(i);

						for(int j = 0; j < subList.size(); j++){

							message += "Level " + (i + 1) + " : " + JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).getShape((JWBUID)subList.get(j)).getType() + " : " + subList.get(j) + "\n";

						}

					}

					JOptionPane.showMessageDialog(null, "Associations (Through 3 Levels)\n" + message, "Associations", JOptionPane.INFORMATION_MESSAGE);

				}else if(action.equals("Ancestors")){

					String message = "";

					ArrayList ancestors = getAncestors(jwbShape.getUID(), 3);

					ArrayList subList = null;
					for(int i = 0; i < ancestors.size(); i++){
					
						subList = (ArrayList)ancestors.get(i);

						for(int j = 0; j < subList.size(); j++){

							message += "Level " + (i + 1) + " : " + JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).getShape((JWBUID)subList.get(j)).getType() + " : " + subList.get(j) + "\n";

						}

					}

					JOptionPane.showMessageDialog(null, "Ancestors (Through 3 Levels)\n" + message, "Ancestors", JOptionPane.INFORMATION_MESSAGE);

				}else if(action.equals("Descendants")){

					String message = "";

					ArrayList descendants = getDescendants(jwbShape.getUID(), 3);

					ArrayList subList = null;
					for(int i = 0; i < descendants.size(); i++){
					
						subList = (ArrayList)descendants.get(i);

						for(int j = 0; j < subList.size(); j++){

							message += "Level " + (i + 1) + " : " + JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).getShape((JWBUID)subList.get(j)).getType() + " : " + subList.get(j) + "\n";

						}

					}

					JOptionPane.showMessageDialog(null, "Descendants (Through 3 Levels)\n" + message, "Descendants", JOptionPane.INFORMATION_MESSAGE);

				}else if(action.equals("Delete")){

					// A NullPointerException during removal is swallowed and nothing is deleted.
					try{

						ArrayList selectedShapes = jwbPanel.getSelectedShapes();

						// With several shapes selected, all of them are removed in one call;
						// otherwise only the focused shape goes, whatever the selection holds.
						if(selectedShapes.size() > 1){

							ArrayList shapeUIDs = new ArrayList();

							for(int i = 0; i < selectedShapes.size(); i++){

								shapeUIDs.add(((JWBShape)selectedShapes.get(i)).getUID());

							}

							JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).removeShapes(shapeUIDs);

						}else{

							JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).removeShape(jwbShape.getUID());

						}

					}catch(NullPointerException npe){  }

				}else if(action.equals("Indirection")){

					((JWBLine)jwbShape).setDirection(0);
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}else if(action.equals("Directional")){

					((JWBLine)jwbShape).setDirection(1);
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}else if(action.equals("Bidirectional")){

					((JWBLine)jwbShape).setDirection(2);
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}else if(action.equals("Dashed Line")){

					((JWBLine)jwbShape).setLineStyle(1);
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}else if(action.equals("Solid Line")){

					((JWBLine)jwbShape).setLineStyle(0);
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}else if(action.equals("Straight Line")){

					((JWBLine)jwbShape).setLineType(0);
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}else if(action.equals("Arced Line")){

					((JWBLine)jwbShape).setLineType(1);
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}else{

					// Any command not matched above is taken as a font name. The Text Font items
					// rely on this, because their label is their command, for example
					// "Arial-BOLD-12" decodes to bold 12-point Arial. A new menu item with an
					// unlisted command will also land here.
					jwbShape.setFont(Font.decode(action));
					JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);

				}

			}else if(action.equals("Set Background Image") || action.equals("Remove Background Image")){

				// Background image actions are ignored

			}else if(action.equals("Off")){

				// Grid and zoom commands are matched only when no shape has focus; with a focused
				// shape the same commands reach the font branch above.
				jwbPanel.setGridState(0);

			}else if(action.equals("Dot")){

				jwbPanel.setGridState(1);

			}else if(action.equals("Line")){

				jwbPanel.setGridState(2);

			}else if(action.equals("Zoom In")){

				jwbPanel.zoomIn();

			}else if(action.equals("Zoom Out")){

				jwbPanel.zoomOut();

			}else if(action.equals("Zoom Default")){

				jwbPanel.zoomDefault();

			}else if(action.equals("Zoom to Fit")){

				jwbPanel.zoomToFit();
		
			}
		}catch(RemoteException re){

			// Controller failures from any branch end up here and are shown to the user; the deep
			// copy is dropped.
			JOptionPane.showMessageDialog(jwbPanel, re.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);

		}

	} // END actionPerformed()

	/**
	* Perform a collapse/expand operation on the given shape's ancestors.
	*
	* @param jwbShape	the shape
	*/
	public void collapseAncestors(JWBShape jwbShape)throws RemoteException{

		// Membership in collapsingAncestors is the toggle state: absent means collapse now,
		// present means expand. The same list drives the Collapse Ancestors checkbox.
		boolean collapse = !collapsingAncestors.contains(jwbShape.getUID());							// Have I already collapsed up?

		ArrayList newShapes = new ArrayList();															// Create a new shapes list

		if(collapse){

			collapsingAncestors.add(jwbShape.getUID());													// Add myself to the list
			jwbShape.addMarkup('C');																	// Mark collapsed

		}else{

			collapsingAncestors.remove(jwbShape.getUID());												// Remove myself from the list
			jwbShape.removeMarkup('C');																	// Unmark collapsed

		}

		// The shape itself is always first, so a size above one means at least one ancestor or
		// line changed.
		newShapes.add(jwbShape);

		// Ancestors are searched to 10 levels; anything higher is neither hidden nor shown.
		ArrayList ancestors = getAncestors(jwbShape.getUID(), 10);										// Get all my ancestors

		JWBShape ancestor = null;
		ArrayList lineUIDs = JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).getLineUIDs();		// Get all the UIDs for lines from the controller
		JWBLine linkingLine = null;
		for(int i = 0; i < ancestors.size(); i++){														// For each level

			ArrayList subList = (ArrayList)ancestors.get(i);

			for(int j = 0; j < subList.size(); j++){													// For each ancestor

				ancestor = JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).getShape((JWBUID)subList.get(j));		// Get the shape

				if(collapse){

					ancestor.setHidden(true);
					// A shape hidden inside this collapse loses its own collapsed state and 'C'
					// markup, so expanding this shape later also shows it. Expanding does not
					// restore those entries.
					collapsingAncestors.remove(ancestor.getUID());										// Remove the ancestor from the list
					ancestor.removeMarkup('C');
	
				}else{
						
					ancestor.setHidden(false);
	
				}

				newShapes.add(ancestor);																// ...add the ancestor

				// Every line from the controller is fetched and tested for each ancestor, so the
				// cost is ancestors times lines lookups. The cast assumes getLineUIDs returns only
				// lines.
				for(int k = 0; k < lineUIDs.size(); k++){												// For every line
		
					linkingLine = (JWBLine)JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).getShape((JWBUID)lineUIDs.get(k));

					if(linkingLine.isLinked(ancestor.getUID())){										// ...does the line need to be hidden also?

						if(collapse){

							linkingLine.setHidden(true);

						}else{

							linkingLine.setHidden(false);

						}

						// A line linking two affected shapes is met twice; it is added only once.
						if(!newShapes.contains(linkingLine)){
	
							newShapes.add(linkingLine);
	
						}

					}

				}

			}

		}

		// When no ancestors were found, the toggled list entry stays but the 'C' markup on the
		// copy is not sent to the controller.
		if(newShapes.size() > 1){																		// There were some shapes to update

			JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShapes(newShapes);							// ...update them in one go

		}

	} // END collapseAncestors()

	/**
	* Perform a collapse/expand operation on the given shape's descendants.
	*
	* @param jwbShape	the shape
	*/
	public void collapseDescendants(JWBShape jwbShape)throws RemoteException{

		// Same toggle, hide and line rules as collapseAncestors, applied downward with its own
		// list.
		boolean collapse = !collapsingDescendants.contains(jwbShape.getUID());							// Have I already collapsed down?

		ArrayList newShapes = new ArrayList();															// Create a new shapes list

		if(collapse){

			collapsingDescendants.add(jwbShape.getUID());													// Add myself to the list
			jwbShape.addMarkup('C');																	// Mark collapsed

		}else{

			collapsingDescendants.remove(jwbShape.getUID());												// Remove myself from the list
			jwbShape.removeMarkup('C');																	// Unmark collapsed

		}

		newShapes.add(jwbShape);

		ArrayList descendants = getDescendants(jwbShape.getUID(), 10);									// Get all my descendants

		JWBShape descendant = null;
		ArrayList lineUIDs = JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).getLineUIDs();		// Get all the UIDs for lines from the controller
		JWBLine linkingLine = null;
		for(int i = 0; i < descendants.size(); i++){													// For each level

			ArrayList subList = (ArrayList)descendants.get(i);

			for(int j = 0; j < subList.size(); j++){													// For each descendant

				descendant = JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).getShape((JWBUID)subList.get(j));	// Get the shape

				if(collapse){

					descendant.setHidden(true);
					collapsingDescendants.remove(descendant.getUID());									// Remove the descendant from the list
					descendant.removeMarkup('C');
	
				}else{

					descendant.setHidden(false);
	
				}

				newShapes.add(descendant);																// ...add the descendant

				for(int k = 0; k < lineUIDs.size(); k++){												// For every line
		
					linkingLine = (JWBLine)JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).getShape((JWBUID)lineUIDs.get(k));

					if(linkingLine.isLinked(descendant.getUID())){										// ...does the line need to be hidden also?

						if(collapse){

							linkingLine.setHidden(true);

						}else{

							linkingLine.setHidden(false);

						}

						if(!newShapes.contains(linkingLine)){
	
							newShapes.add(linkingLine);
	
						}

					}

				}

			}

		}

		if(newShapes.size() > 1){																		// There were some shapes to update

			JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShapes(newShapes);							// ...update them in one go

		}

	} // END collapseDescendants()

	/**
	* Get the associations for a given shape to desired level.
	*
	* @param shapeUID	the UID of the shape 
	* @param level	the number of levels to search through
	*/
	public synchronized ArrayList getAssociations(JWBUID shapeUID, int level){

		ArrayList associations = new ArrayList();

		// One empty sublist per depth, so level must be at least 1 or get(0) below fails.
		for(int i = 0; i < level; i++){

			associations.add(new ArrayList());
	
		}

		((ArrayList)associations.get(0)).add(shapeUID);

		// The start UID is seeded into depth 0 so addAssociation sees it as already placed and
		// never lists it at a deeper depth when a path loops back. It is removed again before
		// returning.
		getAssociations(shapeUID, level, associations);

		((ArrayList)associations.get(0)).remove(shapeUID);

		return associations;

	} // END getAssociations()

	/**
	* Get the ancestors for a given shape to desired level.
	*
	* @param shapeUID	the UID of the shape 
	* @param level	the number of levels to search through
	*/
	public synchronized ArrayList getAncestors(JWBUID shapeUID, int level){

		ArrayList ancestors = new ArrayList();

		for(int i = 0; i < level; i++){

			ancestors.add(new ArrayList());
	
		}

		((ArrayList)ancestors.get(0)).add(shapeUID);

		getAncestors(shapeUID, level, ancestors);

		((ArrayList)ancestors.get(0)).remove(shapeUID);

		return ancestors;

	} // END getAncestors()

	/**
	* Get the descendants for a given shape to desired level.
	*
	* @param shapeUID	the UID of the shape 
	* @param level	the number of levels to search through
	*/
	public synchronized ArrayList getDescendants(JWBUID shapeUID, int level){

		ArrayList descendants = new ArrayList();

		for(int i = 0; i < level; i++){

			descendants.add(new ArrayList());
	
		}

		((ArrayList)descendants.get(0)).add(shapeUID);

		getDescendants(shapeUID, level, descendants);

		((ArrayList)descendants.get(0)).remove(shapeUID);

		return descendants;

	} // END getDescendants()

	/**
	* Get the associations for a given shape to desired level.
	*
	* @param shapeUID	the UID of the shape 
	* @param level	the number of levels to search through
	* @param associations	the association list
	*/
	private ArrayList getAssociations(JWBUID shapeUID, int level, ArrayList associations){

		HashMap jwbShapes = JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).getShapes();
		
		// The recursion stops only when level reaches 0; there is no visited set, so each call
		// reads the full shape map again and the work grows with the number of paths.
		if(level > 0){

			JWBShape shape;
			for(Iterator i = jwbShapes.values().iterator(); i.hasNext(); ){

				shape = (JWBShape)i.next();
							
				if(shape.getType().equals("com.c3i.jwb.JWBLine") && ((JWBLine)shape).isLinked(shapeUID)){
			
					// A line has two endpoints; the one equal to shapeUID is skipped, so a line
					// from a shape to itself adds nothing.
					for(int j = 0; j <= 1; j++){

						JWBUID linkedUID = ((JWBLine)shape).getLinkedShapes()[j];

						if(!shapeUID.equals(linkedUID)){

							// The depth index is the list size minus the remaining level. With 3
							// sublists, the first call (level 3) writes to index 0, its recursive
							// call (level 2) to index 1, and the next to index 2.
							associations = addAssociation(linkedUID, associations, (associations.size() - level));
							associations = getAssociations(linkedUID, (level - 1), associations);

						}

					}
					
				}
	
			}

			return associations;

		}

		return associations;

	}

	/**
	* Get the ancestors for a given shape to desired level.
	*
	* @param shapeUID	the UID of the shape 
	* @param level	the number of levels to search through
	* @param ancestors	the ancestor list
	*/
	private ArrayList getAncestors(JWBUID shapeUID, int level, ArrayList ancestors){

		HashMap jwbShapes = JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).getShapes();
		
		if(level > 0){

			JWBShape shape;
			for(Iterator i = jwbShapes.values().iterator(); i.hasNext(); ){

				shape = (JWBShape)i.next();
							
				// Lines are recognised by their type string, so a shape reporting any other type
				// is never followed.
				if(shape.getType().equals("com.c3i.jwb.JWBLine") && ((JWBLine)shape).isLinked(shapeUID)){
			
					for(int j = 0; j <= 1; j++){

						JWBUID linkedUID = ((JWBLine)shape).getLinkedShapes()[j];

						// A shape is an ancestor only when it is endpoint 0 of a line with a
						// direction other than 0; bidirectional lines (2) count too.
						if(!shapeUID.equals(linkedUID) && ((JWBLine)shape).getLinkedShapes()[0].equals(linkedUID) && ((JWBLine)shape).getDirection() != 0){

							ancestors = addAssociation(linkedUID, ancestors, (ancestors.size() - level));
							ancestors = getAncestors(linkedUID, (level - 1), ancestors);

						}

					}
					
				}
	
			}

			return ancestors;

		}

		return ancestors;

	}

	/**
	* Get the descendants for a given shape to desired level.
	*
	* @param shapeUID	the UID of the shape 
	* @param level	the number of levels to search through
	* @param descendants	the descendant list
	*/
	private ArrayList getDescendants(JWBUID shapeUID, int level, ArrayList descendants){

		HashMap jwbShapes = JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).getShapes();
		
		if(level > 0){

			JWBShape shape;
			for(Iterator i = jwbShapes.values().iterator(); i.hasNext(); ){

				shape = (JWBShape)i.next();
							
				if(shape.getType().equals("com.c3i.jwb.JWBLine") && ((JWBLine)shape).isLinked(shapeUID)){
			
					for(int j = 0; j <= 1; j++){

						JWBUID linkedUID = ((JWBLine)shape).getLinkedShapes()[j];

						// A shape is a descendant only when it is endpoint 1 of a line with a
						// direction other than 0.
						if(!shapeUID.equals(linkedUID) && ((JWBLine)shape).getLinkedShapes()[1].equals(linkedUID) && ((JWBLine)shape).getDirection() != 0){

							descendants = addAssociation(linkedUID, descendants, (descendants.size() - level));
							descendants = getDescendants(linkedUID, (level - 1), descendants);

						}

					}
					
				}
	
			}

			return descendants;

		}

		return descendants;

	}

	/**
	* Add an association to a list.
	*
	* @param shapeUID	the UID of the shape 
	* @param associations	the association list
	* @param level	the level to add the association to
	*/
	private ArrayList addAssociation(JWBUID shapeUID, ArrayList associations, int level){

		ArrayList subList = null;
		boolean found = false;
		// Keeps each UID at its shallowest depth. The first sublist found holding the UID keeps
		// it, later copies are removed, and if none holds it by index level it is added there. For
		// example, a UID already at depth 2 and added at depth 1 moves to depth 1.
		for(int i = 0; i < associations.size(); i++){
					
			subList = (ArrayList)associations.get(i);

			if(subList.contains(shapeUID)){

				if(!found){

					found = true;

				}else{

					subList.remove(shapeUID);

				}

			}

			if(i == level && !found){

				subList.add(shapeUID);
				found = true;

			}

		}

		return associations;

	} // END addAssociation()

	/**
	* Create the background popup menu.
	*
	* @return JPopupMenu	the popup menu
	*/
	private JPopupMenu popupMenuBackground(){

		JPopupMenu popupMenu = new JPopupMenu();

		JMenuItem menuPopupSetBackground = new JMenuItem("Set Background Image");						// Create popup menu items
		JMenuItem menuPopupRemoveBackground = new JMenuItem("Remove Background Image");
		JMenu menuPopupGrid = new JMenu("Grid");
		// The grid checkboxes show the panel's current grid state: 0 off, 1 dot, 2 line, matching
		// the values set in actionPerformed.
		JCheckBoxMenuItem menuPopupGridOff = new JCheckBoxMenuItem("Off", jwbPanel.getGridState() == 0);
		JCheckBoxMenuItem menuPopupGridDot = new JCheckBoxMenuItem("Dot", jwbPanel.getGridState() == 1);
		JCheckBoxMenuItem menuPopupGridLine = new JCheckBoxMenuItem("Line", jwbPanel.getGridState() == 2);
		JMenuItem menuPopupZoomIn = new JMenuItem("Zoom In");
		JMenuItem menuPopupZoomOut = new JMenuItem("Zoom Out");
		JMenuItem menuPopupZoomDefault = new JMenuItem("Zoom Default");
		JMenuItem menuPopupZoomToFit = new JMenuItem("Zoom to Fit");

		menuPopupSetBackground.addActionListener(this);													// Set up listeners
		menuPopupRemoveBackground.addActionListener(this);
		menuPopupGridOff.addActionListener(this);
		menuPopupGridDot.addActionListener(this);
		menuPopupGridLine.addActionListener(this);
		menuPopupZoomIn.addActionListener(this);
		menuPopupZoomOut.addActionListener(this);
		menuPopupZoomDefault.addActionListener(this);
		menuPopupZoomToFit.addActionListener(this);

		menuPopupGrid.add(menuPopupGridOff);
		menuPopupGrid.add(menuPopupGridDot);
		menuPopupGrid.add(menuPopupGridLine);

		popupMenu.add(menuPopupSetBackground);
		popupMenu.add(menuPopupRemoveBackground);
		popupMenu.addSeparator();
		popupMenu.add(menuPopupGrid);
		popupMenu.addSeparator();
		popupMenu.add(menuPopupZoomIn);
		popupMenu.add(menuPopupZoomOut);
		popupMenu.add(menuPopupZoomDefault);
		popupMenu.add(menuPopupZoomToFit);

		return popupMenu;

	} // END popupMenuBackground()

	/**
	* Create the multi-shape popup menu.
	*
	* @return JPopupMenu	the popup menu
	*/
	private JPopupMenu popupMenuShapes(){

		JPopupMenu popupMenu = new JPopupMenu();

		JMenuItem menuPopupDelete = new JMenuItem("Delete");											// Create popup menu items

		menuPopupDelete.addActionListener(this);														// Set up listeners

		popupMenu.add(menuPopupDelete);

		// The panel listens to this menu as well as the single-shape and line menus; the
		// background menu is not registered.
		popupMenu.addPopupMenuListener(jwbPanel);

		return popupMenu;

	} // END popupMenuShapes()

	/**
	* Create the shape popup menu.
	*
	* @return JPopupMenu	the popup menu
	*/
	private JPopupMenu popupMenuShape(){

		JPopupMenu popupMenu = new JPopupMenu();

		JWBShape jwbShape = null;

		try{

			jwbShape = jwbPanel.getFocusedShape().deepCopy();

		}catch(NullPointerException npe){  }

		if(jwbShape != null){

			JMenuItem menuPopupLock = new JCheckBoxMenuItem("Lock", jwbShape.isLock());							// Create popup menu items
			JMenuItem menuPopupColAncestors = new JCheckBoxMenuItem("Collapse Ancestors", collapsingAncestors.contains(jwbShape.getUID()));
			JMenuItem menuPopupColDescendants = new JCheckBoxMenuItem("Collapse Descendants", collapsingDescendants.contains(jwbShape.getUID()));
			JMenuItem menuPopupCenter = new JMenuItem("Center On Shape");
			JMenuItem menuPopupImage = new JMenuItem("Set Image");
			JMenuItem menuPopupBTF = new JMenuItem("Bring to Front");
			JMenuItem menuPopupSTB = new JMenuItem("Send to Back");
			JMenuItem menuPopupBF = new JMenuItem("Bring Forward");
			JMenuItem menuPopupSB = new JMenuItem("Send Backward");
			JMenuItem menuPopupColor = new JMenuItem("Color");
			JMenuItem menuPopupFill = new JCheckBoxMenuItem("Fill", jwbShape.isFill());
			JMenuItem menuPopupOutline = new JCheckBoxMenuItem("Outline", jwbShape.isOutline());
			JMenuItem menuPopupShadow = new JCheckBoxMenuItem("Shadow", jwbShape.isShadow());
			JMenuItem menuPopupText = new JMenuItem("Text");
			JMenuItem menuPopupTextColor = new JMenuItem("Text Color");
			JMenuItem menuPopupMarkup = new JCheckBoxMenuItem("Markup", jwbShape.isMarkup());
			JMenuItem menuPopupAssociations = new JMenuItem("Associations");
			JMenuItem menuPopupAncestors = new JMenuItem("Ancestors");
			JMenuItem menuPopupDescendants = new JMenuItem("Descendants");
			JMenuItem menuPopupDelete = new JMenuItem("Delete");

			// Outline and Shadow are disabled while the shape is not filled.
			if(!jwbShape.isFill()){

				menuPopupOutline.setEnabled(false);
				menuPopupShadow.setEnabled(false);

			}

			menuPopupLock.addActionListener(this);															// Set up listeners
			menuPopupColAncestors.addActionListener(this);
			menuPopupColDescendants.addActionListener(this);
			menuPopupCenter.addActionListener(this);
			menuPopupImage.addActionListener(this);
			menuPopupBTF.addActionListener(this);
			menuPopupSTB.addActionListener(this);
			menuPopupBF.addActionListener(this);
			menuPopupSB.addActionListener(this);
			menuPopupColor.addActionListener(this);
			menuPopupFill.addActionListener(this);
			menuPopupOutline.addActionListener(this);
			menuPopupShadow.addActionListener(this);
			menuPopupText.addActionListener(this);
			menuPopupTextColor.addActionListener(this);
			menuPopupMarkup.addActionListener(this);
			menuPopupAssociations.addActionListener(this);
			menuPopupAncestors.addActionListener(this);
			menuPopupDescendants.addActionListener(this);
			menuPopupDelete.addActionListener(this);

			JMenu menuPopupCollapse = new JMenu("Collapse");
			menuPopupCollapse.add(menuPopupColAncestors);
			menuPopupCollapse.add(menuPopupColDescendants);

			JMenu menuPopupOrder = new JMenu("Order");
			menuPopupOrder.add(menuPopupBTF);
			menuPopupOrder.add(menuPopupSTB);
			menuPopupOrder.add(menuPopupBF);
			menuPopupOrder.add(menuPopupSB);

			JMenu fontsMenu = new JMenu("Text Font");

			// These labels double as font names for Font.decode in actionPerformed, so each must
			// be a valid name-style-size string.
			String[] fonts = { "Arial-PLAIN-10", "Arial-BOLD-10", "Arial-PLAIN-11", "Arial-BOLD-11", "Arial-PLAIN-12", "Arial-BOLD-12" };
			for(int i = 0; i < fonts.length; i++){

				fontsMenu.add(new JMenuItem(fonts[i]));
				fontsMenu.getItem(i).setFont(Font.decode(fonts[i]));
				fontsMenu.getItem(i).addActionListener(this);

			}

			popupMenu.add(menuPopupLock);
			popupMenu.add(menuPopupCenter);
			popupMenu.addSeparator();

			// Set Image is offered only for image shapes, which keeps the JWBImage cast in
			// actionPerformed valid.
			if(jwbShape.getType().equals("com.c3i.jwb.shapes.JWBImage")){

				popupMenu.add(menuPopupImage);
				popupMenu.addSeparator();

			}

			popupMenu.add(menuPopupOrder);
			popupMenu.addSeparator();
			popupMenu.add(menuPopupColor);
			popupMenu.add(menuPopupFill);
			popupMenu.add(menuPopupOutline);
			popupMenu.add(menuPopupShadow);
			popupMenu.addSeparator();
			popupMenu.add(menuPopupText);
			popupMenu.add(menuPopupTextColor);
			popupMenu.addSeparator();
			popupMenu.add(fontsMenu);
			popupMenu.add(menuPopupMarkup);
			popupMenu.addSeparator();
			popupMenu.add(menuPopupCollapse);
			popupMenu.add(menuPopupAssociations);
			popupMenu.add(menuPopupAncestors);
			popupMenu.add(menuPopupDescendants);
			popupMenu.addSeparator();
			popupMenu.add(menuPopupDelete);

			popupMenu.addPopupMenuListener(jwbPanel);

			return popupMenu;

		}

		// With no focused shape an empty menu is returned, and the panel is not registered as its
		// listener.
		return popupMenu;

	} // END popupMenuShape()

	/**
	* Create the line popup menu.
	*
	* @return JPopupMenu	the popup menu
	*/
	private JPopupMenu popupMenuLine(){

		JPopupMenu popupMenu = new JPopupMenu();

		JMenuItem menuPopupIndirection = new JMenuItem("Indirection");									// Create popup menu items
		JMenuItem menuPopupDirectional = new JMenuItem("Directional");
		JMenuItem menuPopupBidirectional = new JMenuItem("Bidirectional");
		JMenuItem menuPopupDashedLine = new JMenuItem("Dashed Line");
		JMenuItem menuPopupSolidLine = new JMenuItem("Solid Line");
		JMenuItem menuPopupStraightLine = new JMenuItem("Straight Line");
		JMenuItem menuPopupArcedLine = new JMenuItem("Arced Line");
		JMenuItem menuPopupColor = new JMenuItem("Color");
		JMenuItem menuPopupText = new JMenuItem("Text");
		JMenuItem menuPopupTextColor = new JMenuItem("Text Color");
		JMenuItem menuPopupDelete = new JMenuItem("Delete");

		menuPopupIndirection.addActionListener(this);													// Set up listeners
		menuPopupDirectional.addActionListener(this);
		menuPopupBidirectional.addActionListener(this);
		menuPopupDashedLine.addActionListener(this);
		menuPopupSolidLine.addActionListener(this);
		menuPopupStraightLine.addActionListener(this);
		menuPopupArcedLine.addActionListener(this);
		menuPopupColor.addActionListener(this);
		menuPopupText.addActionListener(this);
		menuPopupTextColor.addActionListener(this);
		menuPopupDelete.addActionListener(this);

		JMenu fontsMenu = new JMenu("Text Font");

		String[] fonts = { "Arial-PLAIN-12", "Arial-BOLD-12", "Arial-ITALIC-14", "Courier New-PLAIN-12", "Courier New-BOLD-12", "Courier New-ITALIC-14" };
		for(int i = 0; i < fonts.length; i++){

			fontsMenu.add(new JMenuItem(fonts[i]));
			fontsMenu.getItem(i).setFont(Font.decode(fonts[i]));
			fontsMenu.getItem(i).addActionListener(this);

		}

		popupMenu.add(menuPopupIndirection);
		popupMenu.add(menuPopupDirectional);
		popupMenu.add(menuPopupBidirectional);
		popupMenu.addSeparator();
		popupMenu.add(menuPopupDashedLine);
		popupMenu.add(menuPopupSolidLine);
		popupMenu.addSeparator();
		popupMenu.add(menuPopupStraightLine);
		popupMenu.add(menuPopupArcedLine);
		popupMenu.addSeparator();
		popupMenu.add(menuPopupColor);
		popupMenu.add(menuPopupText);
		popupMenu.add(menuPopupTextColor);
		popupMenu.addSeparator();
		popupMenu.add(menuPopupDelete);
		popupMenu.addSeparator();
		popupMenu.add(fontsMenu);

		popupMenu.addPopupMenuListener(jwbPanel);

		return popupMenu;

	} // END popupMenuLine()

	/**
	* Open a JFileChooser and return an ImageIcon if able. Return null if not.
	*
	* @return ImageIcon	the image
	*/
	private ImageIcon open(){

		ImageIcon image = null;

		// open returns null on cancel or on a load error.
		int returnVal = fileChooser.showDialog(jwbPanel, "Open");
		if(returnVal == JFileChooser.APPROVE_OPTION){

			try{

				image = new ImageIcon(fileChooser.getSelectedFile().getAbsolutePath());
				// ImageIcon reports a file it cannot read in its load status instead of throwing.
				if(image.getImageLoadStatus() == MediaTracker.ERRORED){

					throw new IOException("Not an image: " + fileChooser.getSelectedFile());

				}

			}catch(Exception e){

				image = null;
				JOptionPane.showMessageDialog(jwbPanel, "Could not load file!", "Error", JOptionPane.ERROR_MESSAGE);

			}

		}

		return image;

	} // END open()

	/**
	* A modal dialog for editing the text of a shape.
	*/
	private class JWBInputDialog extends JDialog implements ActionListener{

		JTextArea textArea = null;
		JWBShape jwbShape = null;

		public JWBInputDialog(Component parent, String title, JWBShape jwbShape){

			this.jwbShape = jwbShape;

			Container contentPane = getContentPane();
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints constraints = new GridBagConstraints();
			contentPane.setLayout(gridbag);

			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.gridwidth = 2;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.insets = new Insets(3, 3, 3, 3);

			JScrollPane scrollPane = new JScrollPane();
			textArea = new JTextArea(jwbShape.getText());
			scrollPane.getViewport().add(textArea);
			scrollPane.getViewport().setPreferredSize(new Dimension(200, 100));
			gridbag.setConstraints(scrollPane, constraints);
			contentPane.add(scrollPane);

			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.weightx = 1.0;
			constraints.weighty = 0.0;
			constraints.gridwidth = 1;

			JButton okButton = new JButton("OK");
			okButton.setPreferredSize(new Dimension(85, 0));
			okButton.addActionListener(this);
			gridbag.setConstraints(okButton, constraints);
			contentPane.add(okButton);

			constraints.gridx = 1;
			constraints.gridy = 1;
			constraints.weightx = 1.0;
			constraints.weighty = 0.0;
			constraints.gridwidth = 1;

			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(this);
			gridbag.setConstraints(cancelButton, constraints);
			contentPane.add(cancelButton);

			addWindowListener(new WindowAdapter(){

				public void windowClosing(WindowEvent e){ dispose(); }

			});

			// The dialog is modal, so setVisible below blocks the constructor until OK, Cancel or
			// closing disposes it.
			setModal(true);
			setTitle(title);
			// The dialog opens 50 pixels right of and below the parent's screen position;
			// getLocationOnScreen requires the parent to be showing.
			setLocation((int)parent.getLocationOnScreen().getX() + 50, (int)parent.getLocationOnScreen().getY() + 50);
			pack();
			setVisible(true);

		} // END JWBInputDialog()

		/**
		* Get events from the component and hand back appropriately.
		*/
		public void actionPerformed(ActionEvent event){

			String command = event.getActionCommand();

			// OK writes the text to the shape copy and sends it; Cancel and closing the window
			// drop the edit.
			if(command.equals("OK")){

				jwbShape.setText(textArea.getText());
				try{ JWBControllerManager.getInstance().getController(jwbPanel.getControllerUID()).putShape(jwbShape);
				}catch(RemoteException re){ JOptionPane.showMessageDialog(jwbPanel, re.getMessage(), "Error", JOptionPane.ERROR_MESSAGE); }
				dispose();

			}else if(command.equals("Cancel")){

				dispose();

			}

		} // END actionPerformed()

	} // END JWBInputDialog

	/**
	* An implementation of a FileFilter.
	*
	*/
	private class FileFilterIMP extends FileFilter{

		private String extension;
		private String description;

		public FileFilterIMP(String extension, String description){

			this.extension = extension;
			this.description = description;

		} // END FileFilterIMP()

		/**
		* Is the given file accepted as a proper image file.
		*
		* @param  file	the file
		* @return boolean	is the file valid
		*/
		public boolean accept(File file){

			// Directories are always accepted so the user can browse. The extension match is case
			// sensitive: "photo.GIF" is not shown by the "gif" filter.
			if(file.getName().endsWith("." + extension) || file.isDirectory()){ return true; }
			return false;

		} // END accept()

		/**
		* Get the description of the filter.
		*
		* @return String	the description
		*/
		public String getDescription(){

			return description;

		} // END getDescription()

		/**
		* Get the extension.
		*
		* @return String	the extension
		*/
		public String getExtension(){

			return extension;

		} // END getExtension()

	} // END FileFilterIMP

} // END GraphPopupManager
