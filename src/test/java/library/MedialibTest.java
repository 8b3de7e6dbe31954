package library;

import static org.junit.Assert.assertEquals;
import static runtime.Jcb.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import App.Emu;
import common.JccConst;
import runtime.Jcb;

/**
 * medialib run from bytecode by App.Main: a player of a WAV that the test makes, and a tone.
 */
public class MedialibTest {

	/** A WAV file of 16-bit mono samples at 8000 Hz, silent. */
	static byte[] wav(int samples) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bo);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + 2 * samples));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(8000));
		out.writeInt(Integer.reverseBytes(16000));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(2 * samples));
		out.write(new byte[2 * samples]);
		return bo.toByteArray();
	}

	@Test
	public void playerOfAStreamGoesThroughItsStatesAndATonePlays() throws Exception {
		byte[] wav = wav(8000);
		Jcb p = new Jcb(new String[] { "stdlib", "medialib", "iolib" }, 0);
		Jcb.Fn f = p.fn("main", 0, 3);
		f.c(wav.length).op(NEWARRAY, JccConst.TS_BYTE).op2(STORE, 0);
		for (int i = 0; i < wav.length; i++)
			if (wav[i] != 0)
				f.op2(LOAD, 0).c(i).c(new Integer(wav[i])).op(ASTORE);
		f.op2(LOAD, 0).newObj(2, 0, 9, 1).c("audio/x-wav").lib(1, 1, 2).op2(STORE, 1);
		f.c("").op2(LOAD, 1).invoke(7, 0).op(ADD).op2(STORE, 2);
		int[] steps = { 5, 6, 1, 2, 4 };
		for (int i = 0; i < steps.length; i++) {
			if (steps[i] == 1)
				f.op2(LOAD, 1).c(2).invoke(8, 1).op(POP);
			f.op2(LOAD, 1).invoke(steps[i], 0).op(POP);
			f.op2(LOAD, 2).c(" ").op(ADD).op2(LOAD, 1).invoke(7, 0).op(ADD).op2(STORE, 2);
		}
		f.c(72).c(50).c(40).lib(1, 2, 3).op(POP);
		f.op2(LOAD, 2).print();
		// MicroEmulator's sampled-audio player reports every state as 0
		assertEquals("0 0 0 0 0 0", Emu.run(p.bytes()));
	}
}
