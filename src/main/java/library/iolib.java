/*
 * Provides network and resource streams. When compiling, init registers InputStream, OutputStream,
 * SocketConnection and HttpConnection as object numbers 0 to 3, and three functions as indexes 0
 * to 2. At run time callFunction sends those indexes to methods that open a connection through
 * Connector, or a class resource. Each method wraps the result in the matching jcc_ object, and
 * some failures give null. filelib requires this library and reuses its stream singletons as
 * return types.
 */
package library;

import common.JccFunction;
import common.JccObject;
import common.JccType;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

import library.lib_iolib.jcc_HttpConnection;
import library.lib_iolib.jcc_InputStream;
import library.lib_iolib.jcc_OutputStream;
import library.lib_iolib.jcc_SocketConnection;

import runtime.JccVoid;

public class iolib extends BaseLibrary {
	JccFunction[] vFunc;
	Hashtable htFunc;
	Hashtable htObjects;
	
	public iolib() {
	}
	
	public JccObject getObject(String name) {
		return (JccObject)htObjects.get(name);
	}
	
	public String getName() {
		return "iolib";
	}
	
	public String[] requires() {
		return new String[0];
	}
	
	public String getFuncName(int iFunc) {
		// Valid only after a compile-time init and for iFunc 0 to 2.
		return new String(vFunc[iFunc].name);
	}
	
	public void init(boolean bCompilation) {
		if (bCompilation) {
			htFunc = new Hashtable();
			htObjects = new Hashtable();
			JccObject obj_InputStream = new jcc_InputStream();
			JccObject obj_OutputStream = new jcc_OutputStream();
			JccObject obj_SocketConnection = new jcc_SocketConnection();
			JccObject obj_HttpConnection = new jcc_HttpConnection();
			obj_InputStream.iObject = 0;
			obj_InputStream.initCompileTime();
			htObjects.put("InputStream", obj_InputStream);
			obj_OutputStream.iObject = 1;
			obj_OutputStream.initCompileTime();
			htObjects.put("OutputStream", obj_OutputStream);
			obj_SocketConnection.iObject = 2;
			obj_SocketConnection.initCompileTime();
			htObjects.put("SocketConnection", obj_SocketConnection);
			obj_HttpConnection.iObject = 3;
			obj_HttpConnection.initCompileTime();
			htObjects.put("HttpConnection", obj_HttpConnection);
			// The size 3 covers iFunc 0 to 2; each descriptor's slot, iFunc and callFunction case
			// number must stay equal.
			vFunc = new JccFunction[3];
			// openSocketConnection 
		    JccFunction f_openSocketConnection = new JccFunction("openSocketConnection", jcc_SocketConnection.singleton.type, false);
			f_openSocketConnection.iFunc = 0;
			f_openSocketConnection.args = new JccType[1];
		    f_openSocketConnection.args[0] = JccType.TYPE_STRING;
			vFunc[0] = f_openSocketConnection;
			htFunc.put(f_openSocketConnection.getSpec(), f_openSocketConnection);
			// openHttpConnection 
		    JccFunction f_openHttpConnection = new JccFunction("openHttpConnection", jcc_HttpConnection.singleton.type, false);
			f_openHttpConnection.iFunc = 1;
			f_openHttpConnection.args = new JccType[1];
		    f_openHttpConnection.args[0] = JccType.TYPE_STRING;
			vFunc[1] = f_openHttpConnection;
			htFunc.put(f_openHttpConnection.getSpec(), f_openHttpConnection);
			// getResourceAsStream
		    JccFunction f_getResourceAsStream = new JccFunction("getResourceAsStream", jcc_InputStream.singleton.type, false);
			f_getResourceAsStream.iFunc = 2;
			f_getResourceAsStream.args = new JccType[1];
		    f_getResourceAsStream.args[0] = JccType.TYPE_STRING;
			vFunc[2] = f_getResourceAsStream;
			htFunc.put(f_getResourceAsStream.getSpec(), f_getResourceAsStream);
		}
	}
	
	/**
	 * Only numbers 0 and 1 are built here. The connection types registered as 2 and 3 give null,
	 * and their wrappers come only from the open functions.
	 */
	public JccObject createObject(int num) {
		switch (num) {
			case 0: return new jcc_InputStream();
			case 1: return new jcc_OutputStream();
		}
		return null;
	}
	
	public JccFunction getFunction(String name) {
		return (JccFunction)htFunc.get(name);
	}
	
	public Object callFunction(int num, Object[] arglist)
		throws Exception
	{
		switch (num){
			case 0:
				return openSocketConnection((String)arglist[0]);
			case 1:
				return openHttpConnection((String)arglist[0]);
			case 2:
				return getResourceAsStream((String)arglist[0]);
		}
		// Unknown function numbers return JccVoid.singleton rather than throwing.
		return JccVoid.singleton;
	}
	
	public jcc_SocketConnection openSocketConnection(String s) throws Exception {
		try {
			jcc_SocketConnection sc = new jcc_SocketConnection();
			// Connector.open chooses the protocol from the string's scheme. If the result is not a
			// SocketConnection, the ClassCastException is not an IOException, so it reaches the
			// caller instead of becoming null.
			sc.sc = (SocketConnection)Connector.open(s);
			return sc;
		}
		catch (IOException e) {
		}
		return null;
	}
	
	public jcc_HttpConnection openHttpConnection(String s) throws Exception {
		try {
			jcc_HttpConnection hc = new jcc_HttpConnection();
			// The same rules hold: a non-HTTP connection makes the cast throw to the caller, and
			// IOException gives null.
			hc.hc = (HttpConnection)Connector.open(s);
			return hc;
		}
		catch (IOException e) {
		}
		return null;
	}
	
	public jcc_InputStream getResourceAsStream(String s) throws Exception {
		try {
			jcc_InputStream is = new jcc_InputStream();
			// The name is resolved relative to this class's package unless it starts with '/'. A
			// missing resource or any exception gives null.
			InputStream in = getClass().getResourceAsStream(s);
			if (in == null)
				return null;
			// The raw resource stream is wrapped in a DataInputStream before being stored, the
			// same kind of stream filelib stores from a file.
			is.is = new DataInputStream(in);
			return is;
		}
		catch (Exception e) {
		}
		return null;
	}

}
