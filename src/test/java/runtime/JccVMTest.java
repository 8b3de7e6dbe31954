/*
 * Tests the VM's instructions by building small programs with Jcb and comparing their printed text
 * from Emu.run. The programs cover arithmetic, comparisons, jumps, calls, recursion, globals,
 * arrays, library objects and casts. Loops and branches get forward targets from jump and patch.
 * The last tests check which exception ends a run that divides by zero or gets malformed input.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static runtime.Jcb.*;

import org.junit.Test;

import App.Emu;
import common.JccConst;

/**
 * Programs run by App.Main in MicroEmulator, through runtime.JccVM.
 */
public class JccVMTest {
	/**
	 * Function 0 of stdlib, library 0 in every program here.
	 */
	static final int PRINT = 0;

	@Test
	public void intAndFloatArithmeticConcatenatesToString() throws Exception {
		Jcb p = new Jcb("stdlib");
		// Integer part: 7 * 6 = 42, minus 2 = 40, divided by 3 = 13 (truncated), mod 5 = 3,
		// negated = -3. Float part: 1.5 * 3 = 4.5, / 2 = 2.25, - 0.25 = 2.0, printed as "2.0".
		p.fn("main", 0, 0)
			.c("i=").c(7).c(6).op(MUL).c(2).op(SUB).c(3).op(DIV).c(5).op(MOD).op(NEG).op(ADD)
			.c(" f=").op(ADD)
			.c(new Float(1.5f)).c(new Float(3f)).op(MUL).c(new Float(2f)).op(DIV)
			.c(new Float(0.25f)).op(SUB).op(ADD)
			.lib(0, PRINT, 1).op(POP);
		assertEquals("i=-3 f=2.0", Emu.run(p.bytes()));
	}

	@Test
	public void loopWithComparisonAndJumps() throws Exception {
		// i = 0; s = 0; while (i < 10) { i = i + 1; s = s + i; } print("" + s);
		Jcb p = new Jcb("stdlib");
		Jcb.Fn f = p.fn("main", 0, 2);
		f.c(0).op2(STORE, 0).c(0).op2(STORE, 1);
		// The loop test runs from here, so the back jump targets this offset.
		int top = f.here();
		f.op2(LOAD, 0).c(10).op(LT);
		// The JZ target is not known yet; it is patched once the loop body has been written.
		int exit = f.jump(JZ);
		f.op2(LOAD, 0).c(1).op(ADD).op2(STORE, 0);
		f.op2(LOAD, 1).op2(LOAD, 0).op(ADD).op2(STORE, 1);
		// Jumps back to the test; the loop body runs with i from 1 to 10.
		f.op2(JMP, top);
		// JZ exits to the first instruction after the loop, so s = 1 + 2 + ... + 10 = 55.
		f.patch(exit, f.here());
		f.c("").op2(LOAD, 1).op(ADD).lib(0, PRINT, 1).op(POP).op(RETV);
		assertEquals("55", Emu.run(p.bytes()));
	}

	@Test
	public void recursiveFunctionWithArgumentsAndResult() throws Exception {
		// fact(n) { if (n <= 1) return 1; return n * fact(n - 1); }  main: print("" + fact(10))
		Jcb p = new Jcb("stdlib");
		// CALL 1 calls the second function made with fn, fact.
		p.fn("main", 0, 0).c("").c(10).op2(CALL, 1).op(ADD).lib(0, PRINT, 1).op(POP);
		Jcb.Fn fact = p.fn("fact", 1, 1);
		fact.op2(LOAD, 0).c(1).op(LE);
		// When n <= 1 is false, JZ skips to the recursive case.
		int recurse = fact.jump(JZ);
		fact.c(1).op(RET);
		fact.patch(recurse, fact.here());
		// n is loaded twice: once for the multiply, once to compute n - 1. fact(10) = 3628800.
		fact.op2(LOAD, 0).op2(LOAD, 0).c(1).op(SUB).op2(CALL, 1).op(MUL).op(RET);
		assertEquals("3628800", Emu.run(p.bytes()));
	}

	@Test
	public void globalsAreSharedBetweenFunctionsAndStartNull() throws Exception {
		// set(v) { g0 = v; }  main: set(5); print(g0 + 1 + " " + g1)
		Jcb p = new Jcb(new String[] { "stdlib" }, 2);
		// g0 + 1 is added as a number before " " turns the sum into a string, giving 6; g1 is
		// never set and prints "null".
		p.fn("main", 0, 0).c(5).op2(CALL, 1).op(POP)
			.op2(GLOAD, 0).c(1).op(ADD).c(" ").op(ADD).op2(GLOAD, 1).op(ADD)
			.lib(0, PRINT, 1).op(POP);
		p.fn("set", 1, 1).op2(LOAD, 0).op2(GSTORE, 0);
		assertEquals("6 null", Emu.run(p.bytes()));
	}

