/*
 * Tests stdlib functions and its System and Vector objects, plus stdlib_r, by running .jcb
 * programs. runWithStdout starts a new App.Main, swaps System.out for a buffer while the program
 * runs, and returns that buffer's text together with the output form's text. This lets a test
 * check what reached the form, what reached stdout, or both. One test reads the registry directly
 * instead of running a program.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static runtime.Jcb.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import org.junit.Test;

import App.Emu;
import App.Main;
import common.JccConst;
import common.JccObject;
import library.lib_iolib.jcc_InputStream;
import runtime.Jcb;

/**
 * stdlib and stdlib_r run from bytecode by App.Main.
 */
public class StdlibTest {

	/** Runs the program in a new App.Main; gives its stdout and its output form. */
	static String[] runWithStdout(Jcb p) throws Exception {
		// Each call gets its own Main, so the output form holds only this program's lines.
		Main main = Emu.start(Emu.home());
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Auto-flush makes each println reach the buffer before the stream is swapped back.
		System.setOut(new PrintStream(out, true));
		try {
			main.runCode(p.bytes());
		} finally {
			// Restored in finally so a failing program does not leave later tests writing into the
			// buffer.
			System.setOut(stdout);
		}
		return new String[] { out.toString(), Emu.output(main) };
	}

	@Test
	public void functions() throws Exception {
		// Function 15 reads this property back by name.
		System.setProperty("jcc.test", "property value");
		Jcb p = new Jcb("stdlib");
		// The first line is "" followed by two calls of function 10 and one of function 11, giving
		// "110". Function 12 turns "Hi" into an array; function 9 of that array plus its length
		// gives "Hi2". Later lines compare a second reading of function 3 with the first after
		// function 2 with 30 (GE gives 1), compare function 4 with 0 and with function 5 ("11"),
		// and compare two calls of function 8 ("1").
		p.fn("main", 0, 2)
			.c("").c("hello").c("he").lib(0, 10, 2).op(ADD).c("hello").c("lo").lib(0, 11, 2).op(ADD)
			.c("hello").c("lo").lib(0, 10, 2).op(ADD).print()
			.c("Hi").lib(0, 12, 1).op2(STORE, 1).op2(LOAD, 1).lib(0, 9, 1).op2(LOAD, 1).op(ALEN).op(ADD).print()
			.c("jcc.test").lib(0, 15, 1).print()
			.c("").c(Calendar.YEAR).lib(0, 13, 1).op(ADD).print()
			.lib(0, 14, 0).print()
			.lib(0, 3, 0).op2(STORE, 0).lib(0, 1, 0).op(POP).c(30).lib(0, 2, 1).op(POP)
			.c("").lib(0, 3, 0).op2(LOAD, 0).op(SUB).c(30).op(GE).op(ADD).print()
			.lib(0, 7, 0).op(POP)
			.c("").lib(0, 4, 0).c(0).op(GT).op(ADD).lib(0, 4, 0).lib(0, 5, 0).op(LE).op(ADD).print()
			.c("").lib(0, 8, 0).lib(0, 8, 0).op(NE).op(ADD).print();
		String[] run = runWithStdout(p);
		String year = "" + Calendar.getInstance().get(Calendar.YEAR);
		// The form shows one line for each print, in order.
		String[] lines = run[1].split("\n");
		assertEquals("110 Hi2 property value " + year, lines[0] + " " + lines[1] + " " + lines[2] + " " + lines[3]);
		assertTrue(lines[4], lines[4].endsWith(year) && lines[4].length() > 20);
		assertEquals("1 11 1", lines[5] + " " + lines[6] + " " + lines[7]);
		// The first prints also reach stdout, not only the form.
		assertTrue(run[0], run[0].startsWith("110\nHi2\nproperty value\n"));
	}

	@Test
	public void smsAndPlatformRequestReachTheHost() throws Exception {
		Jcb p = new Jcb("stdlib");
		p.fn("main", 0, 0)
			.c("").c("tel:5550100").lib(0, 6, 1).op(ADD).print()
			.c("5550123").c("hi there").lib(0, 16, 2).op(POP);
		String[] run = runWithStdout(p);
		// The platform request result, 0, is the whole form output.
		assertEquals("0", run[1]);
		// The text sent by function 16 is checked on stdout.
		assertTrue(run[0], run[0].indexOf("SMS to 5550123: hi there") >= 0);
	}

