package library.lib_iolib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

import library.lib_corelib.jcc_Object;

import runtime.JccVoid;

//Wrapper for javax.microedition.io.HttpConnection class
public class jcc_HttpConnection		extends JccObject
{
	public static jcc_HttpConnection	singleton;
	public HttpConnection				hc;

	//System/Global access
	public jcc_HttpConnection()
	{
		super();
		// Each construction overwrites the static singleton, so the last instance built is the one
		// other classes read for its type.
		jcc_HttpConnection.singleton = this;
		this.jcc_name = "iolib.HttpConnection";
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
		// iFunc is the case number in callFunc; the two must change together.
		f.iFunc = 0;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		// Reads jcc_InputStream.singleton.type, so a jcc_InputStream must already exist before
		// this runs or this line throws.
		f = new JccFunction("openInputStream", jcc_InputStream.singleton.type, false);
		f.iFunc = 1;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("openOutputStream", jcc_OutputStream.singleton.type, false);
		f.iFunc = 2;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("close", JccType.TYPE_VOID, false);
		f.iFunc = 3;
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

	public void construct()
	{
	}

	/**
	 * Any iFunc without a case falls through and returns JccVoid.singleton rather than failing.
	 */
	public Object callFunc(int iFunc, Object[] args) throws Exception
	{
		switch(iFunc)
		{
		case 0: // "~init":
			this.construct();
			return JccVoid.singleton;

		case 1: // "openInputStream":
			return this.openInputStream();

		case 2: // "openOutputStream":
			return this.openOutputStream();

		case 3: // "close":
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
	public jcc_InputStream openInputStream() throws Exception
	{
		// Building a wrapper also resets jcc_InputStream.singleton to this new instance.
		jcc_InputStream is = new jcc_InputStream();
		// hc is assigned from outside this class; if it is still null, every method that uses it
		// throws.
		is.is = this.hc.openDataInputStream();
		return is;
	}
	public jcc_OutputStream openOutputStream() throws Exception
	{
		jcc_OutputStream os = new jcc_OutputStream();
		os.os = this.hc.openDataOutputStream();
		return os;
	}
	public void close() throws Exception
	{
		this.hc.close();
	}
}
