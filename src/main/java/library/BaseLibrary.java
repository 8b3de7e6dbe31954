/*
 * Abstract contract each library implements: init prepares its state, lookups find functions and
 * objects by name, and numeric indexes drive calls and object creation.
 */
package library;

import common.JccFunction;
import common.JccObject;

public abstract class BaseLibrary {
	
	public abstract void init(boolean bCompilation);
	
	public abstract String getName();
	
	public abstract String[] requires();

	public abstract String getFuncName(int iFunc);

	public abstract JccFunction getFunction(String name);

	public abstract JccObject getObject(String name);

	public abstract Object callFunction(int num, Object[] arglist) throws Exception;

	public abstract JccObject createObject(int num);
}
