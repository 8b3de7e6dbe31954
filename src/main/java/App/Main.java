/*
 * Runs as the MIDlet that finds compiled bytecode and executes it in the JccVM runtime. On start
 * it looks for a bundled application resource; if present ResourceReader loads it, otherwise a
 * file browser opens at the root. Listing, loading, reading and screen changes each run on
 * short-lived threads that read fields of this object, so each field a thread needs is set before
 * that thread starts. runCode closes the application once the program returns.
 */
package App;

import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import runtime.JccVM;

public class Main extends MIDlet implements CommandListener {

    /**
     * Holds the most recently constructed instance.
     */
    public static Main singleton;

    public Display display = null;
    public Form outputForm = new Form("out");
    public Form waitForm = new Form("");
    private List list;

    private Image folderIcon;
    private Image bytecodeIcon;
    private Image fileIcon;

    /**
     * Read by ResourceReader; null when no bundled application resource was found.
     */
    InputStream resourceStream;
    /**
     * Directory being browsed; it ends with a slash, such as / or /a/b/, because folder names also
     * end in one and are appended directly.
     */
    String currentPath;

    /**
     * Screen ListShower switches to; set just before that thread starts.
     */
    Displayable pendingDisplayable;
    /**
     * Full path of the chosen file, read by FileLoader when it runs.
     */
    String selectedPath;

    public Main() {
        singleton = this;
        display = Display.getDisplay(this);

        waitForm.deleteAll();
        waitForm.append("Please wait...");

        list = new List("Select bytecode", Choice.IMPLICIT);
        list.setCommandListener(this);

        // Load icons
        try {
            // The icon image is a strip of 16 by 16 tiles: folder at x 0, bytecode at 16, plain
            // file at 32. If loading fails the icons stay null and entries are appended without
            // images.
            Image icons = Image.createImage("/icons.png");
            folderIcon = Image.createImage(icons, 0, 0, 16, 16,
                Sprite.TRANS_NONE);
            bytecodeIcon = Image.createImage(icons, 16, 0, 16, 16,
                Sprite.TRANS_NONE);
            fileIcon = Image.createImage(icons, 32, 0, 16, 16,
                Sprite.TRANS_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startApp() {
        // Check if there is application resource
        resourceStream = new Object().getClass().
                             getResourceAsStream("/application.jcb");
        if (resourceStream == null) {
            // Resource application not found,
            // open directory list instead
            try {
                openPath("/");
            } catch (Exception e) {
                e.printStackTrace();
                display.setCurrent(
                    new Alert("error", e.toString(), null, null));
            }
        } else {
            // Resource application detected,
            // load bytecode from resource
            (new ResourceReader(this)).start();
        }
    }

    /**
     * Parses the bytecode, runs its main entry point and then ends the MIDlet; it runs on
     * whichever worker thread called it, blocking that thread until the program returns.
     */
    public void runCode(byte[] code) {
        // Open bytecode

        JccVM vm = new JccVM(code);
        vm.parse();

        vm.startProgram("main");

        // close application
        this.destroyApp(false);
    }

    public void commandAction (Command c, Displayable s) {
        if (s == list) {
            if (c == List.SELECT_COMMAND) {
                int selected = list.getSelectedIndex();
                // A negative index means nothing is selected, so there is nothing to open.
                if (selected < 0) return;

                String name = list.getString(selected);

                // Going up takes two cuts: /a/b/ first loses its trailing slash, giving /a/b, then
                // everything from the last slash, giving /a, and a slash is re-added for /a/; from
                // /a/ the same steps give /.
                if (name.equals("../")) {
                    // Open directory above
                    currentPath = currentPath.substring(0,
                        currentPath.lastIndexOf('/'));
                    currentPath = currentPath.substring(0,
                        currentPath.lastIndexOf('/')) + "/";
                    if (currentPath.length() < 1)
                        currentPath = "/";
                    try {
                        openPath(currentPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        display.setCurrent(
                            new Alert("error", e.toString(), null, null));
                    }
                } else if (name.endsWith("/")) {
                    // Open subdirectory
                    currentPath += name;
                    try {
                        openPath(currentPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        display.setCurrent(
                            new Alert("error", e.toString(), null, null));
                    }
                } else {
                    // Open file

                    selectedPath = currentPath + name;

                    // Load the file in a separate thread
                    (new FileLoader(this)).start();
                }
            }
        }
    }

    public void pauseApp() {}

    /**
     * Calls notifyDestroyed whatever the unconditional flag is, so the MIDlet always ends.
     */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    // Called from the directory listing thread
    final void showEntries(String[] entries) {
        // Old entries are cleared; each icon is chosen by suffix: a slash means folder, .jcb means
        // bytecode, anything else a plain file.
        list.deleteAll();

        for (int i = 0; i < entries.length; i++) {
            if (entries[i].endsWith("/")) {
                list.append(entries[i], folderIcon);
            } else if (entries[i].endsWith(".jcb")) {
                list.append(entries[i], bytecodeIcon);
            } else {
                list.append(entries[i], fileIcon);
            }
        }

        pendingDisplayable = list;
        (new ListShower(this)).start();
    }

    /**
     * Records the path first because DirectoryLister reads currentPath when it runs, then empties
     * the list until the new entries arrive.
     */
    private void openPath(String path) {
        currentPath = path;
        list.deleteAll();

        // List the directory in a separate thread
        (new DirectoryLister(this)).start();
    }
}
