package com.renmeno.jwb.diagram.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.objectweb.asm.ClassReader;

/**
 * Defines classes from .class files. A superclass or interface lying in the same tree is found
 * under the folder that the package path of the last file read starts from.
 */
public class FileClassLoader extends ClassLoader {

	private File root;

	public Class findClass(File file) throws IOException {
		byte[] bytes = Files.readAllBytes(file.toPath());
		String internalName = new ClassReader(bytes).getClassName();
		String name = internalName.replace('/', '.');
		Class c = findLoadedClass(name);
		if (c != null)
			return c;
		// For com/x/Y the root is two folders above the file's own folder.
		root = file.getParentFile();
		for (int i = internalName.indexOf('/'); i != -1; i = internalName.indexOf('/', i + 1))
			root = root.getParentFile();
		return defineClass(name, bytes, 0, bytes.length);
	}

	protected Class findClass(String name) throws ClassNotFoundException {
		File file = new File(root, name.replace('.', File.separatorChar) + ".class");
		if (root == null || !file.isFile())
			throw new ClassNotFoundException(name);
		try {
			return findClass(file);
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}
}
