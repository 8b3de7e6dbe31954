/*
 * Gives scripts a stdlib.System type with three jobs: it supplies the java.util.Calendar field and
 * value constants by name, it keeps an application name passed to its constructor, and it formats
 * integers in a chosen radix. initCompileTime builds the constant table and the method table.
 * callFunc then switches on the registered iFunc index and unboxes the Integer and String
 * arguments for the Java methods.
 */
package library.lib_stdlib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Calendar;
import java.util.Hashtable;

import runtime.JccVoid;

public class jcc_System extends JccObject
{
	jcc_System singleton = this;
	
	/**
	 * Set only by construct, and null until the script constructor has run.
	 */
	String app_name;
	
	public jcc_System()
	{
		jcc_name = "stdlib.System";
		nameHash = jcc_name.hashCode();
		
		type = new JccType(this, 0);
	}
	
	public void initCompileTime() 
	{
		htFields = new Hashtable();
		htMethods = new Hashtable();
		
		htConst = new Hashtable();
		// Each key repeats its Calendar constant name and holds that constant's int. Field
		// selectors such as YEAR and values such as MONDAY share this one table.
		htConst.put("AM", new Integer(Calendar.AM));
		htConst.put("AM_PM", new Integer(Calendar.AM_PM));
		htConst.put("APRIL", new Integer(Calendar.APRIL));
		htConst.put("AUGUST", new Integer(Calendar.AUGUST));
		htConst.put("DATE", new Integer(Calendar.DATE));
		htConst.put("DAY_OF_MONTH", new Integer(Calendar.DAY_OF_MONTH));
		htConst.put("DAY_OF_WEEK", new Integer(Calendar.DAY_OF_WEEK));
		htConst.put("DECEMBER", new Integer(Calendar.DECEMBER));
		htConst.put("FEBRUARY", new Integer(Calendar.FEBRUARY));
		htConst.put("FRIDAY", new Integer(Calendar.FRIDAY));
		htConst.put("HOUR", new Integer(Calendar.HOUR));
		htConst.put("HOUR_OF_DAY", new Integer(Calendar.HOUR_OF_DAY));
		htConst.put("JANUARY", new Integer(Calendar.JANUARY));
		htConst.put("JULY", new Integer(Calendar.JULY));
		htConst.put("JUNE", new Integer(Calendar.JUNE));
		htConst.put("MARCH", new Integer(Calendar.MARCH));
		htConst.put("MAY", new Integer(Calendar.MAY));
		htConst.put("MILLISECOND", new Integer(Calendar.MILLISECOND));
		htConst.put("MINUTE", new Integer(Calendar.MINUTE));
		htConst.put("MONDAY", new Integer(Calendar.MONDAY));
		htConst.put("MONTH", new Integer(Calendar.MONTH));
		htConst.put("NOVEMBER", new Integer(Calendar.NOVEMBER));
		htConst.put("OCTOBER", new Integer(Calendar.OCTOBER));
		htConst.put("PM", new Integer(Calendar.PM));
		htConst.put("SATURDAY", new Integer(Calendar.SATURDAY));
		htConst.put("SECOND", new Integer(Calendar.SECOND));
		htConst.put("SEPTEMBER", new Integer(Calendar.SEPTEMBER));
		htConst.put("SUNDAY", new Integer(Calendar.SUNDAY));
		htConst.put("THURSDAY", new Integer(Calendar.THURSDAY));
		htConst.put("TUESDAY", new Integer(Calendar.TUESDAY));
		htConst.put("WEDNESDAY", new Integer(Calendar.WEDNESDAY));
		htConst.put("YEAR", new Integer(Calendar.YEAR));
		
		// constructor
		JccFunction f_constructor = new JccFunction("~init", type, false);
		f_constructor.iFunc = 0;
		// This constructor takes one String argument, the application name, unlike the no-argument
		// constructors of the other library types.
		f_constructor.args = new JccType[1];
		f_constructor.args[0] = JccType.TYPE_STRING;
		htMethods.put(f_constructor.getSpec(), f_constructor);
		//itos
		JccFunction f_itos = new JccFunction("itos", JccType.TYPE_STRING, false);
		f_itos.iFunc = 1;
		// The arguments are the value and then the radix, both int.
		f_itos.args = new JccType[2];
		f_itos.args[0] = JccType.TYPE_INT;
		f_itos.args[1] = JccType.TYPE_INT;
		htMethods.put(f_itos.getSpec(), f_itos);
	}
	/**
	 * No cast target is accepted, not even the core Object type.
	 */
	public boolean		 	CanCastTo(JccObject obj)
	{
		return false;
	}
	public JccVar		 	getFieldVar(String name) {return (JccVar)htFields.get(name);}
	public Object		 	getConstField(String name) {return htConst.get(name);}
	public JccFunction	 	getFunc(String name) {return (JccFunction)htMethods.get(name);}
	public Object			callFunc(int iFunc, Object[] args)
	{
		switch (iFunc)
		{
			// args[0] must be a String; any other type fails here with ClassCastException.
			case 0: construct((String)args[0]); return JccVoid.singleton;
			case 1: return itos(((Integer)args[0]).intValue(), ((Integer)args[1]).intValue());
			default: return JccVoid.singleton;
		}
	}
	/**
	 * Copies the string into app_name; a null name makes new String throw NullPointerException.
	 */
	public void				construct(String name)
	{
		app_name = new String(name);
	};
	public void				setField(int iFld, Object o) {};
	public Object			getField(int iFld) {return null;}
	
	/**
	 * For example, itos(255, 16) gives "ff" and itos(-10, 2) gives "-1010". A radix outside 2 to
	 * 36 falls back to 10.
	 */
	public String itos(int value, int radix)
	{
		return Integer.toString(value, radix);
	}
}
