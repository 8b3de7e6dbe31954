/*
 * Registers the core object types Object, String, Integer and StringBuffer for the compiler, and
 * rebuilds them by number at run time. init fills the name-to-descriptor table only when
 * compiling. createObject maps each descriptor's iObject number back to a fresh instance of the
 * same class.
 */
package library;

import common.JccFunction;
import common.JccObject;

import java.util.Hashtable;

import library.lib_corelib.jcc_Integer;
import library.lib_corelib.jcc_Object;
import library.lib_corelib.jcc_String;
import library.lib_corelib.jcc_StringBuffer;

import runtime.JccVoid;

public class corelib extends BaseLibrary {

	Hashtable htObjects;
	Hashtable htFuncs;

	public void init(boolean bCompilation) {
		// After a run-time init both tables stay null, so getObject and getFunction throw
		// NullPointerException unless a compile-time init has run.
		if (!bCompilation)
			return;
		htObjects = new Hashtable();
		htFuncs = new Hashtable();
		JccObject obj_Object = new jcc_Object();
		// iObject must equal the case number in createObject: 0 here pairs with case 0 there, and
		// the same holds for 1 to 3 below.
		obj_Object.iObject = 0;
		obj_Object.initCompileTime();
		htObjects.put("Object", obj_Object);
		JccObject obj_String = new jcc_String();
		obj_String.iObject = 1;
		obj_String.initCompileTime();
		htObjects.put("String", obj_String);
		JccObject obj_Integer = new jcc_Integer();
		obj_Integer.iObject = 2;
		obj_Integer.initCompileTime();
		htObjects.put("Integer", obj_Integer);
		JccObject obj_StringBuffer = new jcc_StringBuffer();
		obj_StringBuffer.iObject = 3;
		obj_StringBuffer.initCompileTime();
		htObjects.put("StringBuffer", obj_StringBuffer);
	}

	public String getName() {
		return "corelib";
	}

	public String[] requires() {
		return new String[0];
	}

	public String getFuncName(int num) {
		return null;
	}

	public JccFunction getFunction(String name) {
		return (JccFunction) htFuncs.get(name);
	}

	public JccObject getObject(String name) {
		return (JccObject) htObjects.get(name);
	}

	public Object callFunction(int num, Object[] arglist) throws Exception {
		return JccVoid.singleton;
	}

	public JccObject createObject(int num) {
		switch (num) {
			case 0: return new jcc_Object();
			case 1: return new jcc_String();
			case 2: return new jcc_Integer();
			case 3: return new jcc_StringBuffer();
		}
		// Any number outside 0 to 3 has no object, including every number, since no functions
		// exist here.
		return null;
	}
}
