/*
 * Lists the directory in main.currentPath on a worker thread, orders its entries and passes them
 * to main.showEntries; any failure is shown as an error alert instead.
 */
package App;

import java.util.Vector;

import javax.microedition.lcdui.Alert;

import library.fs.FileSystem;

class DirectoryLister extends Thread {
    private final Main main;

    DirectoryLister(Main main) {
        this.main = main;
    }

    public void run() {
        try {
            String path = main.currentPath;
            FileSystem fs = FileSystem.GetInstance();
            String[] files = fs.List(path);
            Vector folders = new Vector();
            String[] entries;

            // Every directory except the root gets a parent entry first, so the root offers no way
            // up.
            if (!path.equals("/"))
                folders.addElement("../");

            // Two passes keep folders (names ending in a slash) before files, each in listing
            // order; listing b.jcb, x/ at /d/ gives ../, x/, b.jcb.
            for (int i = 0; i < files.length; i++) {
                if (files[i].endsWith("/"))
                    folders.addElement(files[i]);
            }
            for (int i = 0; i < files.length; i++) {
                if (!files[i].endsWith("/"))
                    folders.addElement(files[i]);
            }

            entries = new String[folders.size()];
            folders.copyInto(entries);
            main.showEntries(entries);
        } catch (Exception e) {
            e.printStackTrace();
            main.display.setCurrent(
                new Alert("error", e.toString(), null, null));
        }
    }
}
