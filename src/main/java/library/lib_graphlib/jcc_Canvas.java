/*
 * Exposes an MIDP GameCanvas to the script runtime as the type "graphlib.Canvas". initCompileTime
 * fills name tables of key constants and method signatures, each method tagged with an iFunc
 * index, and callFunc maps that index back to the Java method that acts on the wrapped MyCanvas.
 * Script code must call the constructor (index 0) first, since every other method reads the canvas
 * field, which stays null until construct runs. One jcc_Graphics wrapper is reused across calls
 * and re-pointed at the current Graphics each time getGraphics is called.
 */
package library.lib_graphlib;

import App.Main;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

import library.lib_corelib.jcc_Object;

import runtime.JccVoid;

public class jcc_Canvas extends JccObject {

	/**
	 * Set by each constructor call, so it holds the most recently created instance.
	 */
	public static jcc_Canvas singleton;

	MyCanvas canvas;
	/**
	 * Reused by every getGraphics call rather than allocated per call.
	 */
	jcc_Graphics graph = new jcc_Graphics();

	public jcc_Canvas() {
		singleton = this;
		jcc_name = "graphlib.Canvas";
		nameHash = jcc_name.hashCode();
		type = new JccType(this, 0);		
	}

	/**
	 * Must run before the lookup methods, which read these tables without a null check.
	 */
	public void initCompileTime() {
		htFields = new Hashtable();
		htMethods = new Hashtable();
		htConst = new Hashtable();

		// Const fields
		htConst.put("UP", new Integer(Canvas.UP));
		htConst.put("DOWN", new Integer(Canvas.DOWN));
		htConst.put("LEFT", new Integer(Canvas.LEFT));
		htConst.put("RIGHT", new Integer(Canvas.RIGHT));
		htConst.put("FIRE", new Integer(Canvas.FIRE));
		htConst.put("UP_PRESSED", new Integer(GameCanvas.UP_PRESSED));
		htConst.put("DOWN_PRESSED", new Integer(GameCanvas.DOWN_PRESSED));
		htConst.put("LEFT_PRESSED", new Integer(GameCanvas.LEFT_PRESSED));
		htConst.put("RIGHT_PRESSED", new Integer(GameCanvas.RIGHT_PRESSED));
		htConst.put("FIRE_PRESSED", new Integer(GameCanvas.FIRE_PRESSED));
		htConst.put("GAME_A_PRESSED", new Integer(GameCanvas.GAME_A_PRESSED));
		htConst.put("GAME_B_PRESSED", new Integer(GameCanvas.GAME_B_PRESSED));
		htConst.put("GAME_C_PRESSED", new Integer(GameCanvas.GAME_C_PRESSED));
		htConst.put("GAME_D_PRESSED", new Integer(GameCanvas.GAME_D_PRESSED));


		// Constructor
		JccFunction f_constructor = new JccFunction("~init", type, false);
		f_constructor.iFunc = 0;
		f_constructor.args = new JccType[0];
		htMethods.put(f_constructor.getSpec(), f_constructor);

		// getGraphics
		JccFunction f_getGraphics = new JccFunction("getGraphics",
				jcc_Graphics.singleton.type, false);
		f_getGraphics.iFunc = 1;
		f_getGraphics.args = new JccType[0];
		htMethods.put(f_getGraphics.getSpec(), f_getGraphics);

		// repaint
		JccFunction f_repaint = new JccFunction("repaint",
				JccType.TYPE_VOID, false);
		f_repaint.iFunc = 2;
		f_repaint.args = new JccType[0];
		htMethods.put(f_repaint.getSpec(), f_repaint);

		// show
		JccFunction f_show = new JccFunction("show", JccType.TYPE_VOID,
				false);
		f_show.iFunc = 3;
		f_show.args = new JccType[0];
		htMethods.put(f_show.getSpec(), f_show);

		// getWidth
		JccFunction f_getWidth = new JccFunction("getWidth",
				JccType.TYPE_INT, false);
		f_getWidth.iFunc = 4;
		f_getWidth.args = new JccType[0];
		htMethods.put(f_getWidth.getSpec(), f_getWidth);

		// getHeight
		JccFunction f_getHeight = new JccFunction("getHeight",
				JccType.TYPE_INT, false);
		f_getHeight.iFunc = 5;
		f_getHeight.args = new JccType[0];
		htMethods.put(f_getHeight.getSpec(), f_getHeight);

		// fullscreen
		JccFunction f_fullscreen = new JccFunction("fullscreen",
				JccType.TYPE_VOID, false);
		f_fullscreen.iFunc = 6;
		// The script bool arrives at runtime as an Integer, which callFunc converts back.
		f_fullscreen.args = new JccType[1];
		f_fullscreen.args[0] = JccType.TYPE_BOOL;
		htMethods.put(f_fullscreen.getSpec(), f_fullscreen);

		// GetKeyStates
		JccFunction f_getKeyStates = new JccFunction("getKeyStates",
				JccType.TYPE_INT, false);
		f_getKeyStates.iFunc = 7;
		f_getKeyStates.args = new JccType[0];
		htMethods.put(f_getKeyStates.getSpec(), f_getKeyStates);

		// KeyPressed
		JccFunction f_keyPressed = new JccFunction("keyPressed",
				JccType.TYPE_INT, false);
		f_keyPressed.iFunc = 8;
		f_keyPressed.args = new JccType[0];
		htMethods.put(f_keyPressed.getSpec(), f_keyPressed);

		// KeyReleased
		JccFunction f_keyReleased = new JccFunction("keyReleased",
				JccType.TYPE_INT, false);
		f_keyReleased.iFunc = 9;
		f_keyReleased.args = new JccType[0];
		htMethods.put(f_keyReleased.getSpec(), f_keyReleased);
	}

