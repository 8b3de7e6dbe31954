/*
 * Exposes a Java Integer to scripts as the class "corelib.Integer". At compile time it registers
 * constructors and methods in htMethods under their getSpec() keys, and at run time callFunc runs
 * one of them chosen by its iFunc index. Each iFunc set in initCompileTime must match a case in
 * callFunc. A constructor case (0 or 1) has to run before any other case, because the other cases
 * read field i. Boolean results come back as Integer 1 or 0.
 */
package library.lib_corelib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Hashtable;

import runtime.JccVoid;

public class jcc_Integer extends JccObject
{
	public static jcc_Integer singleton;
	/**
	 * Boxed value that only construct sets; it is null until case 0 or 1 runs, so cases 2–7 would
	 * throw before that.
	 */
	Integer i;

	public jcc_Integer()
	{
		singleton = this;
		this.jcc_name = "corelib.Integer";
		nameHash = this.jcc_name.hashCode();
		this.type = new JccType(this, 0);
	}
	
	public void initCompileTime()
	{
		htFields = new Hashtable();
		htMethods = new Hashtable();
		JccFunction f_constructor;
		f_constructor = new JccFunction("~init", type, false);
		// Both "~init" entries share one name and return type; only their args arrays and iFunc
		// values (0 and 1) set them apart.
		f_constructor.iFunc = 0;
		f_constructor.args = new JccType[0];
		htMethods.put(f_constructor.getSpec(), f_constructor);
		f_constructor = new JccFunction("~init", type, false);
		f_constructor.iFunc = 1;
		f_constructor.args = new JccType[1];
		f_constructor.args[0] = JccType.TYPE_INT;
		htMethods.put(f_constructor.getSpec(), f_constructor);
		
		JccFunction f_byteValue = new JccFunction("byteValue", JccType.TYPE_BYTE, false);
		f_byteValue.iFunc = 2;
		f_byteValue.args = new JccType[0];
		htMethods.put(f_byteValue.getSpec(), f_byteValue);
		
		JccFunction f_equals = new JccFunction("equals", JccType.TYPE_BOOL, false);
		f_equals.iFunc = 3;
		f_equals.args = new JccType[1];
		// equals takes this class's own type, so callFunc casts the argument to jcc_Integer and
		// compares the two wrapped values.
		f_equals.args[0] = type;
		htMethods.put(f_equals.getSpec(), f_equals);
		
		JccFunction f_intValue = new JccFunction("intValue", JccType.TYPE_INT, false);
		f_intValue.iFunc = 4;
		f_intValue.args = new JccType[0];
		htMethods.put(f_intValue.getSpec(), f_intValue);
		
		JccFunction f_shortValue = new JccFunction("shortValue", JccType.TYPE_SHORT, false);
		f_shortValue.iFunc = 5;
		f_shortValue.args = new JccType[0];
		htMethods.put(f_shortValue.getSpec(), f_shortValue);
		
		JccFunction f_toString = new JccFunction("toString", JccType.TYPE_STRING, false);
		f_toString.iFunc = 6;
		f_toString.args = new JccType[0];
		htMethods.put(f_toString.getSpec(), f_toString);
		JccFunction f_toString2 = new JccFunction("toString", JccType.TYPE_STRING, false);
		f_toString2.iFunc = 7;
		f_toString2.args = new JccType[1];
		f_toString2.args[0] = JccType.TYPE_INT;
		htMethods.put(f_toString2.getSpec(), f_toString2);
	}

	public boolean CanCastTo( JccObject obj ) { return true; }
	public JccVar getFieldVar( String name ) { return (JccVar)htFields.get(name); }
	public Object getConstField(String name) { return null; }
	public JccFunction getFunc( String name ) { return (JccFunction)htMethods.get(name); }
	
	/**
	 * Arguments arrive boxed (script ints as Integer); an index with no case falls through and
	 * returns JccVoid.singleton rather than throwing.
	 */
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
			construct(((Integer)arglist[0]).intValue());
			return JccVoid.singleton;
		}
		case 2:
		{
			// byteValue keeps the low 8 bits with sign, so 300 becomes 44 and 200 becomes -56,
			// which is then reboxed as an Integer.
			return new Integer(i.byteValue());
		}
		case 3:
		{
			// The boolean is encoded as Integer 1 for equal and 0 otherwise.
			return new Integer(i.equals(((jcc_Integer)arglist[0]).i) ? 1 : 0);
		}
		case 4:
		{
			return new Integer(i.intValue());
		}
		case 5:
		{
			return new Integer(i.shortValue());
		}
		case 6:
		{
			return i.toString();
		}
		case 7:
		{
			// The argument is a radix, so a value of 255 with radix 16 gives "ff"; Java falls back
			// to radix 10 when the radix is outside 2..36.
			return Integer.toString(i.intValue(), ((Integer)arglist[0]).intValue());
		}
		}
		return JccVoid.singleton;
	}
	
	public void setField( int iFld, Object var ) { }
	public Object getField( int iFld ) { return null; }

	
	/**
	 * The no-argument constructor starts the value at 0.
	 */
	public void construct() { i = new Integer(0); }
	public void construct(int s) { i = new Integer(s); }
}
