/*
 * Builds graphlib programs with helpers that load a receiver, push arguments and append results to
 * a string local, then runs them in App.Main. A script function count, added second and so
 * numbered 1, counts matching pixels in an int array range. This lets the bytecode itself reduce
 * drawings to numbers that are printed and compared.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static runtime.Jcb.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

import App.Emu;
import App.Main;
import common.JccConst;
import common.JccObject;
import runtime.Jcb;

/**
 * graphlib run from bytecode by App.Main; what is drawn is read back with Image.getRGB.
 */
public class GraphlibTest {
	/**
	 * The list order fixes the library numbers used in lib and newObj: 0 is stdlib, 1 graphlib and
	 * 2 iolib.
	 */
	static final String[] LIBS = { "stdlib", "graphlib", "iolib" };
	/**
	 * Colours are 0xRRGGBB, while pixels read back carry full alpha, as in 0xFF00FF00 for GREEN.
	 */
	static final int GREEN = 0x00FF00, RED = 0xFF0000;

	/** A local variable as an argument. */
	static class Local {
		int n;
		Local(int n) { this.n = n; }
	}

	/** Calls method iFunc on the object in local obj, leaving its result on the stack. */
	static Jcb.Fn call(Jcb.Fn f, int obj, int iFunc, Object... args) {
		// The receiver is loaded before the arguments because INVOKE expects it below them. A
		// Local argument loads that slot, and anything else becomes a constant.
		f.op2(LOAD, obj);
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof Local)
				f.op2(LOAD, ((Local) args[i]).n);
			else
				f.c(args[i]);
		}
		return f.invoke(iFunc, args.length);
	}

	/** Pushes the string in local acc, to which add appends the next value. */
	static Jcb.Fn acc(Jcb.Fn f, int acc) {
		return f.op2(LOAD, acc);
	}

	/** Appends the value on the stack and a space to the string in local acc. */
	static Jcb.Fn add(Jcb.Fn f, int acc) {
		// Relies on ADD's string concatenation: the acc string plus the value plus " " is stored
		// back, so the stack is left as it was before acc.
		return f.op(ADD).c(" ").op(ADD).op2(STORE, acc);
	}

	/** Stores a new array of the values in local n. */
	static Jcb.Fn array(Jcb.Fn f, int ts, int n, int[] values) {
		// NEWARRAY takes the length from the stack, and each element is then stored by index.
		f.c(values.length).op(NEWARRAY, ts).op2(STORE, n);
		for (int i = 0; i < values.length; i++)
			f.op2(LOAD, n).c(i).c(values[i]).op(ASTORE);
		return f;
	}

	/** count(a, from, to, color): how many of a[from..to) are color; function 1 of the program. */
	static void count(Jcb p) {
		// The four arguments sit in locals 0 to 3 and the counter in 4. While from < to, the
		// counter gains 1 when a[from] equals color, and from then steps by 1. For example, a =
		// {G, R, G} with 0, 3, G returns 2.
		Jcb.Fn f = p.fn("count", 4, 5);
		f.c(0).op2(STORE, 4);
		int top = f.here();
		f.op2(LOAD, 1).op2(LOAD, 2).op(LT);
		// The jump's target is filled in by patch once the loop's end position is known.
		int end = f.jump(JZ);
		f.op2(LOAD, 0).op2(LOAD, 1).op(ALOAD).op2(LOAD, 3).op(EQ);
		int skip = f.jump(JZ);
		f.op2(LOAD, 4).c(1).op(ADD).op2(STORE, 4);
		f.patch(skip, f.here());
		// from is a parameter slot reused as the loop index.
		f.op2(LOAD, 1).c(1).op(ADD).op2(STORE, 1).op2(JMP, top);
		f.patch(end, f.here());
		f.op2(LOAD, 4).op(RET);
	}

	@Test
	public void graphicsDrawingCallsReadBack() throws Exception {
		// 17 bands of 20x10 pixels, one drawing call each, in an image's Graphics in local 1;
		// text is anchored at the bottom so that it does not reach into the next band
		Jcb p = new Jcb(LIBS, 0);
		Jcb.Fn f = p.fn("main", 0, 6);
		count(p);
		// Local 5 accumulates counts, locals 0 and 1 hold the 20x170 image and its Graphics, and
		// locals 3 and 2 hold a 4x4 image and its Graphics.
		f.c("").op2(STORE, 5);
		f.c(20).c(170).newObj(1, 0, 0, 2).op2(STORE, 0);
		call(f, 0, 6).op2(STORE, 1);
		f.c(4).c(4).newObj(1, 0, 0, 2).op2(STORE, 3);
		call(f, 3, 6).op2(STORE, 2);
		call(f, 2, 21, GREEN).op(POP);
		call(f, 2, 13, 0, 0, 4, 4).op(POP);
		call(f, 1, 21, GREEN).op(POP);
		// MicroEmulator's drawRGB sets the pixels, ignoring the translation, and its images keep
		// no alpha: band 12 first, band 13 stays empty
		array(f, JccConst.TS_INT, 4, new int[] { 0xFF00FF00, 0xFF00FF00, 0xFF00FF00, 0xFF00FF00 });
		call(f, 1, 9, new Local(4), 1, 1, 0, 120, 1, 3, 0).op(POP);
		// Each row is a method number and its arguments for one band, and null rows draw nothing.
		// 17 rows of 10 pixels fill the 170-pixel height.
		Object[][] bands = {
			{ 13, 0, 0, 10, 10 }, { 8, 0, 0, 9, 9 }, { 7, 0, 0, 9, 9 }, { 14, 0, 0, 10, 10, 4, 4 },
			{ 10, 0, 0, 9, 9, 4, 4 }, { 12, 0, 0, 10, 10, 0, 360 }, { 3, 0, 0, 9, 9, 0, 360 },
			{ 15, 0, 0, 9, 0, 0, 9 }, { 11, "W", 0, 10, 36 }, { 4, 87, 0, 10, 36 },
			{ 5, new Local(4), 1, 1, 0, 10, 36 }, { 6, new Local(3), 0, 0, 20 }, null, null,
			{ 2, 0, -140, 10, 10, 0, 0, 20 }, { 28, "/icons.png", 0, 0, 10, 10 }, { 1, 0, 0, 5, 5 } };
		for (int i = 0; i < bands.length; i++) {
			if (i > 0)
				call(f, 1, 25, 0, 10).op(POP);
			if (i == 10)
				array(f, JccConst.TS_CHAR, 4, new int[] { 'A', 'W' });
			if (i == 16)
				call(f, 1, 21, RED).op(POP);
			if (bands[i] == null)
				continue;
			Object[] args = new Object[bands[i].length - 1];
			System.arraycopy(bands[i], 1, args, 0, args.length);
			call(f, 1, ((Integer) bands[i][0]).intValue(), args).op(POP);
			if (i == 15)
				call(f, 1, 29).op(POP);
			if (i == 16)
				call(f, 1, 13, 0, 0, 10, 10).op(POP);
		}
		call(f, 0, 5, 20, 0, 0, 20, 170).op2(STORE, 4);
		for (int i = 0; i < bands.length; i++) {
			// Band i covers pixels 200 i to 200 i + 200 of the 20-wide image. Bands before 16 are
			// counted in green and band 16 in red.
			acc(f, 5).op2(LOAD, 4).c(200 * i).c(200 * i + 200).c(i < 16 ? 0xFF00FF00 : 0xFFFF0000).op2(CALL, 1);
			add(f, 5);
		}
		f.op2(LOAD, 5).print().c("").op2(STORE, 5);
		for (int iFunc = 26; iFunc <= 27; iFunc++)
			add(call(acc(f, 5), 1, iFunc), 5);
		for (int iFunc = 16; iFunc <= 20; iFunc++)
			add(call(acc(f, 5), 1, iFunc), 5);
		f.op2(LOAD, 5).print();
		call(f, 1, 22, Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).op(POP);
		call(f, 1, 24).op2(STORE, 2);
		call(f, 1, 22, Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE).op(POP);
		f.c("");
		// GT compares the value after the second font is set with the one saved in local 2 after
		// the first.
		call(f, 1, 24).op2(LOAD, 2).op(GT).op(ADD);
		call(f, 1, 23, "WW");
		call(f, 1, 23, "W").op(GT).op(ADD).print();
		String[] out = Emu.run(p.bytes()).split("\n");
		String[] counts = out[0].split(" ");
		assertEquals("100 36 10", counts[0] + " " + counts[1] + " " + counts[2]);
		// Bands 3 to 10 are only required to be partly green, with between 1 and 99 of their 200
		// pixels.
		for (int i = 3; i < 11; i++)
			assertTrue(i + ": " + out[0], Integer.parseInt(counts[i]) > 0 && Integer.parseInt(counts[i]) < 100);
		// Band 13 stays at 0 because its row draws nothing, and band 16 is counted in red after
		// the colour changes before it.
		assertEquals("16 3 0 100 200 25", counts[11] + " " + counts[12] + " " + counts[13] + " "
			+ counts[14] + " " + counts[15] + " " + counts[16]);
		assertEquals("0 160 0 0 5 5 " + RED + " ", out[1]);
		// Two GT results of 1, appended to "", print as 11.
		assertEquals("11", out[2]);
	}

	@Test
	public void imagesAndSprites() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/main/resources/icons.png"));
		// Bytes widen with their sign, so a byte 0xFF becomes -1, and are stored boxed in the byte
		// array.
		int[] bytes = new int[png.length];
		for (int i = 0; i < png.length; i++)
			bytes[i] = png[i];
		Jcb p = new Jcb(LIBS, 0);
		Jcb.Fn f = p.fn("main", 0, 8);
		count(p);
		f.c("").op2(STORE, 7);
		f.c("/icons.png").lib(1, 0, 1).op2(STORE, 0);
		add(call(acc(f, 7), 0, 3), 7);
		add(call(acc(f, 7), 0, 4), 7);
		array(f, JccConst.TS_BYTE, 1, bytes);
		// The byte array goes to an iolib constructor, and that object goes to a graphlib image
		// constructor. Both results are then read with the same two calls as the resource image.
		f.op2(LOAD, 1).newObj(2, 0, 9, 1).newObj(1, 0, 2, 1).op2(STORE, 0);
		add(call(acc(f, 7), 0, 3), 7);
		add(call(acc(f, 7), 0, 4), 7);
		// im: 8x4, frame 0 green, frame 1 white; its copy's pixels 0 and 4
		f.c(8).c(4).newObj(1, 0, 0, 2).op2(STORE, 0);
		call(f, 0, 6).op2(STORE, 1);
		call(f, 1, 21, GREEN).op(POP);
		call(f, 1, 13, 0, 0, 4, 4).op(POP);
		f.op2(LOAD, 0).newObj(1, 0, 1, 1).op2(STORE, 2);
		call(f, 2, 5, 8, 0, 0, 8, 4).op2(STORE, 3);
		add(acc(f, 7).op2(LOAD, 3).c(0).op(ALOAD), 7);
		add(acc(f, 7).op2(LOAD, 3).c(4).op(ALOAD), 7);
		call(f, 2, 5, 10, 0, 0, 8, 4).op2(STORE, 3);
		add(acc(f, 7).op2(LOAD, 3).c(10).op(ALOAD), 7);
		f.op2(LOAD, 7).print().c("").op2(STORE, 7);
		// sprite s in local 2, two frames
		f.op2(LOAD, 0).c(4).c(4).newObj(1, 3, 1, 3).op2(STORE, 2);
		add(call(acc(f, 7), 2, 9), 7);
		add(call(acc(f, 7), 2, 8), 7);
		call(f, 2, 12).op(POP);
		add(call(acc(f, 7), 2, 7), 7);
		call(f, 2, 14).op(POP);
		add(call(acc(f, 7), 2, 7), 7);
		call(f, 2, 15, 1).op(POP);
		add(call(acc(f, 7), 2, 7), 7);
		array(f, JccConst.TS_INT, 3, new int[] { 1, 0, 1 });
		call(f, 2, 16, new Local(3)).op(POP);
		add(call(acc(f, 7), 2, 8), 7);
		call(f, 2, 6, 1, 1).op(POP);
		call(f, 2, 18, 10, 10).op(POP);
		add(call(acc(f, 7), 2, 10), 7);
		add(call(acc(f, 7), 2, 11), 7);
		f.op2(LOAD, 7).print().c("").op2(STORE, 7);
		// paint frame 0 (sequence index 1) at 9,9 on a 20x20 image, then turned by TRANS_ROT90 about
		// its reference pixel, which reaches 8,9
		call(f, 2, 15, 1).op(POP);
		f.c(20).c(20).newObj(1, 0, 0, 2).op2(STORE, 4);
		call(f, 4, 6).op2(STORE, 5);
		call(f, 2, 13, new Local(5)).op(POP);
		call(f, 4, 5, 20, 0, 0, 20, 20).op2(STORE, 3);
		// Counts green over all 400 pixels of the 20x20 image.
		add(acc(f, 7).op2(LOAD, 3).c(0).c(400).c(0xFF00FF00).op2(CALL, 1), 7);
		add(acc(f, 7).op2(LOAD, 3).c(9 * 20 + 8).op(ALOAD), 7);
		call(f, 2, 19, 5).op(POP);
		call(f, 2, 13, new Local(5)).op(POP);
		call(f, 4, 5, 20, 0, 0, 20, 20).op2(STORE, 3);
		add(acc(f, 7).op2(LOAD, 3).c(9 * 20 + 8).op(ALOAD), 7);
		// collisions: a copy, the whole image at 0,0, the image at 9,8 and far away
		f.op2(LOAD, 2).newObj(1, 3, 2, 1).op2(STORE, 6);
		add(call(acc(f, 7), 2, 4, new Local(6), 0), 7);
		f.op2(LOAD, 0).newObj(1, 3, 0, 1).op2(STORE, 6);
		add(call(acc(f, 7), 2, 4, new Local(6), 0), 7);
		add(call(acc(f, 7), 2, 3, new Local(0), 9, 8, 0), 7);
		call(f, 2, 5, 0, 0, 1, 1).op(POP);
		add(call(acc(f, 7), 2, 3, new Local(0), 12, 11, 0), 7);
		call(f, 2, 17, new Local(0), 8, 4).op(POP);
		add(call(acc(f, 7), 2, 9), 7);
		f.op2(LOAD, 7).print();
		// -16711936 is 0xFF00FF00 as a signed int, and -1 is opaque white, 0xFFFFFFFF.
		assertEquals("48 16 48 16 -16711936 -1 -16711936 \n2 2 1 0 1 3 10 10 \n16 -1 -16711936 1 0 1 0 1 ",
			Emu.run(p.bytes()));
	}

	@Test
	public void canvasShowsDrawsAndReadsKeys() throws Exception {
		Jcb p = new Jcb(LIBS, 0);
		Jcb.Fn f = p.fn("main", 0, 3);
		f.c("").op2(STORE, 2);
		f.newObj(1, 2, 0, 0).op2(STORE, 0);
		call(f, 0, 3).op(POP);
		call(f, 0, 6, 1).op(POP);
		call(f, 0, 1).op2(STORE, 1);
		call(f, 1, 21, RED).op(POP);
		call(f, 1, 13, 0, 0, 500, 500).op(POP);
		call(f, 0, 2).op(POP);
		add(call(acc(f, 2), 0, 4), 2);
		add(call(acc(f, 2), 0, 5), 2);
		int wait = f.here();
		f.c(20).lib(0, 2, 1).op(POP);
		// Jumps back to repeat the stdlib call while method 9 still returns 0.
		call(f, 0, 9).c(0).op(EQ).op2(JNZ, wait);
		add(call(acc(f, 2), 0, 8), 2);
		add(call(acc(f, 2), 0, 9), 2);
		add(call(acc(f, 2), 0, 7), 2);
		f.op2(LOAD, 2).print();
		final Main main = Emu.start(Emu.home());
		final byte[] program = p.bytes();
		// A one-element array lets the anonymous thread hand its exception back.
		final Exception[] error = new Exception[1];
		Thread run = new Thread() {
			public void run() {
				try {
					main.runCode(program);
				} catch (Exception e) {
					error[0] = e;
				}
			}
		};
		// The program loops until a key is seen, so it runs on its own thread while this one waits
		// for the GameCanvas and presses key -5. join waits at most five seconds.
		run.start();
		Emu.await(main, GameCanvas.class);
		Emu.key(-5);
		run.join(5000);
		if (error[0] != null)
			throw error[0];
		assertEquals("176 220 -5 -5 " + GameCanvas.FIRE_PRESSED + " ", Emu.output(main));
	}

	@Test
	public void constantsAreLcduisAndDrawM3GNeedsItsResource() throws Exception {
		new iolib().init(true);
		graphlib lib = new graphlib();
		lib.init(true);
		JccObject graphics = lib.getObject("Graphics");
		// Graphics must expose the lcdui Font size values as its constants.
		assertEquals(new Integer(Font.SIZE_MEDIUM), graphics.getConstField("SIZE_MEDIUM"));
		assertEquals(new Integer(Font.SIZE_LARGE), graphics.getConstField("SIZE_LARGE"));
		Jcb p = new Jcb(LIBS, 0);
		Jcb.Fn f = p.fn("main", 0, 2);
		f.c(4).c(4).newObj(1, 0, 0, 2).op2(STORE, 0);
		call(f, 0, 6).op2(STORE, 1);
		call(f, 1, 28, "/no.m3g", 0, 0, 4, 4);
		// The run must end with an exception whose text names IOException.
		try {
			Emu.run(p.bytes());
			throw new AssertionError("drawM3G of a missing resource went through");
		} catch (RuntimeException e) {
			assertTrue(e.toString(), e.toString().indexOf("IOException") >= 0);
		}
	}
}
