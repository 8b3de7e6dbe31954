/*
 * Drives App.Main through the emulator as a user would. Each test builds a temporary home with
 * files in root1, starts Main, waits for screens by polling, and picks list entries by firing the
 * select command. It then checks what reaches the screen or standard output. Every wait is a
 * bounded loop of 50 ms sleeps, up to about five seconds.
 */
package App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.app.Headless;

/**
 * The starts of App.Main: the file list, a picked file, an embedded application.
 */
public class MainTest {
	/**
	 * A compiled example program, read once relative to the working directory; the tests expect it
	 * to print 6*7=42.
	 */
	static final byte[] HELLO = read("examples/home/.microemulator/filesystem/root1/hello.jcb");

	static byte[] read(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gives a fresh home whose root1 holds an empty folder named sub, plus each files[i] written
	 * with contents[i].
	 */
	static File home(String[] files, byte[][] contents) throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		File root1 = Emu.root1(home);
		new File(root1, "sub").mkdirs();
		for (int i = 0; i < files.length; i++) {
			FileOutputStream out = new FileOutputStream(new File(root1, files[i]));
			out.write(contents[i]);
			out.close();
		}
		return home;
	}

	static String entries(List list) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++)
			sb.append(i > 0 ? " " : "").append(list.getString(i));
		return sb.toString();
	}

	/** Waits for the list to show the entries. */
	static List shown(Main main, String shown) throws Exception {
		List list = (List) Emu.await(main, List.class);
		// The list can be refilled after it first appears, so this polls for the expected text.
		// The assert then reports the last contents if they never match.
		for (int i = 0; i < 100 && !entries(list).equals(shown); i++)
			Thread.sleep(50);
		assertEquals(shown, entries(list));
		return list;
	}

	/** Waits for the list to show n entries, in the order that the file system gives. */
	static List listed(Main main, int n) throws Exception {
		List list = (List) Emu.await(main, List.class);
		// Used where the order of file entries depends on the file system, so only the count is
		// awaited. It returns even if fewer entries arrive.
		for (int i = 0; i < 100 && list.size() < n; i++)
			Thread.sleep(50);
		return list;
	}

	/** The user picks the entry named, once App.Main has shown the list. */
	static void pick(List list, String name) throws Exception {
		// Lets the listing threads finish first, so a selection is not made on a list that is
		// about to be refilled.
		for (int i = 0; i < 100 && listing(); i++)
			Thread.sleep(50);
		// If no entry has the name, the current selection stays and the command still fires.
		for (int i = 0; i < list.size(); i++)
			if (list.getString(i).equals(name))
				list.setSelectedIndex(i, true);
		Emu.command(List.SELECT_COMMAND, list);
	}

	/** Whether App.Main is still listing a folder or has yet to show the list. */
	static boolean listing() {
		Object[] threads = Thread.getAllStackTraces().keySet().toArray();
		for (int i = 0; i < threads.length; i++)
			if (threads[i] instanceof DirectoryLister || threads[i] instanceof ListShower)
				return true;
		return false;
	}

	@Test
	public void listShowsRootsThenFoldersBeforeFilesAndGoesBackUp() throws Exception {
		Main main = Emu.start(home(new String[] { "b.txt" }, new byte[][] { "text".getBytes() }));
		// The start at "/" shows only roots. A folder then shows "../" first and folders before
		// files, and the two folder entries share one icon distinct from the file's.
		pick(shown(main, "root1/"), "root1/");
		List list = shown(main, "../ sub/ b.txt");
		assertSame(list.getImage(0), list.getImage(1));
		assertNotSame(list.getImage(1), list.getImage(2));
		pick(list, "sub/");
		// Going up from sub returns to root1, and going up from root1 returns to the root list;
		// currentPath keeps its trailing slash.
		pick(shown(main, "../"), "../");
		pick(shown(main, "../ sub/ b.txt"), "../");
		pick(shown(main, "root1/"), "root1/");
		shown(main, "../ sub/ b.txt");
		assertEquals("/root1/", main.currentPath);
	}

	@Test
	public void otherFilesShowTheErrorAlertAndPickedBytecodeRunsAfterIt() throws Exception {
		File home = home(new String[] { "hello.jcb", "notes.txt" }, new byte[][] { HELLO, "text".getBytes() });
		Main main = Emu.start(home);
		pick(shown(main, "root1/"), "root1/");
		List list = listed(main, 4);
		// Folders come first, so the two files sit at 2 and 3 in either order, and 5 - jcb is the
		// other file's index.
		int jcb = list.getString(2).equals("hello.jcb") ? 2 : 3;
		assertNotSame(list.getImage(jcb), list.getImage(5 - jcb));
		assertNotSame(list.getImage(jcb), list.getImage(1));
		pick(list, "notes.txt");
		assertEquals("error", ((Alert) Emu.await(main, Alert.class)).getTitle());
		assertTrue(Emu.softKey("OK"));
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is captured because the run prints its lines here as well as on the output form.
		System.setOut(new PrintStream(out, true));
		try {
			pick((List) Emu.await(main, List.class), "hello.jcb");
			for (int i = 0; i < 100 && main.outputForm.size() == 0; i++)
				Thread.sleep(50);
		} finally {
			System.setOut(stdout);
		}
		assertEquals("6*7=42", Emu.output(main));
		assertTrue(out.toString().startsWith("6*7=42"));
	}

	@Test
	public void embeddedApplicationRunsAtOnce() throws Exception {
		File app = Files.createTempDirectory("app").toFile();
		FileOutputStream jcb = new FileOutputStream(new File(app, "application.jcb"));
		jcb.write(HELLO);
		jcb.close();
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Headless.main(new String[] { "--appclasspath", app.getPath(), "App.Main" });
			for (int i = 0; i < 100 && out.toString().indexOf("6*7=42") < 0; i++)
				Thread.sleep(50);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString(), out.toString().indexOf("6*7=42") >= 0);
	}
}
