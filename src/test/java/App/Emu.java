package App;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/**
 * Starts App.Main inside MicroEmulator's Headless, in this process, and plays the user.
 */
public class Emu {
	static File home;

	/**
	 * A new App.Main, its JSR-75 roots under home/.microemulator/filesystem, once it shows its file
	 * list, as a user sees it before picking a program.
	 */
	public static Main start(File home) throws Exception {
		// Set before Headless starts, so the file system roots fall under this home.
		System.setProperty("user.home", home.getPath());
		// Cleared so a Main from an earlier start is never returned.
		Main.singleton = null;
		// With the system class loader App.Main shares this class's statics, so Main.singleton
		// here is the emulator's.
		Headless.main(new String[] { "--usesystemclassloader",
			"--impl", "org.microemu.cldc.file.FileSystem", "App.Main" });
		await(Main.singleton, List.class);
		return Main.singleton;
	}

	/** A home folder with an empty root1, made once. */
	public static File home() throws Exception {
		if (home == null) {
			home = Files.createTempDirectory("emu").toFile();
			// One home serves every call in the JVM: files written under root1 stay for later
			// runs.
			root1(home).mkdirs();
		}
		return home;
	}

	public static File root1(File home) {
		return new File(home, ".microemulator/filesystem/root1");
	}

	/** Runs a program in a new App.Main; gives the lines that it printed on the output form. */
	public static String run(byte[] jcb) throws Exception {
		Main main = start(home());
		main.runCode(jcb);
		return output(main);
	}

	public static String output(Main main) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < main.outputForm.size(); i++)
			sb.append(i > 0 ? "\n" : "").append(((StringItem) main.outputForm.get(i)).getText());
		return sb.toString();
	}

	/** Waits for the screen to show a Displayable of the given class, and gives it. */
	public static Displayable await(Main main, Class kind) throws Exception {
		// 100 tries 50 ms apart: about five seconds.
		for (int i = 0; i < 100; i++) {
			Displayable d = main.display.getCurrent();
			if (kind.isInstance(d))
				return d;
			Thread.sleep(50);
		}
		throw new AssertionError("no " + kind.getName() + " on screen, but " + main.display.getCurrent());
	}

	/** The user presses and releases a key. */
	public static void key(int keyCode) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		// Both events are sent so the key ends up released, as after a real press.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
	}

	/** The user presses the emulator's soft key that shows the label; false if none does. */
	public static boolean softKey(String label) {
		Vector buttons = DeviceFactory.getDevice().getSoftButtons();
		for (int i = 0; i < buttons.size(); i++) {
			Command c = ((SoftButton) buttons.elementAt(i)).getCommand();
			if (c != null && c.getLabel().equals(label)) {
				DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
				// The command goes to whatever screen is current.
				display.commandAction(c, display.getCurrent());
				return true;
			}
		}
		return false;
	}

	/** The user picks a command on a screen, as the emulator's soft keys do. */
	public static void command(Command c, Displayable d) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, d);
	}
}
