/*
 * Interprets .jcb bytecode whose values are boxed: Integer, Float, String, Object[] arrays and
 * library JccObjects. parse() must run first, because it fills the library, constant, global and
 * function tables that run() reads by index. Each run() call owns its own locals and a growing
 * operand stack. CALL recurses into run on the Java stack, while globals live on the VM and are
 * shared by every call.
 */
package runtime;

import common.JccConst;
import common.JccFunction;
import common.JccObject;
import common.JccType;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import library.BaseLibrary;

/**
 * Runs .jcb bytecode: parse() reads the libraries, constants, globals and functions, and
 * startProgram runs one script function on the calling thread. Library calls and objects are
 * dispatched by the numbers the compiler wrote. Any failure leaves as a RuntimeException.
 */
public class JccVM {

	/**
	 * Operands follow the opcode byte, and two-byte operands are big-endian as u2 reads them.
	 * Binary opcodes sit in the ranges ADD..SHR and EQ..GE, which is what run's default case
	 * tests.
	 */
	static final int CONST = 0x01, NULL = 0x02, LOAD = 0x03, STORE = 0x04, GLOAD = 0x05,
		GSTORE = 0x06, POP = 0x07, DUP = 0x08,
		ADD = 0x10, SUB = 0x11, MUL = 0x12, DIV = 0x13, MOD = 0x14, NEG = 0x15,
		AND = 0x16, OR = 0x17, XOR = 0x18, SHL = 0x19, SHR = 0x1A, NOT = 0x1B,
		EQ = 0x20, NE = 0x21, LT = 0x22, LE = 0x23, GT = 0x24, GE = 0x25,
		CAST = 0x28, JMP = 0x30, JZ = 0x31, JNZ = 0x32,
		CALL = 0x38, RET = 0x39, RETV = 0x3A,
		LIBCALL = 0x40, NEW = 0x41, INVOKE = 0x42,
		NEWARRAY = 0x48, ALOAD = 0x49, ASTORE = 0x4A, ALEN = 0x4B;

	byte[] bytecode;
	BaseLibrary[] libs;
	Object[] consts;
	Object[] globals;
	JccFunction[] funcs;
	int[] localCounts;
	/**
	 * Maps names to functions for startProgram. When two functions share a name, the later one
	 * replaces the earlier entry here, while both stay in funcs.
	 */
	Hashtable htFuncs = new Hashtable();

	public JccVM(byte[] bytecode) {
		this.bytecode = bytecode;
	}

