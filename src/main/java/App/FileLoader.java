/*
 * Reads the whole file at main.selectedPath into memory on a worker thread and hands the bytes to
 * main.runCode, showing an error alert if anything fails.
 */
package App;

import javax.microedition.lcdui.Alert;

import library.fs.FilePtr;
import library.fs.FileSystem;

class FileLoader extends Thread {
    private final Main main;

    FileLoader(Main main) {
        this.main = main;
    }

    public void run() {
        try {
            FileSystem fs = FileSystem.GetInstance();
            // The buffer size and the file both come from selectedPath, the picked file's path.
            byte[] code = new byte[fs.Size(main.selectedPath)];
            FilePtr fp = fs.Open(main.selectedPath, 1);
            try {
                fp.Read(code);
            } finally {
                fp.Close();
            }

            main.runCode(code);
        } catch (Exception e) {
            e.printStackTrace();
            main.display.setCurrent(
                new Alert("error", e.toString(), null, null));
        }
    }
}
