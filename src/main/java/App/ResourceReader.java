/*
 * Reads the bundled application stream to its end on a worker thread and runs the bytes through
 * main.runCode, showing an error alert on failure.
 */
package App;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Alert;

class ResourceReader extends Thread {
    private final Main main;

    ResourceReader(Main main) {
        this.main = main;
    }

    public void run() {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int b;
            // Reads one byte at a time until -1 marks the end of the stream.
            while ((b = main.resourceStream.read()) != -1)
                bo.write(b);
            main.runCode(bo.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            main.display.setCurrent(
                new Alert("error", e.toString(), null, null));
        }
    }
}
