/*
 * Compiles small sources into a temporary folder with the system Java compiler, then loads the
 * output. ClassFileParser lists the classes of the output tree, and FileClassLoader defines one
 * class directly.
 */
package com.renmeno.jwb.diagram.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassFileParserTest {

	@TempDir
	Path dir;

	@Test
	void listsEveryClassWithItsSuperclassFromTheTree() throws Exception {
		Path src = Files.createDirectories(dir.resolve("src/p/q"));
		Files.writeString(src.resolve("Shape.java"), "package p.q; public interface Shape {}");
		Files.writeString(src.resolve("Box.java"), "package p.q; public class Box implements Shape {}");
		Files.writeString(src.resolve("Square.java"), "package p.q; public class Square extends Box {}");
		Path out = Files.createDirectories(dir.resolve("out"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.toString(),
				src.resolve("Square.java").toString(), src.resolve("Box.java").toString(), src.resolve("Shape.java").toString()));
		// This non-class file must not show up among the listed classes.
		Files.writeString(out.resolve("notes.txt"), "not a class");

		List classes = new ClassFileParser().obtainClassObjects(out.toFile(), false);
		HashMap byName = new HashMap();
		for (Iterator i = classes.iterator(); i.hasNext(); ) {
			Class c = (Class)i.next();
			byName.put(c.getName(), c);
		}
		// There are three classes and the text file is left out.
		assertEquals(3, classes.size());
		Class square = (Class)byName.get("p.q.Square");
		Class box = (Class)byName.get("p.q.Box");
		// The superclass is the same Class object as the listed Box, so it came from the same tree
		// and loader rather than being defined twice.
		assertSame(box, square.getSuperclass());
		assertSame(byName.get("p.q.Shape"), box.getInterfaces()[0]);
		assertNull(((Class)byName.get("p.q.Shape")).getSuperclass());
		// With the second argument true, the same tree yields no classes.
		assertTrue(new ClassFileParser().obtainClassObjects(out.toFile(), true).isEmpty());
	}

	@Test
	void aMissingSuperclassIsNotFound() throws Exception {
		Path src = Files.createDirectories(dir.resolve("src/p"));
		Files.writeString(src.resolve("Base.java"), "package p; public class Base {}");
		Files.writeString(src.resolve("Sub.java"), "package p; public class Sub extends Base {}");
		Path out = dir.resolve("out");
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.toString(), src.resolve("Sub.java").toString(), src.resolve("Base.java").toString());
		// Without Base.class, Sub's superclass can't be found under out. FileClassLoader throws
		// ClassNotFoundException for it, and defining Sub then fails with NoClassDefFoundError.
		Files.delete(out.resolve("p/Base.class"));
		File sub = out.resolve("p/Sub.class").toFile();
		assertThrows(NoClassDefFoundError.class, () -> new FileClassLoader().findClass(sub));
	}
}
