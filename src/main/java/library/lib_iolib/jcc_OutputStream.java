/*
 * Exposes a java.io DataOutputStream to scripts, with methods registered by index in
 * initCompileTime and dispatched by that index in callFunc. The stream comes either from "~init",
 * which builds an in-memory buffer that toByteArray later returns, or from a connection wrapper
 * assigning os directly. In that second case, bos stays null and toByteArray throws
 * NullPointerException. Script values arrive as Integer or String, and callFunc narrows them to
 * the primitive each DataOutputStream call takes.
 */
package library.lib_iolib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import library.lib_corelib.jcc_Object;

import runtime.JccVoid;

//Wrapper for java.io.DataOutputStream class
public class jcc_OutputStream		extends JccObject
{
	public static jcc_OutputStream	singleton;

	public DataOutputStream		os;
	/**
	 * Set only by construct(); it is the sink beneath os, so toByteArray returns what was written
	 * through os.
	 */
	private ByteArrayOutputStream bos;

	
	//System/Global access
	public jcc_OutputStream()
	{
		super();
		jcc_OutputStream.singleton = this;
		this.jcc_name = "iolib.OutputStream";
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

		// Although the declared type is a byte, callFunc reads the argument as a boxed Integer.
		f = new JccFunction("writeByte", JccType.TYPE_VOID, false);
		f.iFunc = 1;
		f.args =  new JccType[]{ JccType.TYPE_BYTE };
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("writeChar", JccType.TYPE_VOID, false);
		f.iFunc = 2;
		f.args =  new JccType[]{ JccType.TYPE_CHAR };
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("writeShort", JccType.TYPE_VOID, false);
		f.iFunc = 3;
		f.args =  new JccType[]{ JccType.TYPE_SHORT };
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("writeInt", JccType.TYPE_VOID, false);
		f.iFunc = 4;
		f.args =  new JccType[]{ JccType.TYPE_INT };
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("writeUTF", JccType.TYPE_VOID, false);
		f.iFunc = 5;
		f.args =  new JccType[]{ JccType.TYPE_STRING };
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("writeChars", JccType.TYPE_VOID, false);
		f.iFunc = 6;
		f.args =  new JccType[]{ JccType.TYPE_STRING };
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("flush", JccType.TYPE_VOID, false);
		f.iFunc = 7;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("close", JccType.TYPE_VOID, false);
		f.iFunc = 8;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		// The result reaches scripts as an Integer array, built in callFunc.
		f = new JccFunction("toByteArray", JccType.TYPE_BYTE_A, false);
		f.iFunc = 9;
		f.args =  new JccType[]{};
		this.htMethods.put(f.getSpec(), f);

		f = new JccFunction("write", JccType.TYPE_VOID, false);
		f.iFunc = 10;
		f.args =  new JccType[]{ JccType.TYPE_BYTE_A };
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
		// Each call starts a fresh empty buffer, discarding any bytes written before.
		this.bos = new ByteArrayOutputStream();
		this.os = new DataOutputStream(this.bos);
	}

	public Object callFunc(int iFunc, Object[] args) throws Exception
	{
		switch(iFunc)
		{
		case 0: // "~init":
			this.construct();
			return JccVoid.singleton;

		case 1: // "writeByte":
			// byteValue keeps the low 8 bits, so 511 is written as the single byte 0xFF.
			this.writeByte(((Integer)args[0]).byteValue());
			return JccVoid.singleton;

		case 2: // "writeChar":
			// The int-to-char cast keeps the low 16 bits, and writeChar emits them big-endian, so
			// 65 becomes the bytes 0x00 0x41.
			this.writeChar((char)((Integer)args[0]).intValue());
			return JccVoid.singleton;

		case 3: // "writeShort":
			// shortValue truncates to 16 bits, so 70000 becomes 4464, which is written as two
			// bytes.
			this.writeShort(((Integer)args[0]).shortValue());
			return JccVoid.singleton;

		case 4: // "writeInt":
			this.writeInt(((Integer)args[0]).intValue());
			return JccVoid.singleton;

		case 5: // "writeUTF":
			// writeUTF writes a 2-byte length prefix and then modified UTF-8; an encoding longer
			// than 65535 bytes throws UTFDataFormatException.
			this.writeUTF((String)args[0]);
			return JccVoid.singleton;

		case 6: // "writeChars":
			// writeChars writes two bytes per char with no length prefix, so "ab" becomes four
			// bytes.
			this.writeChars((String)args[0]);
			return JccVoid.singleton;

		case 7: // "flush":
			this.flush();
			return JccVoid.singleton;

		case 8: // "close":
			this.close();
			return JccVoid.singleton;

		case 9: // "toByteArray":
			// Signed conversion means byte 0x80 reaches the script as -128.
			byte[] data = this.toByteArray();
			Integer[] oa = new Integer[data.length];
			for(int i = 0; i<oa.length; i++)
				{
				oa[i] = new Integer(data[i]);
				}
			return oa;

		case 10: // "write":
			{
			// Each element must be an Integer, and only its low 8 bits are kept.
			Object[] arr = (Object[])args[0];
			byte[] d = new byte[arr.length];
			for(int i = 0; i<d.length; i++)
				d[i] = ((Integer)arr[i]).byteValue();
			this.os.write(d);
			return JccVoid.singleton;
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
	public void writeByte(byte n) throws Exception
	{
		// write(int) emits the low 8 bits of its argument, so the byte goes out unchanged.
		this.os.write(n);
	}
	public void writeChar(char n) throws Exception
	{
		this.os.writeChar(n);
	}
	public void writeShort(short n) throws Exception
	{
		this.os.writeShort(n);
	}
	public void writeInt(int n) throws Exception
	{
		this.os.writeInt(n);
	}
	public void writeUTF(String s) throws Exception
	{
		this.os.writeUTF(s);
	}
	public void writeChars(String s) throws Exception
	{
		this.os.writeChars(s);
	}		 
	public void flush() throws Exception
	{
		this.os.flush();
	}
	public void close() throws Exception
	{
		this.os.close();
	}
	public byte[] toByteArray()
	{	
		// Returns a new array of every byte written since the last construct().
		return this.bos.toByteArray();
	}
}
