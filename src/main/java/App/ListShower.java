/*
 * Switches the display to main.pendingDisplayable from a separate thread.
 */
package App;

class ListShower extends Thread {
    private final Main main;

    ListShower(Main main) {
        this.main = main;
    }

    public void run() {
        main.display.setCurrent(main.pendingDisplayable);
    }
}
