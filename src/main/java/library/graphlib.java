/*
 * Registers the graphics object types Image, Graphics, Canvas and Sprite, plus the single function
 * loadImageResource, when compiling. The object numbers 0 to 3 set in init are the case numbers
 * createObject uses to build fresh instances at run time. Function index 0 is the only one
 * callFunction dispatches. Every other number returns JccVoid.singleton.
 */
package library;

import common.JccFunction;
import common.JccObject;
import common.JccType;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import library.lib_graphlib.jcc_Canvas;
import library.lib_graphlib.jcc_Graphics;
import library.lib_graphlib.jcc_Image;
import library.lib_graphlib.jcc_Sprite;

import runtime.JccVoid;

public class graphlib extends BaseLibrary {

	JccFunction[] vFunc;
	Hashtable htFuncs;
	Hashtable htObjects;
	
	public graphlib() {
	}
	
	public JccObject getObject(String name) {
		return (JccObject)htObjects.get(name);
	}
	
	public JccObject createObject(int num) {
		switch (num) {
			case 0: return new jcc_Image();
			case 1: return new jcc_Graphics();
			case 2: return new jcc_Canvas();
			case 3: return new jcc_Sprite();
		}
		// Numbers other than 0 to 3 yield null.
		return null;
	}
	
	public String getName() {
		return "graphlib";
	}
	
	public String[] requires() {
		String[] req = {"filelib"};
		return req;
	}
	
	public String getFuncName(int num) {
		return new String(vFunc[num].name);
	}
	
	public void init(boolean bCompilation) {
		// Only compilation fills the tables. After a run-time init they remain null, and
		// getObject, getFunction and getFuncName would throw.
		if (bCompilation) {
			////// register objects - CT ////////////////
			htFuncs = new Hashtable();
			htObjects = new Hashtable();
			JccObject obj_Image = new jcc_Image();
			JccObject obj_Graphics = new jcc_Graphics();
			JccObject obj_Canvas = new jcc_Canvas();
			JccObject obj_Sprite = new jcc_Sprite();
			obj_Image.iObject = 0;
			obj_Image.initCompileTime();
			htObjects.put("Image",obj_Image);
			obj_Graphics.iObject = 1;
			obj_Graphics.initCompileTime();
			htObjects.put("Graphics",obj_Graphics);
			obj_Canvas.iObject = 2;
			obj_Canvas.initCompileTime();
			htObjects.put("Canvas",obj_Canvas);
			obj_Sprite.iObject = 3;
			obj_Sprite.initCompileTime();
			htObjects.put("Sprite",obj_Sprite);
			///////////////////////////////////
			vFunc = new JccFunction[2];
			// loadImageResource - CT
		    JccFunction f_loadImageResource = new JccFunction("loadImageResource", jcc_Image.singleton.type, false);
			f_loadImageResource.iFunc = 0;
			f_loadImageResource.args = new JccType[1];
		    f_loadImageResource.args[0] = JccType.TYPE_STRING;
			vFunc[0] = f_loadImageResource;
			htFuncs.put(f_loadImageResource.getSpec(), f_loadImageResource);
		}
	}
	
	public JccFunction getFunction(String name) {
		return (JccFunction)htFuncs.get(name);
	}
	
	public Object callFunction(int num, Object[] arglist)
		throws Exception
	{
		switch (num){
			case 0: return loadImageResource((String)arglist[0]);
		}
		return JccVoid.singleton;
	}
	
	public jcc_Image loadImageResource(String res) {
		try {
			jcc_Image img = new jcc_Image();
			// Image.createImage(String) loads a named resource and throws when it is missing or
			// cannot be decoded. That is caught here and null is returned.
			img.img = Image.createImage(res);
			return img;
		}
		catch (Exception e) { e.printStackTrace(); }
		return null;
	}

}
