/*
 * Exposes a Java StringBuffer to scripts as "corelib.StringBuffer". initCompileTime registers two
 * constructors, four append overloads (bool, int, string, float) and length, and callFunc maps
 * each iFunc to the matching call on sb. The appends are declared void, so a script cannot chain
 * them. sb is null until a constructor case runs, and any other case would throw before then.
 */
package library.lib_corelib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Hashtable;

import runtime.JccVoid;

public class jcc_StringBuffer extends JccObject
{
	public static jcc_StringBuffer singleton;
	public StringBuffer sb;

	public jcc_StringBuffer()
	{
		singleton = this;
		this.jcc_name = "corelib.StringBuffer";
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
		f_constructor = new JccFunction("~init", type, false);
		f_constructor.iFunc = 1;
		f_constructor.args = new JccType[1];
		f_constructor.args[0] = JccType.TYPE_STRING;
		htMethods.put(f_constructor.getSpec(), f_constructor);
		
		// The four append entries share one name and differ only in argument type; their iFunc
		// values 2–5 must keep lining up with the cases in callFunc.
		JccFunction f_append = new JccFunction("append", JccType.TYPE_VOID, false);
		f_append.iFunc = 2;
		f_append.args = new JccType[1];
		f_append.args[0] = JccType.TYPE_BOOL;
		htMethods.put(f_append.getSpec(), f_append);
		JccFunction f_append2 = new JccFunction("append", JccType.TYPE_VOID, false);
		f_append2.iFunc = 3;
		f_append2.args = new JccType[1];
		f_append2.args[0] = JccType.TYPE_INT;
		htMethods.put(f_append2.getSpec(), f_append2);
		JccFunction f_append3 = new JccFunction("append", JccType.TYPE_VOID, false);
		f_append3.iFunc = 4;
		f_append3.args = new JccType[1];
		f_append3.args[0] = JccType.TYPE_STRING;
		htMethods.put(f_append3.getSpec(), f_append3);
		JccFunction f_append4 = new JccFunction("append", JccType.TYPE_VOID, false);
		f_append4.iFunc = 5;
		f_append4.args = new JccType[1];
		f_append4.args[0] = JccType.TYPE_FLOAT;
		htMethods.put(f_append4.getSpec(), f_append4);
		JccFunction f_length = new JccFunction("length", JccType.TYPE_INT, false);
		f_length.iFunc = 6;
		f_length.args = new JccType[0];
		htMethods.put(f_length.getSpec(), f_length);
		
	}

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
		case 1:
		{
			construct((String)arglist[0]);
			return JccVoid.singleton;
		}
		case 2:
		{
			// Script booleans arrive as Integer and only 1 counts as true, so 0, 2 or -1 all
			// append "false".
			append(((Integer)arglist[0]).intValue() == 1);
			return JccVoid.singleton;
		}
		case 3:
		{
			append(((Integer)arglist[0]).intValue());
			return JccVoid.singleton;
		}
		case 4:
		{
			append((String)arglist[0]);
			return JccVoid.singleton;
		}
		case 5:
		{
			// Floats arrive boxed as Float; 1.5f appends "1.5".
			append(((Float)arglist[0]).floatValue());
			return JccVoid.singleton;
		}
		case 6:
		{
			// The length counts characters: after construct("ab") and append(12) it is 4.
			return new Integer(sb.length());
		}
		}
		return JccVoid.singleton;
	}
	
	public void setField( int iFld, Object var ) { }
	public Object getField( int iFld ) { return null; }

	
	public void construct() { sb = new StringBuffer(); }
	/**
	 * The buffer starts out holding the given string's characters.
	 */
	public void construct(String s) { sb = new StringBuffer(s); }
	public void append( boolean b ) { sb.append(b); }
	public void append( int i ) { sb.append(i); }
	public void append( String str ) { sb.append(str); }
	public void append( float f ) { sb.append(f); }
}
