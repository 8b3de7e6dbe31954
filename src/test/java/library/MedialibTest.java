/*
 * Tests medialib through .jcb programs that Emu runs. wav builds silent PCM data in the WAV
 * layout. Two tests copy that data into a program array or a file under the emulator's root1
 * folder, and then step a player through a list of calls, recording its state after each one. The
 * video test runs two programs on fresh App.Main instances: one plays a 4-byte file and counts the
 * items on the output form, and the other names a file that does not exist.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static runtime.Jcb.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import App.Emu;
import App.Main;
import common.JccConst;
import runtime.Jcb;

/**
 * medialib run from bytecode by App.Main: players of a WAV that the test makes, a tone, a video.
 */
public class MedialibTest {

	/** A WAV file of 16-bit mono samples at 8000 Hz, silent. */
	static byte[] wav(int samples) throws Exception {
		// DataOutputStream writes big-endian, so each WAV field goes through reverseBytes to come
		// out little-endian. For example, wav(8000) is 44 + 16000 bytes, one second of sound.
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bo);
		out.writeBytes("RIFF");
		// The RIFF size counts everything after this field: 4 for "WAVE", 24 for the fmt chunk, 8
		// for the data header and then the samples, which is 36 + 2 * samples.
		out.writeInt(Integer.reverseBytes(36 + 2 * samples));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		// Format 1 (PCM), then channel count 1.
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(8000));
		// Byte rate is 8000 samples a second times 2 bytes = 16000; block align is 2 bytes for one
		// 16-bit channel.
		out.writeInt(Integer.reverseBytes(16000));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(2 * samples));
		// All-zero samples are silence.
		out.write(new byte[2 * samples]);
		return bo.toByteArray();
	}

	@Test
	public void playerOfAStreamGoesThroughItsStatesAndATonePlays() throws Exception {
		byte[] wav = wav(8000);
		Jcb p = new Jcb(new String[] { "stdlib", "medialib", "iolib" }, 0);
		Jcb.Fn f = p.fn("main", 0, 3);
		// The program only stores the nonzero bytes and leaves the rest at the new array's initial
		// zeros, which keeps the program short for the long silent data part.
		f.c(wav.length).op(NEWARRAY, JccConst.TS_BYTE).op2(STORE, 0);
		for (int i = 0; i < wav.length; i++)
			if (wav[i] != 0)
				f.op2(LOAD, 0).c(i).c(new Integer(wav[i])).op(ASTORE);
		// Library 2 is iolib: object 0 made with constructor 9 wraps the array. medialib function
		// 1 takes it with the content type and gives the player in local 1.
		f.op2(LOAD, 0).newObj(2, 0, 9, 1).c("audio/x-wav").lib(1, 1, 2).op2(STORE, 1);
		// Local 2 collects the state, method 7, before any step and after each one: six values in
		// all.
		f.c("").op2(LOAD, 1).invoke(7, 0).op(ADD).op2(STORE, 2);
		int[] steps = { 5, 6, 1, 2, 4 };
		for (int i = 0; i < steps.length; i++) {
			// Method 8 with 2 is called just before step 1.
			if (steps[i] == 1)
				f.op2(LOAD, 1).c(2).invoke(8, 1).op(POP);
			f.op2(LOAD, 1).invoke(steps[i], 0).op(POP);
			f.op2(LOAD, 2).c(" ").op(ADD).op2(LOAD, 1).invoke(7, 0).op(ADD).op2(STORE, 2);
		}
		// medialib function 2 takes three ints; its result is dropped.
		f.c(72).c(50).c(40).lib(1, 2, 3).op(POP);
		f.op2(LOAD, 2).print();
		// MicroEmulator's sampled-audio player reports every state as 0
		assertEquals("0 0 0 0 0 0", Emu.run(p.bytes()));
	}

	static void write(String name, byte[] content) throws Exception {
		// Emu.root1 names the folder that the program sees as /root1.
		FileOutputStream out = new FileOutputStream(new File(Emu.root1(Emu.home()), name));
		out.write(content);
		out.close();
	}

	@Test
	public void playerOfAPathGoesThroughItsCallsAndAMissingPathGivesNull() throws Exception {
		write("beep.wav", wav(800));
		Jcb p = new Jcb(new String[] { "stdlib", "medialib" }, 0);
		Jcb.Fn f = p.fn("main", 0, 2);
		// medialib function 0 takes a path and gives the player in local 0; local 1 starts empty
		// for the states.
		f.c("/root1/beep.wav").lib(1, 0, 1).op2(STORE, 0).c("").op2(STORE, 1);
		int[] steps = { 5, 1, 2, 4 };
		for (int i = 0; i < steps.length; i++) {
			f.op2(LOAD, 0).invoke(steps[i], 0).op(POP);
			f.op2(LOAD, 1).op2(LOAD, 0).invoke(7, 0).op(ADD).c(" ").op(ADD).op2(STORE, 1);
		}
		// Comparing the missing path's result with NULL appends 1.
		f.op2(LOAD, 1).c("/root1/none.wav").lib(1, 0, 1).op(NULL).op(EQ).op(ADD).print();
		// getState, which needs the host's player, after realize, start, stop and close
		assertEquals("0 0 0 0 1", Emu.run(p.bytes()));
	}

	static byte[] playVideo(String source) throws Exception {
		Jcb p = new Jcb(new String[] { "stdlib", "medialib" }, 0);
		// medialib function 3 with the source is the program's only call.
		p.fn("main", 0, 0).c(source).lib(1, 3, 1).op(POP);
		return p.bytes();
	}

	@Test
	public void videoAddsItsItemToTheOutputFormAndAMissingFileEndsTheRun() throws Exception {
		// Four bytes are enough for the file to exist; the test checks only that one item reaches
		// the output form.
		write("clip.mpg", new byte[] { 0, 0, 1, (byte) 0xBA });
		Main main = Emu.start(Emu.home());
		main.runCode(playVideo("file:///root1/clip.mpg"));
		assertEquals(1, main.outputForm.size());
		try {
			// A fresh Main runs the missing file; the run has to end in a RuntimeException whose
			// message starts with the FileNotFoundException.
			Emu.start(Emu.home()).runCode(playVideo("file:///root1/none.mpg"));
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("java.io.FileNotFoundException"));
		}
	}
}
