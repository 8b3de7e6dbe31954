/*
 * Exposes a javax.microedition.io StreamConnection to scripts as the type iolib.StreamConnection.
 * initCompileTime registers four functions, each with an index in iFunc. callFunc later switches
 * on that same index to open a data input stream, open a data output stream or close the
 * connection. Nothing here creates sc, so other code must assign it before any of these calls. The
 * constructor only names the type and publishes the instance through the static singleton.
 */
package library.lib_iolib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Hashtable;

import javax.microedition.io.StreamConnection;

import library.lib_corelib.jcc_Object;

import runtime.JccVoid;

public class jcc_StreamConnection extends JccObject
{
	/**
	 * Overwritten by each new instance, so it refers to the last one constructed.
	 */
	public static jcc_StreamConnection singleton = null;
	
	public StreamConnection sc;
	
	public jcc_StreamConnection()
	{
		singleton = this;
		jcc_name = "iolib.StreamConnection";
		nameHash = jcc_name.hashCode();
		
		type = new JccType(this, 0);
	}
	
	public Object		 	getConstField(String name) {return null;}
	public void			 	initCompileTime() 
	{
		htFields = new Hashtable		();
		htMethods = new Hashtable		();
		// constructor
		JccFunction f_constructor = new JccFunction("~init", type, false);
		f_constructor.iFunc = 0;
		f_constructor.args = new JccType[0];
		htMethods.put(f_constructor.getSpec(), f_constructor);
		// openInputStream
		JccFunction f_openInputStream = new JccFunction("openInputStream", jcc_InputStream.singleton.type, false);
		f_openInputStream.iFunc = 1;
		f_openInputStream.args = new JccType[0];
		htMethods.put(f_openInputStream.getSpec(), f_openInputStream);
		//openOutputStream
		JccFunction f_openOutputStream = new JccFunction("openOutputStream", jcc_OutputStream.singleton.type, false);
		f_openOutputStream.iFunc = 2;
		f_openOutputStream.args = new JccType[0];
		htMethods.put(f_openOutputStream.getSpec(), f_openOutputStream);
		//close
		JccFunction f_close = new JccFunction("close", JccType.TYPE_VOID, false);
		f_close.iFunc = 3;
		f_close.args = new JccType[0];
		htMethods.put(f_close.getSpec(), f_close);
	}
	/**
	 * Only the core Object type is an accepted cast target, and the match is made on the name hash
	 * alone.
	 */
	public boolean		 	CanCastTo(JccObject obj)
	{
		if (obj.nameHash == jcc_Object.singleton.nameHash)
			return true;
		return false;
	}
	public JccVar 		 	getFieldVar(String name) {return (JccVar)htFields.get(name);}
	public JccFunction	 	getFunc(String name) {return (JccFunction)htMethods.get(name);}
	public void				construct(){};
	/**
	 * Case numbers match the iFunc values set in initCompileTime; any other number returns
	 * JccVoid.singleton without doing anything.
	 */
	public Object			callFunc(int iFunc, Object[] args) throws Exception
	{
		switch (iFunc)
		{
			case 0: construct(); return JccVoid.singleton;
			case 1: return openInputStream();
			case 2: return openOutputStream();
			case 3: close(); return JccVoid.singleton;
		}
		return JccVoid.singleton;
	}
	public void				setField(int iFld, Object o) {};
	public Object			getField(int iFld) {return null;}
	
	/**
	 * Wraps sc's data input stream in a new jcc_InputStream, and each call asks sc for its stream
	 * again.
	 */
	public jcc_InputStream openInputStream() throws Exception
	{
		jcc_InputStream is = new jcc_InputStream();
		is.is = sc.openDataInputStream();
		return is;
	}
	public jcc_OutputStream openOutputStream() throws Exception
	{
		jcc_OutputStream os = new jcc_OutputStream();
		os.os = sc.openDataOutputStream();
		return os;
	}
	public void close() throws Exception
	{
		sc.close();
	}
}
