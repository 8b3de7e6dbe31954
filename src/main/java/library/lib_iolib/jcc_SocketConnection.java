/*
 * Exposes a javax.microedition.io SocketConnection to scripts, registering methods by index in
 * initCompileTime and dispatching by that index in callFunc. Nothing in this class sets sc, so
 * code that opens the connection must assign it before any method other than "~init" runs. Until
 * then, each wrapped method throws NullPointerException. The stream methods wrap the socket's data
 * streams in new jcc_InputStream and jcc_OutputStream instances, and each such construction also
 * resets that class's static singleton.
 */
package library.lib_iolib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Hashtable;

import javax.microedition.io.SocketConnection;

import library.lib_corelib.jcc_Object;

import runtime.JccVoid;

//Wrapper for javax.microedition.io.SocketConnection class
public class jcc_SocketConnection		extends JccObject
{
	public static jcc_SocketConnection	singleton;
	public SocketConnection				sc;

	//System/Global access
	public jcc_SocketConnection()
	{
		super();
		jcc_SocketConnection.singleton = this;
		this.jcc_name = "iolib.SocketConnection";
		this.nameHash = this.jcc_name.hashCode();
		this.type = new JccType(this, 0);
	}

	public Object getConstField(String name)
	{
		return null;
	}

	//Creates and populates the htMethods Hashtable with JccFunction objects for each
	//of the build-in methods of this Object
	public void initCompileTime()
	{
		JccFunction
			f;

		this.htFields = new Hashtable();
		this.htMethods = new Hashtable();
		
		f = new JccFunction("~init", this.type, false);
		f.iFunc = 0;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("getAddress", JccType.TYPE_STRING, false);
		f.iFunc = 1;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("getLocalAddress", JccType.TYPE_STRING, false);
		f.iFunc = 2;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("getLocalPort", JccType.TYPE_INT, false);
		f.iFunc = 3;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("getPort", JccType.TYPE_INT, false);
		f.iFunc = 4;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		// Both the option id and the value travel as script ints; the Java method narrows the id
		// to a byte.
		f = new JccFunction("getSocketOption", JccType.TYPE_INT, false);
		f.iFunc = 5;
		f.args =  new JccType[]{ JccType.TYPE_INT };
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("setSocketOption", JccType.TYPE_VOID, false);
		f.iFunc = 6;
		f.args =  new JccType[]{ JccType.TYPE_INT, JccType.TYPE_INT };
		this.htMethods.put(f.getSpec(), f);

		// Reads jcc_InputStream.singleton, so a jcc_InputStream must already have been
		// constructed, or this line throws NullPointerException.
		f = new JccFunction("openInputStream", jcc_InputStream.singleton.type, false);
		f.iFunc = 7;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("openOutputStream", jcc_OutputStream.singleton.type, false);
		f.iFunc = 8;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("close", JccType.TYPE_VOID, false);
		f.iFunc = 9;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

	}

	//Returns true if THIS Object can be cast to the PROVIDED JccObject
	public boolean CanCastTo(JccObject obj)
	{
		if(obj.nameHash == jcc_Object.singleton.nameHash)
			{
			return true;
			}

		return false;
	}

	//Returns the JccVar registered under the given key
	public JccVar getFieldVar(String name)
	{
		return (JccVar)this.htFields.get(name);
	}

	//Returns the JccFunction registered under the given spec
	public JccFunction getFunc(String name)
	{
		return (JccFunction)this.htMethods.get(name);
	}

	/**
	 * Does nothing, so "~init" yields a wrapper with no connection until sc is assigned.
	 */
	public void construct()
	{
	}

	public Object callFunc(int iFunc, Object[] args) throws Exception
	{
		switch(iFunc)
		{
		case 0: // "~init":
			this.construct();
			return JccVoid.singleton;

		case 1: // "getAddress":
			return this.getAddress();

		case 2: // "getLocalAddress":
			return this.getLocalAddress();

		case 3: // "getLocalPort":
			return new Integer(this.getLocalPort());

		case 4: // "getPort":
			return new Integer(this.getPort());

		case 5: // "getSocketOption":
			return new Integer(this.getSocketOption(((Integer)args[0]).intValue()));

		case 6: // "setSocketOption":
			// The Integer arguments are auto-unboxed into int parameters, so a null argument
			// throws NullPointerException.
			this.setSocketOption((Integer)args[0], (Integer)args[1]);
			return JccVoid.singleton;

		case 7: // "openInputStream":
			return this.openInputStream();

		case 8: // "openOutputStream":
			return this.openOutputStream();

		case 9: // "close":
			this.close();
			return JccVoid.singleton;

		}
		return JccVoid.singleton;
	}

	public void setField(int iFld, Object val)
	{
	}

	public Object getField(int iFld)
	{
		return null;
	}

	//Java methods for the wrapped class
	public String getAddress() throws Exception
	{
		return this.sc.getAddress();
	}
	public String getLocalAddress() throws Exception
	{
		return this.sc.getLocalAddress();
	}
	public int getPort() throws Exception
	{
		return this.sc.getPort();
	}
	public int getLocalPort() throws Exception
	{
		return this.sc.getLocalPort();
	}
	public int getSocketOption(int op) throws Exception
	{
		// The cast keeps the low 8 bits, which is enough for the option constants SocketConnection
		// defines, such as SocketConnection.DELAY; an unrecognised option makes SocketConnection
		// throw IllegalArgumentException.
		return this.sc.getSocketOption((byte)op);
	}
	public void setSocketOption(int op, int val) throws Exception
	{
		this.sc.setSocketOption((byte)op, val);
	}
	public jcc_InputStream openInputStream() throws Exception
	{
		// Constructing the wrapper replaces jcc_InputStream.singleton; its is field is then
		// pointed at the socket's stream rather than built by construct.
		jcc_InputStream is = new jcc_InputStream();
		is.is = this.sc.openDataInputStream();
		return is;
	}
	public jcc_OutputStream openOutputStream() throws Exception
	{
		jcc_OutputStream os = new jcc_OutputStream();
		// Setting os directly leaves the wrapper's bos null, so toByteArray cannot be used on the
		// returned stream.
		os.os = this.sc.openDataOutputStream();
		return os;
	}
	public void close() throws Exception
	{
		// Under the generic connection framework, streams already opened keep the connection held
		// open until they themselves are closed.
		this.sc.close();
	}
}
