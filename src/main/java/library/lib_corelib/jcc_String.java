/*
 * Exposes a Java String to scripts as "corelib.String". initCompileTime registers two constructors
 * and the string methods, each with an iFunc index, and callFunc switches on that index to act on
 * field str. Script ints arrive as Integer and strings as String, and results are boxed back, with
 * equals giving 1 or 0. str is null until a constructor case runs. concat is the only method that
 * changes str; the others build new values.
 */
package library.lib_corelib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Hashtable;

import runtime.JccVoid;

public class jcc_String extends JccObject
{
	public static jcc_String singleton;
	public String str;

	public jcc_String()
	{
		singleton = this;
		this.jcc_name = "corelib.String";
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
		
		// The iFunc values 0–8 set here are the case labels in callFunc and must stay in step with
		// them.
		JccFunction f_substring = new JccFunction("substring", JccType.TYPE_STRING, false);
		f_substring.iFunc = 2;
		f_substring.args = new JccType[2];
		f_substring.args[0] = JccType.TYPE_INT;
		f_substring.args[1] = JccType.TYPE_INT;
		htMethods.put(f_substring.getSpec(), f_substring);
		// concat is declared void because it appends to this object's own str in place rather than
		// returning a new string.
		JccFunction f_concat = new JccFunction("concat", JccType.TYPE_VOID, false);
		f_concat.iFunc = 3;
		f_concat.args = new JccType[1];
		f_concat.args[0] = JccType.TYPE_STRING;
		htMethods.put(f_concat.getSpec(), f_concat);
		JccFunction f_indexOf = new JccFunction("indexOf", JccType.TYPE_INT, false);
		f_indexOf.iFunc = 4;
		f_indexOf.args = new JccType[1];
		f_indexOf.args[0] = JccType.TYPE_STRING;
		htMethods.put(f_indexOf.getSpec(), f_indexOf);
		JccFunction f_indexOf2 = new JccFunction("indexOf", JccType.TYPE_INT, false);
		f_indexOf2.iFunc = 5;
		f_indexOf2.args = new JccType[2];
		f_indexOf2.args[0] = JccType.TYPE_STRING;
		f_indexOf2.args[1] = JccType.TYPE_INT;
		htMethods.put(f_indexOf2.getSpec(), f_indexOf2);
		JccFunction f_length = new JccFunction("length", JccType.TYPE_INT, false);
		f_length.iFunc = 6;
		f_length.args = new JccType[0];
		htMethods.put(f_length.getSpec(), f_length);
		JccFunction f_stringValue = new JccFunction("stringValue", JccType.TYPE_STRING, false);
		f_stringValue.iFunc = 7;
		f_stringValue.args = new JccType[0];
		htMethods.put(f_stringValue.getSpec(), f_stringValue);
		JccFunction f_equals = new JccFunction("equals", JccType.TYPE_BOOL, false);
		f_equals.iFunc = 8;
		f_equals.args = new JccType[1];
		// equals expects another corelib.String object rather than a plain string, so callFunc
		// casts arglist[0] to jcc_String.
		f_equals.args[0] = this.type;
		htMethods.put(f_equals.getSpec(), f_equals);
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
			// The begin index is inclusive and the end index exclusive, so "hello" with 1 and 3
			// gives "el"; indexes out of range throw StringIndexOutOfBoundsException.
			return str.substring(((Integer)arglist[0]).intValue(), ((Integer)arglist[1]).intValue());
		}
		case 3:
		{
			concat((String)arglist[0]);
			return JccVoid.singleton;
		}
		case 4:
		{
			// Returns -1 when the substring does not occur.
			return new Integer(str.indexOf((String)arglist[0]));
		}
		case 5:
		{
			// The search starts at the given index: "abab" searched for "b" from 2 gives 3.
			return new Integer(str.indexOf((String)arglist[0], ((Integer)arglist[1]).intValue()));
		}
		case 6:
		{
			return new Integer(str.length());
		}
		case 7:
		{
			// stringValue hands back a new String holding the same characters, not the field
			// itself.
			return new String(str);
		}
		case 8:
		{
			return new Integer(str.equals(((jcc_String)arglist[0]).str) ? 1 : 0);
		}
		}
		return JccVoid.singleton;
	}
	
	public void setField( int iFld, Object var ) { }
	public Object getField( int iFld ) { return null; }

	
	/**
	 * The no-argument constructor starts from the empty string rather than null, so the other
	 * cases can run right after it.
	 */
	public void construct() { str = ""; }
	public void construct(String s) { str = new String(s); }
	
	/**
	 * The parameter shadows the field, hence this.str; "ab" followed by "c" gives "abc", and a
	 * null argument appends the text "null".
	 */
	public void concat( String str ) { this.str = this.str + str; }
}
