/*
 * A library with no functions or objects of its own; its only content is the list of library names
 * that requires returns.
 */
package library;

import common.JccFunction;
import common.JccObject;

import java.util.Hashtable;

import runtime.JccVoid;

public class all extends BaseLibrary {

	Hashtable htObjects;

	Hashtable htFuncs;

	public all() {
	}

	/**
	 * Both tables are created empty and never filled, so getFunction and getObject return null
	 * after init. Before init they throw NullPointerException.
	 */
	public void init(boolean bCompilation) {
		htObjects = new Hashtable();
		htFuncs = new Hashtable();
	}

	public String getName() {
		return "all";
	}

	public String[] requires() {
		String[] req = {"corelib","filelib","graphlib","iolib","mathlib","medialib","stdlib","uilib","rmslib"};
		return req;
	}

	public String getFuncName(int num) {
		return null;
	}

	public JccFunction getFunction(String name) {
		return (JccFunction)htFuncs.get(name);
	}

	public JccObject getObject(String name) {
		return (JccObject)htObjects.get(name);
	}
	
	public Object callFunction(int num, Object[] arglist)
		throws Exception
	{
		return JccVoid.singleton;
	}

	public JccObject createObject(int num) {
		return null;
	}
}
