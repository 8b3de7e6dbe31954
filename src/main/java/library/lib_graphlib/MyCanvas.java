package library.lib_graphlib;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Wraps a GameCanvas so the script runtime can draw into one off-screen buffer and poll the last
 * key pressed and released.
 */
class MyCanvas extends GameCanvas {
	public int keyPress = 0;
	public int keyRelease = 0;
	Graphics graph;

	/**
	 * Only the most recent key code is kept and it is never reset.
	 */
	public void keyPressed(int key) {
		keyPress = key;
	}
	
	public void keyReleased(int key) {
		keyRelease = key;
	}
	
	public MyCanvas() {
		// Passing false keeps key events delivered to keyPressed and keyReleased.
		super(false);
		graph = this.getGraphics();
	}
	
	public Graphics getCanvasGraphics() {
		return graph;
	}

	public void repaintCanvas() { // Flushes the off-screen buffer and fetches a fresh Graphics for the next frame.
		flushGraphics();
		graph = this.getGraphics();
	}

}
