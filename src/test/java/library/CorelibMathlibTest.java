/*
 * Builds programs with Jcb that create corelib objects and call mathlib functions, runs each in a
 * fresh App.Main through Emu.run, and compares the printed lines. Each printed line is built on
 * the stack by ADDing values onto "", so any value type ends up in text.
 */
package library;

import static org.junit.Assert.assertEquals;
import static runtime.Jcb.*;

import org.junit.Test;

import App.Emu;
import runtime.Jcb;

/**
 * corelib's objects and mathlib's functions run from bytecode by App.Main.
 */
public class CorelibMathlibTest {

	@Test
	public void corelibObjects() throws Exception {
		// LIBCALL and NEW index libraries by their position in this list, so library 1 here is
		// corelib.
		Jcb p = new Jcb(new String[] { "stdlib", "corelib" }, 0);
		// main takes no arguments and has three local slots, used for the three objects stored
		// below.
		p.fn("main", 0, 3)
			.newObj(1, 0, 0, 0).op(POP)
			.c("").newObj(1, 1, 0, 0).invoke(6, 0).op(ADD).print()
			.c("hello world").newObj(1, 1, 1, 1).op2(STORE, 0)
			.c("").op2(LOAD, 0).c(1).c(3).invoke(2, 2).op(ADD)
			.op2(LOAD, 0).c("o").invoke(4, 1).op(ADD).op2(LOAD, 0).c("o").c(5).invoke(5, 2).op(ADD)
			.op2(LOAD, 0).c("hello world").newObj(1, 1, 1, 1).invoke(8, 1).op(ADD)
			.op2(LOAD, 0).c("x").newObj(1, 1, 1, 1).invoke(8, 1).op(ADD).print()
			.op2(LOAD, 0).c("!").invoke(3, 1).op(POP)
			.c("").op2(LOAD, 0).invoke(7, 0).op(ADD).op2(LOAD, 0).invoke(6, 0).op(ADD).print()
			.c(300).newObj(1, 2, 1, 1).op2(STORE, 1)
			.c("").op2(LOAD, 1).invoke(2, 0).op(ADD).c(" ").op(ADD).op2(LOAD, 1).invoke(5, 0).op(ADD)
			.op2(LOAD, 1).invoke(4, 0).op(ADD).op2(LOAD, 1).invoke(6, 0).op(ADD)
			.op2(LOAD, 1).c(16).invoke(7, 1).op(ADD)
			.op2(LOAD, 1).c(300).newObj(1, 2, 1, 1).invoke(3, 1).op(ADD)
			.newObj(1, 2, 0, 0).invoke(4, 0).op(ADD).print()
			.c("ab").newObj(1, 3, 1, 1).op2(STORE, 2)
			.op2(LOAD, 2).c(1).invoke(2, 1).op(POP).op2(LOAD, 2).c(2).invoke(2, 1).op(POP)
			.op2(LOAD, 2).c(12).invoke(3, 1).op(POP).op2(LOAD, 2).c("x").invoke(4, 1).op(POP)
			.op2(LOAD, 2).c(new Float(1.5f)).invoke(5, 1).op(POP)
			.c("").op2(LOAD, 2).invoke(6, 0).op(ADD).newObj(1, 3, 0, 0).invoke(6, 0).op(ADD).print();
		// "ab" + "true" + "false" + "12" + "x" + "1.5" is 17 long
		assertEquals("0\nel4710\nhello world!12\n44 30030030012c10\n170", Emu.run(p.bytes()));
	}

	@Test
	public void mathlibFunctions() throws Exception {
		Jcb p = new Jcb(new String[] { "stdlib", "mathlib" }, 0);
		// main needs no locals, because every value is consumed by the concatenation that feeds
		// print.
		p.fn("main", 0, 0)
			.c("").c(-5).lib(1, 0, 1).op(ADD).c(" ").op(ADD).c(new Float(-2.5f)).lib(1, 1, 1).op(ADD)
			.c(" ").op(ADD).c(3).c(7).lib(1, 2, 2).op(ADD).c(new Float(1.5f)).c(new Float(0.5f)).lib(1, 3, 2).op(ADD)
			.c(" ").op(ADD).c(3).c(7).lib(1, 4, 2).op(ADD).c(new Float(1.5f)).c(new Float(0.5f)).lib(1, 5, 2).op(ADD)
			.print()
			.c("").c(new Float(1.5707964f)).lib(1, 6, 1).op(ADD).c(" ").op(ADD)
			.c(new Float(0f)).lib(1, 7, 1).op(ADD).c(" ").op(ADD)
			.c(new Float(16f)).lib(1, 8, 1).op(ADD).c(" ").op(ADD)
			.c(new Float(180f)).lib(1, 9, 1).op(ADD).c(" ").op(ADD)
			.c(new Float(3.1415927f)).lib(1, 10, 1).op(ADD).print();
		// Float results print via Float.toString, so a whole float shows as 1.0 rather than 1.
		assertEquals("5 2.5 71.5 30.5\n1.0 1.0 4.0 3.1415927 180.0", Emu.run(p.bytes()));
	}
}
