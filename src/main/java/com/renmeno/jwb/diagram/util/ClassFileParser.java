/*
 * Recursively gathers the Class objects loaded from every .class file under a directory tree, with
 * a main that lets the user choose a directory and prints each class with its superclass. Every
 * level of the recursion loads through the one FileClassLoader held by the instance.
 */
package com.renmeno.jwb.diagram.util;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFileChooser;

public class ClassFileParser {

	private FileClassLoader fcl = new FileClassLoader();

	public ClassFileParser() {
	}

	public List obtainClassObjects(File root, boolean isJar) throws IOException {
		// Each call builds its own list; classes from sub-directories are appended in the order
		// listFiles returns them.
		List classList = Collections.synchronizedList(new LinkedList());
		if (!isJar) {
			// listFiles returns null when root is not a readable directory, so root must be one.
			File[] rootdir = root.listFiles();
			int x = rootdir.length;
			for (int i = 0; i < x; i++) {
				if (rootdir[i].isDirectory())
					classList.addAll(obtainClassObjects(rootdir[i], false));
				else {
					// Only names ending in .class reach the loader; other files are passed over.
					if (rootdir[i].getName().endsWith(".class")) {
						classList.add(fcl.findClass(rootdir[i]));
					}
				}
			}
			return classList;
		}
		else
			return classList;
	}
	
	public static void main(String[] args) {
		ClassFileParser parser = new ClassFileParser();
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int r = fc.showOpenDialog(null);
		// Anything but approval, such as cancelling the dialog, ends main without output.
		if (r == JFileChooser.APPROVE_OPTION) {
			try {
				File dir = fc.getSelectedFile();
				List files = parser.obtainClassObjects(dir, false);
				Iterator i = files.iterator();
				while (i.hasNext()) {
					// Each list element is cast to Class, as produced by findClass above.
					Class c = (Class)i.next();
					System.out.print(c.getName());
					// An interface has no superclass.
					System.out.println(" extends or implements: " + (c.getSuperclass() == null ? "none" : c.getSuperclass().getName()));
				}
			} catch (IOException e) {
				System.err.println("Could not read the class files: " + e);
			}
		}
	}
	 
}