	/**
	 * Matches by name hash, so only the base object type is accepted as a cast target.
	 */
	public boolean CanCastTo(JccObject obj) {
		if (obj.nameHash == jcc_Object.singleton.nameHash)
			return true;
		return false;
	}

	public JccVar getFieldVar(String name) {		
		// No fields are ever registered, so any name gives null.
		return (JccVar) htFields.get(name);
	}

	public Object getConstField(String name) {
		return htConst.get(name);
	}

	public JccFunction getFunc(String name) {
		return (JccFunction) htMethods.get(name);
	}

	/**
	 * Each case number must equal the iFunc set for that method in initCompileTime, or calls reach
	 * the wrong method.
	 */
	public Object callFunc(int iFunc, Object[] args) {
		switch (iFunc) {
		case 0:
			construct();
			return JccVoid.singleton;
		case 1:
			return getGraphics();
		case 2:
			repaint();
			return JccVoid.singleton;
		case 3:
			show();
			return JccVoid.singleton;
		case 4:
			return new Integer(getWidth());
		case 5:
			return new Integer(getHeight());
		case 6:
			// Any nonzero value means true, so 1 or -1 turns full screen on and 0 turns it off.
			fullscreen(((Integer) args[0]).intValue() != 0);
			return JccVoid.singleton;
		case 7:
			return new Integer(getKeyStates());
		case 8:
			// Returns the last key code seen by MyCanvas; it is never cleared, so the same code
			// repeats until another key is pressed.
			return new Integer(canvas.keyPress);
		case 9:
			return new Integer(canvas.keyRelease);
		}

		// An unknown index does nothing and yields void.
		return JccVoid.singleton;
	}

	public void setField(int iFld, Object o) {

	}

	public Object getField(int iFld) {
		return null;
	}

	public void construct() {
		canvas = new MyCanvas();
	}
	
	public jcc_Graphics getGraphics() {
		// repaint swaps in a new Graphics, so the wrapper is re-pointed here; a jcc_Graphics
		// fetched before a repaint keeps the older object until getGraphics is called again.
		graph.graph = canvas.getCanvasGraphics();
		return graph;
	}

	public void repaint() {
		canvas.repaintCanvas();
	}

	public void show() {
		// Puts the canvas on screen through the application's display.
		Main.singleton.display.setCurrent(canvas);
	}

	public int getWidth() {
		return canvas.getWidth();
	}
	
	public int getHeight() {
		return canvas.getHeight();
	}

	public void fullscreen(boolean mode) {
		canvas.setFullScreenMode(mode);
	}

	public int getKeyStates() {
		return canvas.getKeyStates();
	}
}
