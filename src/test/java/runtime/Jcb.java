/*
 * Builds .jcb programs in memory for the tests. A Jcb holds the library names, the number of
 * globals, a constant pool shared by all functions, and the functions in the order fn creates
 * them; each Fn appends instructions to its own byte buffer. Each instruction helper returns its
 * Fn, so calls chain into one expression. bytes then writes the header, the pool, the globals
 * count and each function with its code, in that order.
 */
package runtime;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Writes .jcb programs for the tests, as ../shared/jcb-format.md lays them out.
 */
public class Jcb {
	/**
	 * Opcode numbers come from JccVM, so a program built here uses the same numbering that the VM
	 * decodes.
	 */
	public static final int CONST = JccVM.CONST, NULL = JccVM.NULL, LOAD = JccVM.LOAD,
		STORE = JccVM.STORE, GLOAD = JccVM.GLOAD, GSTORE = JccVM.GSTORE, POP = JccVM.POP,
		DUP = JccVM.DUP, ADD = JccVM.ADD, SUB = JccVM.SUB, MUL = JccVM.MUL, DIV = JccVM.DIV,
		MOD = JccVM.MOD, NEG = JccVM.NEG, SHL = JccVM.SHL, NOT = JccVM.NOT, EQ = JccVM.EQ,
		NE = JccVM.NE, LT = JccVM.LT, LE = JccVM.LE, GT = JccVM.GT, GE = JccVM.GE, CAST = JccVM.CAST,
		JMP = JccVM.JMP, JZ = JccVM.JZ, JNZ = JccVM.JNZ, CALL = JccVM.CALL, RET = JccVM.RET,
		RETV = JccVM.RETV, LIBCALL = JccVM.LIBCALL, NEW = JccVM.NEW, INVOKE = JccVM.INVOKE,
		NEWARRAY = JccVM.NEWARRAY, ALOAD = JccVM.ALOAD, ASTORE = JccVM.ASTORE, ALEN = JccVM.ALEN;

	/**
	 * A library's position here is the lib operand of LIBCALL and NEW.
	 */
	String[] libs;
	/**
	 * Shared by all functions; CONST operands are indexes into it.
	 */
	Vector consts = new Vector();
	/**
	 * A function's position here is the operand of CALL: the first fn is 0.
	 */
	Vector funcs = new Vector();
	int globals;

	public Jcb(String[] libs, int globals) {
		this.libs = libs;
		this.globals = globals;
	}

	/** A program of one library and no globals. */
	public Jcb(String lib) {
		this(new String[] { lib }, 0);
	}

	/**
	 * Creating the function also registers it, so the order of fn calls fixes the function
	 * indexes.
	 */
	public Fn fn(String name, int args, int locals) {
		Fn f = new Fn(name, args, locals);
		funcs.addElement(f);
		return f;
	}

	/**
	 * Layout: library count and UTF names, constant count and tagged constants, globals count,
	 * then for each function its UTF name, one byte for args, a short for locals, a short for code
	 * length and the code bytes.
	 */
	public byte[] bytes() throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bo);
		out.writeShort(libs.length);
		for (int i = 0; i < libs.length; i++)
			out.writeUTF(libs[i]);
		out.writeShort(consts.size());
		for (int i = 0; i < consts.size(); i++) {
			Object c = consts.elementAt(i);
			// Tag 1 is an int, 2 a float and 3 a UTF string.
			if (c instanceof Integer) {
				out.writeByte(1);
				out.writeInt(((Integer) c).intValue());
			} else if (c instanceof Float) {
				out.writeByte(2);
				out.writeFloat(((Float) c).floatValue());
			} else {
				// Any other value is cast to String here.
				out.writeByte(3);
				out.writeUTF((String) c);
			}
		}
		out.writeShort(globals);
		out.writeShort(funcs.size());
		for (int i = 0; i < funcs.size(); i++) {
			Fn f = (Fn) funcs.elementAt(i);
			out.writeUTF(f.name);
			out.writeByte(f.args);
			out.writeShort(f.locals);
			out.writeShort(f.code.size());
			// The code length written just above matches the number of bytes written here.
			f.code.writeTo(out);
		}
		return bo.toByteArray();
	}

	/**
	 * An inner class, so that c adds to the pool of the Jcb that owns the function.
	 */
	public class Fn {
		String name;
		int args, locals;
		ByteArrayOutputStream code = new ByteArrayOutputStream();

		Fn(String name, int args, int locals) {
			this.name = name;
			this.args = args;
			this.locals = locals;
		}

		/** Opcodes and one-byte operands. */
		public Fn op(int... bytes) {
			// ByteArrayOutputStream.write keeps only the low 8 bits of each value.
			for (int i = 0; i < bytes.length; i++)
				code.write(bytes[i]);
			return this;
		}

		/** An opcode with a two-byte operand: LOAD n, CALL f, JMP addr, ... */
		public Fn op2(int op, int operand) {
			// Big-endian, high byte first: 300 becomes 1, 44.
			return op(op, operand >> 8, operand & 0xFF);
		}

		/** CONST of an Integer, Float or String. */
		public Fn c(Object value) {
			// Vector.indexOf uses equals, so a repeated string reuses its entry, while Integer 3
			// and Float 3.0 get separate entries.
			int k = consts.indexOf(value);
			if (k < 0) {
				k = consts.size();
				consts.addElement(value);
			}
			return op2(CONST, k);
		}

		/** Prints the string on top of the stack through library 0, stdlib. */
		public Fn print() {
			// Library 0 must be stdlib; the result of function 0 is popped.
			return lib(0, 0, 1).op(POP);
		}

		public Fn lib(int lib, int iFunc, int argc) {
			// Layout: opcode, library byte, two-byte function index, argument count.
			return op(LIBCALL, lib, iFunc >> 8, iFunc & 0xFF, argc);
		}

		public Fn newObj(int lib, int iObject, int ctor, int argc) {
			// Layout: opcode, library byte, two-byte object index, two-byte constructor index,
			// argument count.
			return op(NEW, lib, iObject >> 8, iObject & 0xFF, ctor >> 8, ctor & 0xFF, argc);
		}

		public Fn invoke(int iFunc, int argc) {
			// In the tests the receiver is pushed before the arguments.
			return op(INVOKE, iFunc >> 8, iFunc & 0xFF, argc);
		}

		/** Offset of the next instruction. */
		public int here() {
			// Jump targets are byte offsets into this function's code.
			return code.size();
		}

		/** Writes a jump whose target is set later with patch; returns its operand's offset. */
		public int jump(int op) {
			// The target is written as 0 and filled in later by patch once it is known.
			op2(op, 0);
			// The operand is the last two bytes just written.
			return here() - 2;
		}

		public void patch(int at, int target) {
			// ByteArrayOutputStream cannot be changed in place, so the buffer is copied, edited
			// and written back.
			byte[] b = code.toByteArray();
			b[at] = (byte) (target >> 8);
			b[at + 1] = (byte) target;
			code.reset();
			code.write(b, 0, b.length);
		}
	}
}
