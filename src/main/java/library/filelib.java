/*
 * Exposes file functions to compiled programs. At compile time init builds ten descriptors with
 * argument and return types, indexed by iFunc and keyed by getSpec. At run time init instead gets
 * the FileSystem and a handle table. callFunction maps each index to a Java method, unboxing
 * arguments and boxing results. Files are named by integer handles that fopen hands out and later
 * calls look up in htFiles, while the two stream functions work without handles.
 */
package library;

import common.JccConst;
import common.JccFunction;
import common.JccObject;
import common.JccType;

import java.util.Hashtable;

import library.fs.FilePtr;
import library.fs.FileSystem;
import library.lib_iolib.jcc_InputStream;
import library.lib_iolib.jcc_OutputStream;

import runtime.JccVoid;

public class filelib extends BaseLibrary {
	Hashtable htObjects;
	/**
	 * Each slot's position equals the function's iFunc, which is also the case number in
	 * callFunction; size 10 holds functions 0 to 9.
	 */
	JccFunction[] vFunc;
	Hashtable htFunc;
	
	public filelib() {
	}
	
	/**
	 * No object types are registered here; the stream return types reuse the singletons of the
	 * iolib stream classes.
	 */
	public JccObject getObject(String name) {
		return null;
	}
	
	public JccObject createObject(int num) {
		return null;
	}
	
	public String getName() {
		return "filelib";
	}
	
	public String[] requires() {
		String[] req = {"iolib"};
		return req;
	}
	
	public String getFuncName(int iFunc) {
		// Works only after a compile-time init and for iFunc 0 to 9; otherwise it throws.
		return new String(vFunc[iFunc].name);
	}
	
