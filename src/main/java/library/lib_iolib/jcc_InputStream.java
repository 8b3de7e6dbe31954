/*
 * Exposes a java.io DataInputStream to scripts run by the Jcc runtime. initCompileTime records
 * each script-visible method in htMethods under its spec with an index iFunc, and callFunc later
 * switches on that same index to reach the Java methods below. The wrapped stream comes either
 * from the byte-array "~init" overload, which calls construct(byte[]), or from another wrapper
 * assigning the is field directly, as the socket wrapper's openInputStream does. Byte arrays cross
 * the script boundary as arrays of Integer, one element per byte, so callFunc converts them in
 * both directions.
 */
package library.lib_iolib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import library.lib_corelib.jcc_Object;

import runtime.JccVoid;

//Wrapper for java.io.DataInputStream class
public class jcc_InputStream		extends JccObject
{
	/**
	 * Each constructor call overwrites this static, so it holds the most recently created
	 * instance; other wrappers read singleton.type while registering their return types, so one
	 * instance must exist before their initCompileTime runs.
	 */
	public static jcc_InputStream	singleton;

	public DataInputStream is;
	
	//System/Global access
	public jcc_InputStream()
	{
		super();
		jcc_InputStream.singleton = this;
		this.jcc_name = "iolib.InputStream";
		// CanCastTo compares nameHash values, so this must stay derived from jcc_name.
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

		// Declared as an int because readByte returns is.read(), an unsigned value from 0 to 255,
		// or -1 at end of stream.
		f = new JccFunction("readByte", JccType.TYPE_INT, false);
		f.iFunc = 1;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("readChar", JccType.TYPE_INT, false);
		f.iFunc = 2;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("readShort", JccType.TYPE_INT, false);
		f.iFunc = 3;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("readInt", JccType.TYPE_INT, false);
		f.iFunc = 4;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("readUTF", JccType.TYPE_STRING, false);
		f.iFunc = 5;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		// The script passes an already-sized byte array; callFunc fills that array in place.
		f = new JccFunction("readFully", JccType.TYPE_STRING, false);
		f.iFunc = 6;
		f.args =  new JccType[]{ JccType.TYPE_BYTE_A };
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("close", JccType.TYPE_VOID, false);
		f.iFunc = 7;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("available", JccType.TYPE_INT, false);
		f.iFunc = 8;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		// This second "~init" differs from the one at index 0 only by its byte-array argument; if
		// getSpec gave both the same key, this put would replace that entry.
		f = new JccFunction("~init", this.type, false);
		f.iFunc = 9;
		f.args =  new JccType[]{ JccType.TYPE_BYTE_A };
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("read", JccType.TYPE_BYTE_A, false);
		f.iFunc = 10;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

	}

	//Returns true if THIS Object can be cast to the PROVIDED JccObject
	public boolean CanCastTo(JccObject obj)
	{
		// The cast succeeds only when the target's nameHash equals that of the jcc_Object
		// singleton; every other target yields false.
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
	 * iFunc is the index assigned in initCompileTime; int results are boxed as Integer, and an
	 * unknown index falls through to JccVoid.
	 */
	public Object callFunc(int iFunc, Object[] args) throws Exception
	{
		switch(iFunc)
		{
		case 0: // "~init":
			this.construct();
			return JccVoid.singleton;

		case 1: // "readByte":
			return new Integer(this.readByte());

		case 2: // "readChar":
			return new Integer(this.readChar());

		case 3: // "readShort":
			return new Integer(this.readShort());

		case 4: // "readInt":
			return new Integer(this.readInt());

		case 5: // "readUTF":
			return this.readUTF();

		case 6: // "readFully":
			{
			// The length of the caller's array sets how many bytes readFully blocks for; with
			// length 4, it reads exactly 4 or throws EOFException. Bytes are signed, so 0xFF is
			// stored as -1.
			Integer[] ao = (Integer[])args[0];
			byte[] data = new byte[ao.length];
			this.is.readFully(data);
			for(int i = 0; i<ao.length; i++)
				{
				ao[i] = new Integer(data[i]);
				}
			return JccVoid.singleton;
		}

		case 7: // "close":
			this.close();
			return JccVoid.singleton;

		case 8: // "available":
			return new Integer(this.available());

		case 9: // "~init":
			{
			// Each element must be an Integer, and byteValue keeps only the low 8 bits, so 300
			// becomes 44.
			Object[] arr = (Object[])args[0];
			byte[] data = new byte[arr.length];
			for(int i = 0; i<data.length; i++)
				data[i] = ((Integer)arr[i]).byteValue();
			this.construct(data);
		}
			return JccVoid.singleton;

		case 10: // "read":
			{
			byte[] data = this.read();
			// Bytes are signed here, so 0xFF reaches the script as -1, whereas readByte gives 255
			// for the same byte.
			Integer[] oa = new Integer[data.length];
			for(int i = 0; i<oa.length; i++)
				{
				oa[i] = new Integer(data[i]);
				}
			return oa;
		}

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
	public int readByte() throws Exception
	{
		return this.is.read();
	}
	public int readChar() throws Exception
	{
		return this.is.readChar();
	}
	public int readShort() throws Exception
	{
		return this.is.readShort();
	}
	public int readInt() throws Exception
	{
		return this.is.readInt();
	}
	public String readUTF() throws Exception
	{
		return this.is.readUTF();
	}
	public void readFully(byte[] data) throws Exception
	{
		this.is.readFully(data);
	}
	public void close() throws Exception
	{
		this.is.close();
	}
	public int available() throws Exception
	{
		return this.is.available();
	}

	public void construct(byte[] data) throws Exception
	{
		 // Replaces is with a stream over the given array, so later reads start at its first byte;
		 // any earlier stream is dropped without being closed.
		 ByteArrayInputStream bais = new ByteArrayInputStream(data);
		 this.is = new DataInputStream(bais);
	}
	public byte[] read() throws Exception
	{
		// The array is sized by available(), so for a stream with nothing ready, the result is an
		// empty array.
		byte[] data = new byte[this.is.available()];
		this.is.read(data);
		return data;
	}
}