	@Test
	public void systemAndVectorObjects() throws Exception {
		Jcb p = new Jcb("stdlib");
		// The first line is method 1 of the System object with 255 and 16, giving "ff". Each later
		// print adds one line of the expected text, in order, from calls on the Vector in local 0.
		p.fn("main", 0, 2)
			.c("app").newObj(0, 0, 0, 1).c(255).c(16).invoke(1, 2).print()
			.newObj(0, 1, 0, 0).op2(STORE, 0)
			.op2(LOAD, 0).c("a").invoke(1, 1).op(POP)
			.op2(LOAD, 0).c("b").invoke(1, 1).op(POP)
			.op2(LOAD, 0).c("c").c(0).invoke(9, 2).op(POP)
			.c("").op2(LOAD, 0).invoke(18, 0).op(ADD).op2(LOAD, 0).c("a").invoke(3, 1).op(ADD)
			.op2(LOAD, 0).c("b").invoke(7, 1).op(ADD).op2(LOAD, 0).c("c").c(1).invoke(8, 2).op(ADD)
			.op2(LOAD, 0).c("a").invoke(11, 1).op(ADD).op2(LOAD, 0).c("a").c(0).invoke(12, 2).op(ADD)
			.op2(LOAD, 0).c(0).invoke(5, 1).op(ADD).op2(LOAD, 0).invoke(10, 0).op(ADD).print()
			.op2(LOAD, 0).c("d").c(1).invoke(16, 2).op(POP)
			.c("").op2(LOAD, 0).c("c").invoke(14, 1).op(ADD).print()
			.op2(LOAD, 0).c(0).invoke(15, 1).op(POP)
			.c(2).op(NEWARRAY, JccConst.TS_VOID).op2(STORE, 1)
			.op2(LOAD, 0).op2(LOAD, 1).invoke(4, 1).op(POP).op2(LOAD, 1).c(0).op(ALOAD).print()
			.op2(LOAD, 0).c(50).invoke(6, 1).op(POP).c("").op2(LOAD, 0).invoke(2, 0).c(50).op(GE).op(ADD)
			.op2(LOAD, 0).invoke(19, 0).op(POP).op2(LOAD, 0).invoke(2, 0).op(ADD).print()
			.op2(LOAD, 0).c(3).invoke(17, 1).op(POP)
			.c("").op2(LOAD, 0).invoke(18, 0).op(ADD).op2(LOAD, 0).c(2).invoke(5, 1).op(ADD).print()
			.op2(LOAD, 0).invoke(13, 0).op(POP).c("").op2(LOAD, 0).invoke(10, 0).op(ADD).print();
		// Emu.run gives the output form's lines joined by newlines.
		assertEquals("ff\n312-11-1c0\n1\nb\n11\n3null\n1", Emu.run(p.bytes()));
	}

	@Test
	public void systemIsATypeOfItsOwnWithCalendarConstants() {
		// corelib is initialised first, as RegistryTest's set-up does for required libraries.
		new corelib().init(true);
		stdlib lib = new stdlib();
		lib.init(true);
		JccObject system = lib.getObject("System");
		// System's constant YEAR holds the same number as Calendar.YEAR.
		assertEquals(new Integer(Calendar.YEAR), system.getConstField("YEAR"));
		assertFalse(system.type.equals(new jcc_InputStream().type));
	}

	@Test
	public void stdlibRShowsCyrillicOnTheOutputForm() throws Exception {
		Jcb p = new Jcb("stdlib_r");
		p.fn("main", 0, 0).c("\u00C0\u00FF ok").print();
		String[] run = runWithStdout(p);
		// Characters 0xC0 and 0xFF reach the form as U+0410 and U+044F, while stdout keeps them
		// unchanged.
		assertEquals("\u0410\u044F ok", run[1]);
		assertTrue(run[0].startsWith("\u00C0\u00FF ok"));
	}
}