	public void init(boolean bCompilation) {
		if (bCompilation) {
			htObjects = new Hashtable();
			vFunc = new JccFunction[10];
			htFunc = new Hashtable();
			// fopen
		    JccFunction f_fopen = new JccFunction("fopen", JccType.TYPE_INT, false);
			f_fopen.iFunc = 0;
			f_fopen.args = new JccType[2];
		    f_fopen.args[0] = JccType.TYPE_STRING;
			f_fopen.args[1] = JccType.TYPE_STRING;
			vFunc[0] = f_fopen;
			// getFunction looks descriptors up by this same getSpec value, not by the bare name.
			htFunc.put(f_fopen.getSpec(), f_fopen);
		    // fclose
			JccFunction f_fclose = new JccFunction("fclose", JccType.TYPE_INT, false);
			f_fclose.iFunc = 1;
			f_fclose.args = new JccType[1];
			f_fclose.args[0] = JccType.TYPE_INT;
			vFunc[1] = f_fclose;
			htFunc.put(f_fclose.getSpec(), f_fclose);
			// fread
			JccFunction f_fread = new JccFunction("fread", JccType.TYPE_INT, false);
			f_fread.iFunc = 2;
			f_fread.args = new JccType[4];
			f_fread.args[0] = JccType.TYPE_INT;
			// callFunction receives this argument as an Object[] holding Integers, not as a
			// byte[].
			f_fread.args[1] = new JccType(JccConst.TS_BYTE, 1);
			f_fread.args[2] = JccType.TYPE_INT;
			f_fread.args[3] = JccType.TYPE_INT;
			vFunc[2] = f_fread;
			htFunc.put(f_fread.getSpec(), f_fread);
			// fwrite
			JccFunction f_fwrite = new JccFunction("fwrite", JccType.TYPE_INT, false);
			f_fwrite.iFunc = 3;
			f_fwrite.args = new JccType[4];
			f_fwrite.args[0] = JccType.TYPE_INT;
			f_fwrite.args[1] = new JccType(JccConst.TS_BYTE, 1);
			f_fwrite.args[2] = JccType.TYPE_INT;
			f_fwrite.args[3] = JccType.TYPE_INT;
			vFunc[3] = f_fwrite;
			htFunc.put(f_fwrite.getSpec(), f_fwrite);
			// dirlist
			JccFunction f_dirlist = new JccFunction("dirlist", new JccType(JccConst.TS_STRING, 1), false);
			f_dirlist.iFunc = 4;
			f_dirlist.args = new JccType[1];
			f_dirlist.args[0] = JccType.TYPE_STRING;
			vFunc[4] = f_dirlist;
			htFunc.put(f_dirlist.getSpec(), f_dirlist);
			// filesize
			JccFunction f_filesize = new JccFunction("filesize", JccType.TYPE_INT, false);
			f_filesize.iFunc = 5;
			f_filesize.args = new JccType[1];
			f_filesize.args[0] = JccType.TYPE_STRING;
			vFunc[5] = f_filesize;
			htFunc.put(f_filesize.getSpec(), f_filesize);
			// fputs
			JccFunction f_fputs = new JccFunction("fputs", JccType.TYPE_INT, false);
			f_fputs.iFunc = 6;
			f_fputs.args = new JccType[2];
			f_fputs.args[0] = JccType.TYPE_INT;
			f_fputs.args[1] = JccType.TYPE_STRING;
			vFunc[6] = f_fputs;
			htFunc.put(f_fputs.getSpec(), f_fputs);
			// fgets
			JccFunction f_fgets = new JccFunction("fgets", JccType.TYPE_STRING, false);
			f_fgets.iFunc = 7;
			f_fgets.args = new JccType[2];
			f_fgets.args[0] = JccType.TYPE_INT;
			f_fgets.args[1] = JccType.TYPE_INT;
			vFunc[7] = f_fgets;
			htFunc.put(f_fgets.getSpec(), f_fgets);
			// fileOpenInputStream
			JccFunction f_fileOpenInputStream = new JccFunction("fileOpenInputStream", jcc_InputStream.singleton.type , false);
			f_fileOpenInputStream.iFunc = 8;
			f_fileOpenInputStream.args = new JccType[1];
			f_fileOpenInputStream.args[0] = JccType.TYPE_STRING;
			vFunc[8] = f_fileOpenInputStream;
			htFunc.put(f_fileOpenInputStream.getSpec(), f_fileOpenInputStream);
			// fileOpenOutputStream
			JccFunction f_fileOpenOutputStream = new JccFunction("fileOpenOutputStream", jcc_OutputStream.singleton.type, false);
			f_fileOpenOutputStream.iFunc = 9;
			f_fileOpenOutputStream.args = new JccType[1];
			f_fileOpenOutputStream.args[0] = JccType.TYPE_STRING;
			vFunc[9] = f_fileOpenOutputStream;
			htFunc.put(f_fileOpenOutputStream.getSpec(), f_fileOpenOutputStream);
			
			
		} else {
			// Handles start at 1, so no open file ever has handle 0 or a negative handle, and
			// fopen's negative error codes cannot clash with a real handle.
			nextIndex = 1;
			try {
				// If this throws, fs and htFiles stay null: fopen then returns -1, and the other
				// functions fail through their own catch blocks.
				fs = FileSystem.GetInstance();
				htFiles = new Hashtable();
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	public JccFunction getFunction(String name) {
		return (JccFunction)htFunc.get(name);
	}
	
	public Object callFunction(int num, Object[] arglist)
		throws Exception
	{
		// Case numbers follow the iFunc values set in init; any other number returns
		// JccVoid.singleton.
		switch (num){
			case 0:
				return new Integer(fopen((String)arglist[0], (String)arglist[1]));
			case 1:
				return new Integer(fclose(((Integer)arglist[0]).intValue()));
			case 2: {
				// The caller's array is copied by length into a zeroed byte buffer. After the read
				// every element is replaced with an Integer of the matching signed byte, -128 to
				// 127. Bytes that fread did not fill therefore come back as 0.
				Object[] arr = ((Object[])arglist[1]);
				byte[] data = new byte[arr.length];
				int res = fread(((Integer)arglist[0]).intValue(), data, 
						((Integer)arglist[2]).intValue(), ((Integer)arglist[3]).intValue());
				for (int i = 0; i < data.length; i++) {
					arr[i] = new Integer(data[i]);
				}
				return new Integer(res);
			}
			case 3: {
				Object[] arr = ((Object[])arglist[1]);
				byte[] data = new byte[arr.length];
				// byteValue keeps only the low 8 bits: 300 becomes 44 and 255 becomes -1.
				for (int i = 0; i < data.length; i++) {
					data[i] = ((Integer)arr[i]).byteValue();
				}
				int res = fwrite(((Integer)arglist[0]).intValue(), data, 
						((Integer)arglist[2]).intValue(), ((Integer)arglist[3]).intValue());
				return new Integer(res);
				
			}
			case 4:
				return dirlist((String)arglist[0]);
			case 5:
				return new Integer(filesize((String)arglist[0]));
			case 6:
				return new Integer(fputs(((Integer)arglist[0]).intValue(), (String)arglist[1]));
			case 7:
				return fgets(((Integer)arglist[0]), ((Integer)arglist[1]));
			case 8:
				return fileOpenInputStream((String)arglist[0]);
			case 9:
				return fileOpenOutputStream((String)arglist[0]);
		}
		return JccVoid.singleton;
	}
	
	FileSystem fs;
	Hashtable htFiles;
	int nextIndex;
	/**
	 * Returns a handle of 1 or more on success. It returns -1 without a file system, -2 for any
	 * mode other than exactly "r" or "w", and -3 when opening fails.
	 */
	public int fopen(String fName, String mode) {
		if (fs == null) return -1; 
		int fmode;
		// open mode: 1 = read, 2 = write
		if (mode.equals("r")) fmode = 1; else
		if (mode.equals("w")) fmode = 2; 
		else return -2;
		try {
			FilePtr f = fs.Open(fName, fmode);
			htFiles.put(new Integer(nextIndex), f);
			// Post-increment returns the stored handle and then advances the counter. A first call
			// gives 1 and a second gives 2, and no handle is ever reused.
			return nextIndex++;
			
		}
		catch (Exception e) {
			e.printStackTrace();
			return -3;
		}
	}
	
	public int fclose(int fd) {
		try {
			// An unknown handle gives null. The NullPointerException from Close is caught and
			// returns -1. A closed file's entry stays in htFiles.
			FilePtr f = (FilePtr)htFiles.get(new Integer(fd));
			f.Close();
			return 0;
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	public int fread(int fd, byte[] buf, int offset, int len) {
		try {
			FilePtr f = (FilePtr)htFiles.get(new Integer(fd));
			// Returns FilePtr.Read's result unchanged; an unknown handle gives -1 through the
			// catch.
			return f.Read(buf, offset, len);
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public int fwrite(int fd, byte[] buf, int offset, int len) {
		try {
			FilePtr f = (FilePtr)htFiles.get(new Integer(fd));
			f.Write(buf, offset, len);
			// Reports len as the count once Write returns without throwing, not a count measured
			// from the file.
			return len;
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	// Returns a list of files within a directory specified by the path parameter. 
	// If the files are not successfully retrieved, an empty array is returned. 
	public String[] dirlist(String path) {
		try {
			return fs.List(path);
		}
		catch (Exception e) {
			e.printStackTrace();
			return new String[0];
		}
		
	}
	
	// Returns the size in bytes of a file specified by the path parameter or -1 if it cannot be determined.
	public int filesize(String path) {
		try {
			return fs.Size(path);
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		
	}
	
	// Writes a string into the file descriptor specified by the fd parameter. 
	// The function returns the number of bytes that have been written 
	// into the file or -1 if the write failed.
	public int fputs(int fd, String s) {
		try {
			FilePtr f = (FilePtr)htFiles.get(new Integer(fd));
			// getBytes uses the platform default encoding, so the return value counts bytes, not
			// characters.
			byte[] bytes = s.getBytes();
			f.Write(bytes, 0, bytes.length);
			return bytes.length;
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	// Reads a string from a file specified by the fd parameter. 
	// If n is negative, a line is read up to CR or LF; the line terminator 
	// is not included, and after a CR one more byte is consumed. 
	// Otherwise n bytes are read and returned as a string. 
	// The string is empty if read failed.
	public String fgets(int fd, int n) {
		try {
			FilePtr f = (FilePtr)htFiles.get(new Integer(fd));
			if (n < 0) {
			    String s = "";
				byte[] buf = new byte[]{0};
				// Each byte becomes one char, so only single-byte text reads back unchanged; c is -1
				// at the end of the file.
				int c = f.Read(buf, 0, 1) < 0 ? -1 : (char)buf[0];
				while (true) {
				    if (c == '\r') {
						// For the input "ab\r\ncd" this returns "ab" and leaves the file
						// positioned at "cd".
						f.Read(buf, 0, 1);
						return s;
					}
					if (c == '\n') return s;
					if (c == -1) return s;
					s = s + (char)c;
					c = f.Read(buf, 0, 1) < 0 ? -1 : (char)buf[0];
				}
			} else {
				byte[] buf = new byte[n];
				// The count from Read is ignored, so a short read leaves zero bytes at the end and
				// the string still has n chars; n of 0 gives "".
				f.Read(buf);
				return new String(buf);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public jcc_InputStream fileOpenInputStream(String sFile) {
		try {
			// Mode 1 is the read mode that fopen uses for "r". The stream never enters htFiles, so
			// it has no handle for fclose.
			FilePtr fp = fs.Open(sFile, 1);
			jcc_InputStream is = new jcc_InputStream();
			is.is = fp.GetDataInputStream();
			return is;
		}
		catch (Exception e) {
		}
		// Any failure, including a null fs, returns null without printing a trace.
		return null;
	}
	
	public jcc_OutputStream fileOpenOutputStream(String sFile) {
		try {
			// Mode 2 matches fopen's "w".
			FilePtr fp = fs.Open(sFile, 2);
			jcc_OutputStream os = new jcc_OutputStream();
			os.os = fp.GetDataOutputStream();
			return os;
		}
		catch (Exception e) {
		}
		return null;
	}
}