	@Test
	public void arraysAreStoredLoadedMeasuredAndPassedToLibraries() throws Exception {
		// byte[] a = new byte[2]; a[0] = 72; a[1] = 105; print(byteToStr(a) + a.length + a[1])
		Jcb p = new Jcb("stdlib");
		// Function 9 of stdlib turns bytes 72 and 105 into "Hi", then the length 2 and a[1] = 105
		// are appended.
		p.fn("main", 0, 1)
			.c(2).op(NEWARRAY, JccConst.TS_BYTE).op2(STORE, 0)
			.op2(LOAD, 0).c(0).c(72).op(ASTORE)
			.op2(LOAD, 0).c(1).c(105).op(ASTORE)
			.op2(LOAD, 0).lib(0, 9, 1)
			.op2(LOAD, 0).op(ALEN).op(ADD)
			.op2(LOAD, 0).c(1).op(ALOAD).op(ADD)
			.lib(0, PRINT, 1).op(POP);
		assertEquals("Hi2105", Emu.run(p.bytes()));
	}

	@Test
	public void libraryObjectIsCreatedAndItsMethodsCalled() throws Exception {
		// String s = new String("abc"); s.concat("de"); print("" + s.length() + s.stringValue())
		Jcb p = new Jcb(new String[] { "stdlib", "corelib" }, 0);
		// corelib object 1 with constructor 1 wraps "abc"; after method 3 with "de", methods 6 and
		// 7 give 5 and "abcde".
		p.fn("main", 0, 1)
			.c("abc").newObj(1, 1, 1, 1).op2(STORE, 0)
			.op2(LOAD, 0).c("de").invoke(3, 1).op(POP)
			.c("").op2(LOAD, 0).invoke(6, 0).op(ADD).op2(LOAD, 0).invoke(7, 0).op(ADD)
			.lib(0, PRINT, 1).op(POP);
		assertEquals("5abcde", Emu.run(p.bytes()));
	}

	@Test(expected = ArithmeticException.class)
	public void divisionByZeroEndsTheRun() throws Exception {
		Jcb p = new Jcb("stdlib");
		// 1 / 0 is integer division, and the exception reaches the test through Emu.run.
		p.fn("main", 0, 0).c(1).c(0).op(DIV).lib(0, PRINT, 1);
		Emu.run(p.bytes());
	}

	@Test
	public void equalityComparesNumbersByValueStringsByTextObjectsByIdentity() throws Exception {
		Jcb p = new Jcb(new String[] { "stdlib", "corelib" }, 0);
		// In the expected "11010": 3 equals 3.0; "ab" equals "a" + "b" by text; two objects made
		// from "x" are not equal; "ab" != "ba" is 1; and 2 > 2.5 is 0.
		p.fn("main", 0, 0)
			.c("").c(3).c(new Float(3f)).op(EQ).op(ADD)
			.c("ab").c("a").c("b").op(ADD).op(EQ).op(ADD)
			.c("x").newObj(1, 1, 1, 1).c("x").newObj(1, 1, 1, 1).op(EQ).op(ADD)
			.c("ab").c("ba").op(NE).op(ADD)
			.c(2).c(new Float(2.5f)).op(GT).op(ADD)
			.lib(0, PRINT, 1).op(POP);
		assertEquals("11010", Emu.run(p.bytes()));
	}

	@Test
	public void castsNarrowAsJavaDoes() throws Exception {
		Jcb p = new Jcb("stdlib");
		// 300 as a byte is 44; -1 as a char is 65535; 65541 as a short is 5 (65541 - 65536); -2.75
		// as an int is -2 (toward zero); 3 as a float is 3.0.
		p.fn("main", 0, 0)
			.c("").c(300).op(CAST, JccConst.TS_BYTE).op(ADD).c(" ").op(ADD)
			.c(-1).op(CAST, JccConst.TS_CHAR).op(ADD).c(" ").op(ADD)
			.c(65541).op(CAST, JccConst.TS_SHORT).op(ADD).c(" ").op(ADD)
			.c(new Float(-2.75f)).op(CAST, JccConst.TS_INT).op(ADD).c(" ").op(ADD)
			.c(3).op(CAST, JccConst.TS_FLOAT).op(ADD)
			.lib(0, PRINT, 1).op(POP);
		assertEquals("44 65535 5 -2 3.0", Emu.run(p.bytes()));
	}

	@Test
	public void badProgramsEndTheRunWithAnException() throws Exception {
		Jcb unknownLibrary = new Jcb("nolib");
		unknownLibrary.fn("main", 0, 0);
		Jcb noMain = new Jcb("stdlib");
		noMain.fn("start", 0, 0);
		Jcb badOpcode = new Jcb("stdlib");
		badOpcode.fn("main", 0, 0).op(0xFF);
		// Expected in order: text that is not bytecode runs out of input, a library name that
		// cannot be loaded, a program without main, and opcode 0xFF.
		byte[][] programs = { "not bytecode".getBytes(), unknownLibrary.bytes(), noMain.bytes(),
			badOpcode.bytes() };
		String[] errors = { "EOFException", "ClassNotFoundException", "no function main",
			"bad opcode 255" };
		for (int i = 0; i < programs.length; i++) {
			try {
				Emu.run(programs[i]);
				fail(errors[i]);
			} catch (RuntimeException e) {
				// The match is on toString so that both the exception class name and its message
				// can match.
				assertTrue(e.toString(), e.toString().indexOf(errors[i]) >= 0);
			}
		}
	}
}
