/*
 * Registers the base script class "corelib.Object", which has only a no-argument constructor and
 * no fields or other methods. initCompileTime stores that constructor under its getSpec() key with
 * iFunc 0, and callFunc maps index 0 to an empty construct(). Every call returns
 * JccVoid.singleton, whatever the index. The field accessors do nothing and return null.
 */
package library.lib_corelib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Hashtable;

import runtime.JccVoid;

public class jcc_Object extends JccObject
{
	public static jcc_Object singleton;
	String app_name;

	public jcc_Object()
	{
		singleton = this;
		this.jcc_name = "corelib.Object";
		nameHash = this.jcc_name.hashCode();
		this.type = new JccType(this, 0);
	}
	
	public void initCompileTime()
	{
		htFields = new Hashtable();
		htMethods = new Hashtable();
		JccFunction f_constructor;
		f_constructor = new JccFunction("~init", type, false);
		f_constructor.iFunc = 0;
		f_constructor.args = new JccType[0];
		htMethods.put(f_constructor.getSpec(), f_constructor);
	}

	/**
	 * Casting to any object is accepted.
	 */
	public boolean CanCastTo( JccObject obj ) { return true; }
	public JccVar getFieldVar( String name ) { return (JccVar)htFields.get(name); }
	public Object getConstField(String name) { return null; }
	public JccFunction getFunc( String name ) { return (JccFunction)htMethods.get(name); }
	
	public Object callFunc( int iFunc, Object[] arglist )
	{
		switch ( iFunc )
		{
		case 0:
		{
			construct();
			return JccVoid.singleton;
		}
		}
		return JccVoid.singleton;
	}
	
	public void setField( int iFld, Object var ) { }
	public Object getField( int iFld ) { return null; }

	public void construct() {}
}