	public void parse() {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytecode));
			// The header comes in this order: libraries, tagged constants, the global count, then
			// functions. Each library name is a class in package library, made through its
			// no-argument constructor.
			libs = new BaseLibrary[in.readUnsignedShort()];
			for (int i = 0; i < libs.length; i++) {
				libs[i] = (BaseLibrary) Class.forName("library." + in.readUTF()).newInstance();
				libs[i].init(false);
			}
			consts = new Object[in.readUnsignedShort()];
			for (int i = 0; i < consts.length; i++) {
				int tag = in.readUnsignedByte();
				if (tag == 1)
					consts[i] = new Integer(in.readInt());
				else if (tag == 2)
					consts[i] = new Float(in.readFloat());
				else if (tag == 3)
					consts[i] = in.readUTF();
				else
					throw new RuntimeException("bad constant tag " + tag);
			}
			globals = new Object[in.readUnsignedShort()];
			funcs = new JccFunction[in.readUnsignedShort()];
			localCounts = new int[funcs.length];
			for (int i = 0; i < funcs.length; i++) {
				// Each function is stored as its name, an argument count byte, a local slot count,
				// the code length and the code. run uses only args.length, so the array's elements
				// stay null.
				JccFunction f = new JccFunction(in.readUTF(), null, false);
				f.iFunc = i;
				f.args = new JccType[in.readUnsignedByte()];
				localCounts[i] = in.readUnsignedShort();
				f.code = new byte[in.readUnsignedShort()];
				in.readFully(f.code);
				funcs[i] = f;
				htFuncs.put(f.name, f);
			}
		} catch (Exception e) {
			throw unchecked(e);
		}
	}

	/**
	 * Runs the named script function with no arguments and returns what it returns.
	 */
	public Object startProgram(String name) {
		JccFunction f = (JccFunction) htFuncs.get(name);
		if (f == null)
			throw new RuntimeException("no function " + name);
		try {
			return run(f.iFunc, new Object[f.args.length]);
		} catch (Exception e) {
			throw unchecked(e);
		}
	}

	/**
	 * Checked exceptions are wrapped by their toString. The cause's class name therefore stays in
	 * the message, where callers can search for it, but its stack trace is lost.
	 */
	static RuntimeException unchecked(Exception e) {
		if (e instanceof RuntimeException)
			return (RuntimeException) e;
		return new RuntimeException(e.toString());
	}

	Object run(int iFunc, Object[] args) throws Exception {
		byte[] code = funcs[iFunc].code;
		// Arguments fill the first slots, and max keeps room for them even when fewer locals are
		// declared. For example, two arguments with five locals give slots 0 and 1 set and slots 2
		// to 4 null.
		Object[] locals = new Object[Math.max(localCounts[iFunc], args.length)];
		System.arraycopy(args, 0, locals, 0, args.length);
		Object[] stack = new Object[16];
		int sp = 0;
		int pc = 0;

		while (pc < code.length) {
			// No instruction pushes more than one value beyond what it pops, so two free slots
			// before each step are enough. For example, a stack of length 16 at sp 15 doubles to
			// 32.
			if (sp + 2 > stack.length) {
				Object[] grown = new Object[stack.length * 2];
				System.arraycopy(stack, 0, grown, 0, sp);
				stack = grown;
			}
			int op = code[pc++] & 0xFF;
			switch (op) {
			case CONST:
				stack[sp++] = consts[u2(code, pc)]; pc += 2; break;
			case NULL:
				stack[sp++] = null; break;
			case LOAD:
				stack[sp++] = locals[u2(code, pc)]; pc += 2; break;
			case STORE:
				locals[u2(code, pc)] = stack[--sp]; pc += 2; break;
			case GLOAD:
				stack[sp++] = globals[u2(code, pc)]; pc += 2; break;
			case GSTORE:
				globals[u2(code, pc)] = stack[--sp]; pc += 2; break;
			case POP:
				sp--; break;
			case DUP:
				stack[sp] = stack[sp - 1]; sp++; break;
			case NEG: {
				Object a = stack[sp - 1];
				stack[sp - 1] = (a instanceof Float) ? (Object) new Float(-((Float) a).floatValue())
					: new Integer(-intOf(a));
				break;
			}
			case NOT:
				// 0 becomes 1 and any other value becomes 0. A Float is truncated first, so 0.5
				// counts as zero.
				stack[sp - 1] = new Integer(intOf(stack[sp - 1]) == 0 ? 1 : 0); break;
			case CAST:
				stack[sp - 1] = cast(stack[sp - 1], code[pc++] & 0xFF); break;
			case JMP:
				// Jump targets are absolute offsets in this function's code.
				pc = u2(code, pc); break;
			case JZ:
			case JNZ: {
				boolean zero = intOf(stack[--sp]) == 0;
				// The jump is taken when the popped value's zero-ness matches the opcode. JZ on 0
				// jumps, while JNZ on 0 steps past the two-byte target.
				pc = (zero == (op == JZ)) ? u2(code, pc) : pc + 2;
				break;
			}
			case CALL: {
				int f = u2(code, pc); pc += 2;
				// Pops as many values as the callee declares arguments, first pushed first. The
				// result, JccVoid for a void function, is always pushed, so an unused result needs
				// a POP.
				Object[] a = pop(stack, sp, funcs[f].args.length);
				sp -= a.length;
				stack[sp++] = run(f, a);
				break;
			}
			case RET:
				return stack[--sp];
			case RETV:
				return JccVoid.singleton;
			case LIBCALL: {
				BaseLibrary lib = libs[code[pc] & 0xFF];
				int f = u2(code, pc + 1);
				Object[] a = pop(stack, sp, code[pc + 3] & 0xFF);
				pc += 4;
				sp -= a.length;
				stack[sp++] = lib.callFunction(f, a);
				break;
			}
			case NEW: {
				BaseLibrary lib = libs[code[pc] & 0xFF];
				int iObject = u2(code, pc + 1);
				int ctor = u2(code, pc + 3);
				Object[] a = pop(stack, sp, code[pc + 5] & 0xFF);
				pc += 6;
				sp -= a.length;
				// The library makes the object, and then the constructor function is called on it.
				// That call's result is dropped, and the object itself is pushed.
				JccObject o = lib.createObject(iObject);
				o.callFunc(ctor, a);
				stack[sp++] = o;
				break;
			}
			case INVOKE: {
				int f = u2(code, pc);
				Object[] a = pop(stack, sp, code[pc + 2] & 0xFF);
				pc += 3;
				sp -= a.length;
				// The receiver was pushed before the arguments, so it is popped after them.
				JccObject o = (JccObject) stack[--sp];
				stack[sp++] = o.callFunc(f, a);
				break;
			}
			case NEWARRAY:
				stack[sp - 1] = newArray(code[pc++] & 0xFF, intOf(stack[sp - 1])); break;
			case ALOAD: {
				int i = intOf(stack[--sp]);
				stack[sp - 1] = ((Object[]) stack[sp - 1])[i];
				break;
			}
			case ASTORE: {
				// Expects the array, the index and the value pushed in that order, and leaves
				// nothing on the stack.
				Object v = stack[--sp];
				int i = intOf(stack[--sp]);
				((Object[]) stack[--sp])[i] = v;
				break;
			}
			case ALEN:
				stack[sp - 1] = new Integer(((Object[]) stack[sp - 1]).length); break;
			default:
				// b is the top value and a the one below it, so pushing 7 then 3 and applying SUB
				// gives 4. Opcodes in the gaps, such as 0x1C to 0x1F, end the run with their
				// position and function name.
				if (op >= ADD && op <= SHR || op >= EQ && op <= GE) {
					Object b = stack[--sp];
					stack[sp - 1] = binary(op, stack[sp - 1], b);
					break;
				}
				throw new RuntimeException("bad opcode " + op + " at " + (pc - 1)
					+ " in " + funcs[iFunc].name);
			}
		}
		return JccVoid.singleton;
	}

	static int u2(byte[] code, int pc) {
		// For example, bytes 0x01 0x2C give 300.
		return ((code[pc] & 0xFF) << 8) | (code[pc + 1] & 0xFF);
	}

	static int intOf(Object o) {
		return ((Number) o).intValue();
	}

	/**
	 * Takes the top n values, the first pushed first in the result; sp is left to the caller.
	 */
	static Object[] pop(Object[] stack, int sp, int n) {
		Object[] a = new Object[n];
		System.arraycopy(stack, sp - n, a, 0, n);
		return a;
	}

	static Object binary(int op, Object a, Object b) {
		// If either side is a String, ADD concatenates String.valueOf of both, so "n=" + 4 gives
		// "n=4" and null appears as "null".
		if (op == ADD && (a instanceof String || b instanceof String))
			return String.valueOf(a) + String.valueOf(b);
		if (op == EQ || op == NE) {
			boolean same;
			// Numbers compare by value across types, so Integer 1 equals Float 1.0. Other values
			// match only when they are the same reference or equal Strings.
			if (a instanceof Number && b instanceof Number)
				same = compare(a, b) == 0;
			else
				same = a == b || a instanceof String && a.equals(b);
			return new Integer(same == (op == EQ) ? 1 : 0);
		}
		if (op >= LT) {
			int c = compare(a, b);
			boolean r = op == LT ? c < 0 : op == LE ? c <= 0 : op == GT ? c > 0 : c >= 0;
			return new Integer(r ? 1 : 0);
		}
		// When either side is a Float, the five arithmetic ops work in float, while bitwise ops
		// fall through to int.
		if (a instanceof Float || b instanceof Float) {
			float x = ((Number) a).floatValue(), y = ((Number) b).floatValue();
			switch (op) {
			case ADD: return new Float(x + y);
			case SUB: return new Float(x - y);
			case MUL: return new Float(x * y);
			case DIV: return new Float(x / y);
			case MOD: return new Float(x % y);
			}
		}
		// int arithmetic wraps on overflow, and DIV or MOD by zero throws ArithmeticException,
		// which ends the run.
		int x = intOf(a), y = intOf(b);
		switch (op) {
		case ADD: return new Integer(x + y);
		case SUB: return new Integer(x - y);
		case MUL: return new Integer(x * y);
		case DIV: return new Integer(x / y);
		case MOD: return new Integer(x % y);
		case AND: return new Integer(x & y);
		case OR: return new Integer(x | y);
		case XOR: return new Integer(x ^ y);
		case SHL: return new Integer(x << y);
		default: return new Integer(x >> y);
		}
	}

	static int compare(Object a, Object b) {
		if (a instanceof Float || b instanceof Float) {
			float x = ((Number) a).floatValue(), y = ((Number) b).floatValue();
			return x < y ? -1 : x > y ? 1 : 0;
		}
		int x = intOf(a), y = intOf(b);
		return x < y ? -1 : x > y ? 1 : 0;
	}

	static Object cast(Object v, int ts) {
		switch (ts) {
		// Narrowed results stay boxed as Integer: TS_BYTE of 200 gives -56, and TS_CHAR of -1
		// gives 65535.
		case JccConst.TS_INT: return new Integer(intOf(v));
		case JccConst.TS_FLOAT: return new Float(((Number) v).floatValue());
		case JccConst.TS_BYTE: return new Integer((byte) intOf(v));
		case JccConst.TS_CHAR: return new Integer((char) intOf(v));
		case JccConst.TS_SHORT: return new Integer((short) intOf(v));
		}
		return v;
	}

	static Object[] newArray(int ts, int length) {
		switch (ts) {
		case JccConst.TS_INT:
		case JccConst.TS_BOOL:
		case JccConst.TS_CHAR:
		case JccConst.TS_BYTE:
		case JccConst.TS_SHORT: {
			// Number-like element types start at boxed 0, so an ALOAD before any store yields 0
			// rather than null.
			Integer[] a = new Integer[length];
			for (int i = 0; i < length; i++)
				a[i] = new Integer(0);
			return a;
		}
		case JccConst.TS_FLOAT: {
			Float[] a = new Float[length];
			for (int i = 0; i < length; i++)
				a[i] = new Float(0);
			return a;
		}
		case JccConst.TS_STRING:
			return new String[length];
		}
		return new Object[length];
	}
}
