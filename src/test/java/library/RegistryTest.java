/*
 * Builds all ten libraries through the same recursive set-up and checks the compile-time lookups.
 * For each library's function table, the test checks that a lookup by spec gives back the same
 * object and that the index gives back the name. It also checks that overloads keep separate
 * indexes and that specs that were never registered give null.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.Test;
import org.microemu.app.Headless;

import common.JccFunction;
import common.JccObject;
import common.JccType;

/**
 * The compile-time registry that a compiler asks, set up as the README shows.
 */
public class RegistryTest {

	/** Sets up the library after the ones that it requires, once each. */
	static BaseLibrary setUp(String name, Hashtable done) throws Exception {
		// done maps library names to library objects that are already set up, so a library
		// required by several others is made and initialised once.
		BaseLibrary lib = (BaseLibrary) done.get(name);
		if (lib == null) {
			// Needs a public no-argument constructor in package library.
			lib = (BaseLibrary) Class.forName("library." + name).newInstance();
			String[] required = lib.requires();
			// Required libraries are set up first, because init of this one may refer to their
			// types.
			for (int i = 0; i < required.length; i++)
				setUp(required[i], done);
			lib.init(true);
			done.put(name, lib);
		}
		return lib;
	}

	static Hashtable all() throws Exception {
		// Starts MicroEmulator without a window before any library is initialised.
		Headless.main(new String[0]);
		Hashtable done = new Hashtable();
		setUp("all", done);
		return done;
	}

	@Test
	public void everyRegisteredFunctionIsFoundByItsSpec() throws Exception {
		Hashtable libs = all();
		// "all" and the libraries it pulls in come to ten.
		assertEquals(10, libs.size());
		int functions = 0;
		for (Enumeration e = libs.elements(); e.hasMoreElements();) {
			BaseLibrary lib = (BaseLibrary) e.nextElement();
			JccFunction[] registered = new JccFunction[0];
			try {
				// A library without a vFunc field counts as having no functions.
				registered = (JccFunction[]) lib.getClass().getDeclaredField("vFunc").get(lib);
			} catch (NoSuchFieldException none) {
			}
			for (int i = 0; i < registered.length; i++) {
				// Empty slots in the table are skipped.
				if (registered[i] == null)
					continue;
				// The spec is the failure message; the same object, not an equal one, must come
				// back.
				assertSame(registered[i].getSpec(), registered[i], lib.getFunction(registered[i].getSpec()));
				assertEquals(registered[i].name, lib.getFuncName(registered[i].iFunc));
				functions++;
			}
		}
		// The per-library counts of registered functions add up to 54.
		assertEquals(17 + 10 + 4 + 3 + 11 + 1 + 5 + 3, functions);
	}

	@Test
	public void overloadsStayApartAndUnknownSpecsGiveNull() throws Exception {
		Hashtable libs = all();
		BaseLibrary math = (BaseLibrary) libs.get("mathlib");
		// abs(I) and abs(F) share a name but keep indexes 0 and 1.
		assertEquals(0, math.getFunction("abs(I)").iFunc);
		assertEquals(1, math.getFunction("abs(F)").iFunc);
		assertNull(math.getFunction("abs(Ljava/lang/String;)"));
		JccObject string = ((BaseLibrary) libs.get("corelib")).getObject("String");
		assertEquals(0, string.getFunc("~init()").iFunc);
		// JccFunction.getSpec built from a name and a type array must match the spec that was
		// registered for String's second constructor.
		assertEquals(1, string.getFunc(JccFunction.getSpec("~init", new JccType[] { JccType.TYPE_STRING })).iFunc);
		JccObject vector = ((BaseLibrary) libs.get("stdlib")).getObject("Vector");
		assertEquals(7, vector.getFunc("indexOf(Lcorelib.Object;)").iFunc);
		assertEquals(8, vector.getFunc("indexOf(Lcorelib.Object;I)").iFunc);
		assertNull(vector.getFunc("indexOf(I)"));
		// print is looked up under descriptors that were never registered, so both lookups give
		// null.
		assertNull(((BaseLibrary) libs.get("stdlib")).getFunction("print(I)"));
		assertNull(((BaseLibrary) libs.get("all")).getFunction("print(Ljava/lang/String;)"));
	}
}
