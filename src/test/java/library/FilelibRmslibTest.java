/*
 * Runs filelib and rmslib bytecode in App.Main and checks either the printed output or the
 * exception that ends the run. The file program works under /root1 of the shared Emu.home, whose
 * contents persist across tests in the same JVM.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static runtime.Jcb.*;

import java.io.File;

import org.junit.Test;

import App.Emu;
import App.Main;
import common.JccConst;
import runtime.Jcb;

/**
 * filelib, on JSR-75 through library.fs, and rmslib run from bytecode by App.Main.
 */
public class FilelibRmslibTest {

	@Test
	public void filelibFunctionsAndStreams() throws Exception {
		// The program writes into /root1/d and later lists it, so the folder is made beforehand on
		// the host side.
		new File(Emu.root1(Emu.home()), "d").mkdirs();
		Jcb p = new Jcb(new String[] { "stdlib", "filelib", "iolib" }, 0);
		// Local 0 holds the current file handle, local 1 a byte array and later a listed array,
		// and local 2 a second handle.
		p.fn("main", 0, 3)
			.c("/root1/t.txt").c("w").lib(1, 0, 2).op2(STORE, 0)
			.op2(LOAD, 0).c("line1\r\nline2\n").lib(1, 6, 2).op(POP)
			.c(3).op(NEWARRAY, JccConst.TS_BYTE).op2(STORE, 1)
			.op2(LOAD, 1).c(0).c(65).op(ASTORE).op2(LOAD, 1).c(1).c(66).op(ASTORE)
			.op2(LOAD, 1).c(2).c(67).op(ASTORE)
			.op2(LOAD, 0).op2(LOAD, 1).c(0).c(3).lib(1, 3, 4).op(POP)
			.op2(LOAD, 0).lib(1, 1, 1).op(POP)
			.c("").c("/root1/t.txt").lib(1, 5, 1).op(ADD).print()
			.c("/root1/t.txt").c("r").lib(1, 0, 2).op2(STORE, 0)
			.op2(LOAD, 0).c(-1).lib(1, 7, 2).print()
			.op2(LOAD, 0).c(-1).lib(1, 7, 2).print()
			.op2(LOAD, 0).c(2).lib(1, 7, 2).print()
			.c(4).op(NEWARRAY, JccConst.TS_BYTE).op2(STORE, 1)
			.c("").op2(LOAD, 0).op2(LOAD, 1).c(0).c(4).lib(1, 2, 4).op(ADD)
			.op2(LOAD, 1).c(0).op(ALOAD).op(ADD).print()
			.c("[").op2(LOAD, 0).c(-1).lib(1, 7, 2).op(ADD).c("]").op(ADD).print()
			.c("").op2(LOAD, 0).lib(1, 1, 1).op(ADD).print()
			.c("").c("/root1/t.txt").c("a").lib(1, 0, 2).op(ADD).c(" ").op(ADD)
			.c("/root1/none/x.txt").c("r").lib(1, 0, 2).op(ADD).print()
			.c("/root1/d/s.bin").lib(1, 9, 1).op2(STORE, 2)
			.op2(LOAD, 2).c(258).invoke(4, 1).op(POP).op2(LOAD, 2).c("hi").invoke(5, 1).op(POP)
			.op2(LOAD, 2).invoke(8, 0).op(POP)
			.c("/root1/d/s.bin").lib(1, 8, 1).op2(STORE, 2)
			.c("").op2(LOAD, 2).invoke(4, 0).op(ADD).op2(LOAD, 2).invoke(5, 0).op(ADD).print()
			.op2(LOAD, 2).invoke(7, 0).op(POP)
			.c("/root1/d/").lib(1, 4, 1).op2(STORE, 1)
			.c("").op2(LOAD, 1).op(ALEN).op(ADD).op2(LOAD, 1).c(0).op(ALOAD).op(ADD).print()
			.c("/root1/t.txt").c("r").lib(1, 0, 2).op2(STORE, 0)
			.op2(LOAD, 0).c(-1).lib(1, 7, 2).op(POP).op2(LOAD, 0).c(-1).lib(1, 7, 2).op(POP)
			.op2(LOAD, 0).c(-1).lib(1, 7, 2).print();
		// 16 is the 13 bytes of "line1\r\nline2\n" plus the three bytes written after them.
		assertEquals("16\nline1\nline2\nAB\n167\n[]\n0\n-2 -3\n258hi\n1s.bin\nABC", Emu.run(p.bytes()));
	}

	/**
	 * Returns the text of the exception that ends the run. fail throws AssertionError, which is
	 * not a RuntimeException, so a run that ends normally fails the test instead of reaching the
	 * return.
	 */
	static String rmsRun(Main main, Jcb p) throws Exception {
		try {
			main.runCode(p.bytes());
			fail("the run should end with an exception");
		} catch (RuntimeException e) {
			return e.toString();
		}
		return null;
	}

	@Test
	public void rmslibWritesReadsAndDeletesARecord() throws Exception {
		Jcb p = new Jcb(new String[] { "stdlib", "rmslib" }, 0);
		// Byte 1 of the array keeps its initial 0, while bytes 0 and 2 are set to 7 and -1.
		p.fn("main", 0, 2)
			.c(3).op(NEWARRAY, JccConst.TS_BYTE).op2(STORE, 1)
			.op2(LOAD, 1).c(0).c(7).op(ASTORE).op2(LOAD, 1).c(2).c(-1).op(ASTORE)
			.c("store").op2(LOAD, 1).lib(1, 0, 2).op2(STORE, 0)
			.c("store").op2(LOAD, 0).lib(1, 1, 2).op2(STORE, 1)
			.c("").op2(LOAD, 0).op(ADD).c(" ").op(ADD).op2(LOAD, 1).op(ALEN).op(ADD)
			.op2(LOAD, 1).c(0).op(ALOAD).op(ADD).op2(LOAD, 1).c(2).op(ALOAD).op(ADD).print()
			.c("store").op2(LOAD, 0).lib(1, 2, 2).op(POP)
			.c("store").op2(LOAD, 0).lib(1, 1, 2).op(POP);
		Main main = Emu.start(Emu.home());
		String error = rmsRun(main, p);
		// The output form keeps what was printed before the exception.
		assertEquals("1 37-1", Emu.output(main));
		// The exception's class name is part of the message that rmsRun returns.
		assertTrue(error, error.indexOf("InvalidRecordIDException") >= 0);
	}

	@Test
	public void rmsReadOfAMissingStoreEndsTheRun() throws Exception {
		Jcb p = new Jcb(new String[] { "stdlib", "rmslib" }, 0);
		p.fn("main", 0, 0).c("nostore").c(1).lib(1, 1, 2).print();
		String error = rmsRun(Emu.start(Emu.home()), p);
		assertTrue(error, error.indexOf("RecordStoreNotFoundException") >= 0);
	}
}
