/*
 * Runs a uilib program on its own thread, because each dialog blocks the program until it is
 * answered. The test thread waits for each new screen with next or Emu.await and answers it with
 * selections and soft keys. The order of the answers must match the order of the program's calls.
 * The form text at the end shows the value that each dialog returned.
 */
package library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static runtime.Jcb.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import App.Emu;
import App.Main;
import common.JccConst;
import runtime.Jcb;

/**
 * uilib's dialogs, answered through the emulator's soft keys as a user does.
 */
public class UilibTest {

	/** Waits for a new screen of the class, other than the one given. */
	static Displayable next(Main main, Class kind, Displayable previous) throws Exception {
		// Polls up to 100 times, 50 ms apart, until a screen of that class other than previous is
		// shown; Emu.await itself may also wait.
		for (int i = 0; i < 100; i++) {
			Displayable d = Emu.await(main, kind);
			// Identity matters: a new dialog of the same class must be a new object, or the loop
			// waits it out.
			if (d != previous)
				return d;
			Thread.sleep(50);
		}
		// Fails the test after about five seconds of sleeps without a new screen.
		throw new AssertionError("no new " + kind.getName());
	}

	@Test
	public void dialogsAnswerWhatTheUserPicks() throws Exception {
		// s = choiceList(..) + " " + choiceList(..) + " " + textbox(..) + " [" + textbox(..) + "]";
		// alert(..); s = s + " " + choiceList("Again", ..);
		Jcb p = new Jcb(new String[] { "stdlib", "uilib" }, 0);
		Jcb.Fn f = p.fn("main", 0, 2);
		// Local 0 holds "item 0" to "item 2", used by all three lists.
		f.c(3).op(NEWARRAY, JccConst.TS_STRING).op2(STORE, 0);
		for (int i = 0; i < 3; i++)
			f.op2(LOAD, 0).c(i).c("item " + i).op(ASTORE);
		// uilib function 0 is the list, 2 the text box and 1 the alert; their results build local
		// 1. Functions 4 and 3 and stdlib function 2 with 1000 follow the final print.
		f.c("").c("Pick").op2(LOAD, 0).lib(1, 0, 2).op(ADD).c(" ").op(ADD)
			.c("Pick").op2(LOAD, 0).lib(1, 0, 2).op(ADD).c(" ").op(ADD)
			.c("Name").c("x").lib(1, 2, 2).op(ADD).c(" [").op(ADD)
			.c("Name").c("x").lib(1, 2, 2).op(ADD).c("]").op(ADD).op2(STORE, 1)
			.c("T").c("message").lib(1, 1, 2).op(POP)
			.op2(LOAD, 1).c(" ").op(ADD).c("Again").op2(LOAD, 0).lib(1, 0, 2).op(ADD).op2(STORE, 1)
			.c("before").print().lib(1, 4, 0).op(POP).op2(LOAD, 1).print()
			.lib(1, 3, 0).op(POP).c(1000).lib(0, 2, 1).op(POP);
		// The program runs on a separate thread so that this thread is free to answer the dialogs.
		final Main main = Emu.start(Emu.home());
		final byte[] program = p.bytes();
		Thread run = new Thread() {
			public void run() {
				main.runCode(program);
			}
		};
		// Taken before the run starts, so next skips the screen that was already showing.
		Displayable files = main.display.getCurrent();
		run.start();
		List list = (List) next(main, List.class, files);
		assertEquals("item 2", list.getString(2));
		// Picking index 2 makes the first list return 2.
		list.setSelectedIndex(2, true);
		Emu.command(List.SELECT_COMMAND, list);
		list = (List) next(main, List.class, list);
		// Cancel on the second list gives -1.
		assertTrue(Emu.softKey("Cancel"));
		TextBox box = (TextBox) Emu.await(main, TextBox.class);
		assertEquals("x", box.getString());
		// "hello" replaces the default "x" and is confirmed with OK.
		box.setString("hello");
		assertTrue(Emu.softKey("OK"));
		next(main, TextBox.class, box);
		// Cancel on the second text box leaves the brackets empty, "[]".
		assertTrue(Emu.softKey("Cancel"));
		Alert alert = (Alert) Emu.await(main, Alert.class);
		assertEquals("T message", alert.getTitle() + " " + alert.getString());
		// The alert is answered before the "Again" list can appear; picking 1 gives the last
		// field.
		list = (List) next(main, List.class, list);
		assertEquals("Again", list.getTitle());
		list.setSelectedIndex(1, true);
		Emu.command(List.SELECT_COMMAND, list);
		// The program's print brings the output form back.
		assertTrue(Emu.await(main, Form.class) == main.outputForm);
		assertEquals("2 -1 hello [] 1", Emu.output(main));
		// Waits at most five seconds for the program thread to end.
		run.join(5000);
	}
}
