/*
 * Lets a scripting runtime use an LCDUI Graphics as the class "graphlib.Graphics". initCompileTime
 * fills name-keyed tables of constants and method signatures, and tags each signature with an
 * index iFunc. At run time callFunc switches on that same index, unboxes the positional arguments
 * and calls a wrapper method, which forwards to the wrapped graph. The index given to a
 * JccFunction in initCompileTime and the case label in callFunc must stay paired, or a call
 * reaches the wrong drawing operation. Every drawing case dereferences graph, so it must be
 * assigned before callFunc runs any of them.
 */
package library.lib_graphlib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.World;

import library.lib_corelib.jcc_Object;

import runtime.JccVoid;

/**
 * Library class whose script-visible methods are all instance methods, since every JccFunction is
 * built with false as its third argument; it has no script fields.
 */
public class jcc_Graphics extends JccObject
{
	/**
	 * Target of every drawing, clipping, font and translate call; this class only reads it and
	 * never assigns it, so the owner must set it before drawing.
	 */
	public Graphics graph;
	
	/**
	 * Most recently constructed instance; each new construction overwrites it.
	 */
	static public jcc_Graphics singleton;
	
	
	/**
	 * Registers itself as singleton, then derives nameHash from the class name; CanCastTo compares
	 * classes by that hash rather than by the string.
	 */
	public jcc_Graphics()
	{
		singleton = this;
		
	  jcc_name = "graphlib.Graphics";
	  nameHash = jcc_name.hashCode();
		type = new JccType(this, 0);
	}
	
	public void initCompileTime()
	{
		// Fresh tables on each call, so a second call discards every earlier entry rather than
		// adding duplicates.
		htFields = new Hashtable();
		htMethods = new Hashtable();
		htConst = new Hashtable();
		// LCDUI's own Graphics and Font constants, passed through unchanged. Anchors combine by OR,
		// for example HCENTER|TOP is 1|16 = 17.
		htConst.put("SOLID", new Integer(Graphics.SOLID));
		htConst.put("DOTTED", new Integer(Graphics.DOTTED));
		// HCENTER shares the value 1 with DOTTED, and SIZE_LARGE shares 16 with TOP. Each table is
		// keyed by name, so the equal values never collide.
		htConst.put("HCENTER", new Integer(Graphics.HCENTER));
		htConst.put("VCENTER", new Integer(Graphics.VCENTER));
		htConst.put("LEFT", new Integer(Graphics.LEFT));
		htConst.put("RIGHT", new Integer(Graphics.RIGHT));
		htConst.put("TOP", new Integer(Graphics.TOP));
		htConst.put("BOTTOM", new Integer(Graphics.BOTTOM));
		htConst.put("FACE_SYSTEM", new Integer(Font.FACE_SYSTEM));
		htConst.put("FACE_MONOSPACE", new Integer(Font.FACE_MONOSPACE));
		htConst.put("FACE_PROPORTIONAL", new Integer(Font.FACE_PROPORTIONAL));
		htConst.put("STYLE_PLAIN", new Integer(Font.STYLE_PLAIN));
		htConst.put("STYLE_BOLD", new Integer(Font.STYLE_BOLD));
		htConst.put("STYLE_ITALIC", new Integer(Font.STYLE_ITALIC));
		htConst.put("STYLE_UNDERLINED", new Integer(Font.STYLE_UNDERLINED));
		htConst.put("SIZE_SMALL", new Integer(Font.SIZE_SMALL));
		htConst.put("SIZE_MEDIUM", new Integer(Font.SIZE_MEDIUM));
		htConst.put("SIZE_LARGE", new Integer(Font.SIZE_LARGE));
		
		
		// The "~init" entry declares this class's own type as its result and maps to case 0, which
		// calls the empty construct().
		JccFunction func;
		func = new JccFunction("~init", type, false);
		func.iFunc = 0;
		func.args = new JccType[0];
		// Entries are keyed by getSpec(), so getFunc must be asked with that same spec string; a
		// later entry with an equal spec would replace an earlier one.
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("clipRect", JccType.TYPE_VOID, false);
		func.iFunc = 1;
		func.args = new JccType[4];
		func.args[0] = JccType.TYPE_INT;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("copyArea", JccType.TYPE_VOID, false);
		func.iFunc = 2;
		func.args = new JccType[7];
		func.args[0] = JccType.TYPE_INT;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		func.args[4] = JccType.TYPE_INT;
		func.args[5] = JccType.TYPE_INT;
		func.args[6] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("drawArc", JccType.TYPE_VOID, false);
		func.iFunc = 3;
		func.args = new JccType[6];
		func.args[0] = JccType.TYPE_INT;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		func.args[4] = JccType.TYPE_INT;
		func.args[5] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("drawChar", JccType.TYPE_VOID, false);
		func.iFunc = 4;
		func.args = new JccType[4];
		func.args[0] = JccType.TYPE_CHAR;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		// The script declares a char array here, but callFunc receives it as an Integer[] and
		// converts it element by element.
		func = new JccFunction("drawChars", JccType.TYPE_VOID, false);
		func.iFunc = 5;
		func.args = new JccType[6];
		func.args[0] = JccType.TYPE_CHAR_A;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		func.args[4] = JccType.TYPE_INT;
		func.args[5] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("drawImage", JccType.TYPE_VOID, false);
		func.iFunc = 6;
		func.args = new JccType[4];
		// Reads jcc_Image.singleton.type, so the Image class must already be constructed before
		// this method runs, or this line throws NullPointerException.
		func.args[0] = jcc_Image.singleton.type;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("drawLine", JccType.TYPE_VOID, false);
		func.iFunc = 7;
		func.args = new JccType[4];
		func.args[0] = JccType.TYPE_INT;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("drawRect", JccType.TYPE_VOID, false);
		func.iFunc = 8;
		func.args = new JccType[4];
		func.args[0] = JccType.TYPE_INT;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		// The last argument is a script bool, which arrives in callFunc as an Integer and is
		// tested against zero.
		func = new JccFunction("drawRGB", JccType.TYPE_VOID, false);
		func.iFunc = 9;
		func.args = new JccType[8];
		func.args[0] = JccType.TYPE_INT_A;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		func.args[4] = JccType.TYPE_INT;
		func.args[5] = JccType.TYPE_INT;
		func.args[6] = JccType.TYPE_INT;
		func.args[7] = JccType.TYPE_BOOL;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("drawRoundRect", JccType.TYPE_VOID, false);
		func.iFunc = 10;
		func.args = new JccType[6];
		func.args[0] = JccType.TYPE_INT;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		func.args[4] = JccType.TYPE_INT;
		func.args[5] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("drawString", JccType.TYPE_VOID, false);
		func.iFunc = 11;
		func.args = new JccType[4];
		func.args[0] = JccType.TYPE_STRING;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("fillArc", JccType.TYPE_VOID, false);
		func.iFunc = 12;
		func.args = new JccType[6];
		func.args[0] = JccType.TYPE_INT;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		func.args[4] = JccType.TYPE_INT;
		func.args[5] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("fillRect", JccType.TYPE_VOID, false);
		func.iFunc = 13;
		func.args = new JccType[4];
		func.args[0] = JccType.TYPE_INT;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("fillRoundRect", JccType.TYPE_VOID, false);
		func.iFunc = 14;
		func.args = new JccType[6];
		func.args[0] = JccType.TYPE_INT;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		func.args[4] = JccType.TYPE_INT;
		func.args[5] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("fillTriangle", JccType.TYPE_VOID, false);
		func.iFunc = 15;
		func.args = new JccType[6];
		func.args[0] = JccType.TYPE_INT;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		func.args[4] = JccType.TYPE_INT;
		func.args[5] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("getClipX", JccType.TYPE_INT, false);
		func.iFunc = 16;
		func.args = new JccType[0];
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("getClipY", JccType.TYPE_INT, false);
		func.iFunc = 17;
		func.args = new JccType[0];
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("getClipWidth", JccType.TYPE_INT, false);
		func.iFunc = 18;
		func.args = new JccType[0];
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("getClipHeight", JccType.TYPE_INT, false);
		func.iFunc = 19;
		func.args = new JccType[0];
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("getColor", JccType.TYPE_INT, false);
		func.iFunc = 20;
		func.args = new JccType[0];
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("setColor", JccType.TYPE_VOID, false);
		func.iFunc = 21;
		func.args = new JccType[1];
		func.args[0] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		// Takes the face, style and size constants from htConst above; Font.getFont combines them
		// into one font.
		func = new JccFunction("setFont", JccType.TYPE_VOID, false);
		func.iFunc = 22;
		func.args = new JccType[3];
		func.args[0] = JccType.TYPE_INT;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("stringWidth", JccType.TYPE_INT, false);
		func.iFunc = 23;
		func.args = new JccType[1];
		func.args[0] = JccType.TYPE_STRING;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("stringHeight", JccType.TYPE_INT, false);
		func.iFunc = 24;
		func.args = new JccType[0];
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("translate", JccType.TYPE_VOID, false);
		func.iFunc = 25;
		func.args = new JccType[2];
		func.args[0] = JccType.TYPE_INT;
		func.args[1] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("getTranslateX", JccType.TYPE_INT, false);
		func.iFunc = 26;
		func.args = new JccType[0];
		htMethods.put(func.getSpec(), func);
		
		func = new JccFunction("getTranslateY", JccType.TYPE_INT, false);
		func.iFunc = 27;
		func.args = new JccType[0];
		htMethods.put(func.getSpec(), func);
		
		// Takes a resource name followed by the x, y, width and height of the 3D viewport.
		func = new JccFunction("drawM3G", JccType.TYPE_VOID, false);
		func.iFunc = 28;
		func.args = new JccType[5];
		func.args[0] = JccType.TYPE_STRING;
		func.args[1] = JccType.TYPE_INT;
		func.args[2] = JccType.TYPE_INT;
		func.args[3] = JccType.TYPE_INT;
		func.args[4] = JccType.TYPE_INT;
		htMethods.put(func.getSpec(), func);
		
		// Declared with a bool result, but case 29 leaves ret as the void marker.
		func = new JccFunction("cls", JccType.TYPE_BOOL, false);
		func.iFunc = 29;
		func.args = new JccType[0];
		htMethods.put(func.getSpec(), func);
	}
	
	/**
	 * Returns true only when the target's nameHash equals jcc_Object's; any other target,
	 * including this class itself, gives false.
	 */
	public boolean CanCastTo(JccObject obj)
	{
		if ( obj.nameHash == jcc_Object.singleton.nameHash )
			return true;
		else
			return false;
	}
	
	/**
	 * htFields stays empty, so every name yields null.
	 */
	public JccVar getFieldVar(String name)
	{
		return (JccVar)htFields.get(name);
	}
	
	/**
	 * Returns the boxed Integer stored above, or null for a name not in the table.
	 */
	public Object getConstField(String name)
	{
		return htConst.get(name);
	}
	
	public JccFunction getFunc(String name)
	{
		return (JccFunction)htMethods.get(name);
	}
	
	/**
	 * Arguments arrive boxed and in declaration order. Auto-unboxing a null Integer throws
	 * NullPointerException, and a wrongly typed argument throws ClassCastException.
	 */
	public Object callFunc(int iFunc, Object args[])
		throws Exception
	{
		// Void cases leave this marker in place; an iFunc with no case also returns it without
		// touching graph.
		Object ret = JccVoid.singleton;
		
		switch ( iFunc )
		{
			case 0: //~init
			{
				construct();
			}
			break;
			
			case 1: //clipRect
			{
				clipRect((Integer)args[0], (Integer)args[1], (Integer)args[2], (Integer)args[3]);
			}
			break;
			
			case 2: //copyArea
			{
				copyArea(
						(Integer)args[0], (Integer)args[1],
						(Integer)args[2], (Integer)args[3],
						(Integer)args[4], (Integer)args[5],
						(Integer)args[6]);
			}
			break;
			
			case 3: //drawArc
			{
				drawArc(
						(Integer)args[0], (Integer)args[1],
						(Integer)args[2], (Integer)args[3],
						(Integer)args[4], (Integer)args[5]);
			}
			break;
			
			case 4: //drawChar
			{
				// A script char arrives as an Integer; unboxing and narrowing turn 65 into 'A',
				// and a value above 65535 keeps only its low 16 bits.
				drawChar((char)(int)(Integer)args[0],
						(Integer)args[1], (Integer)args[2],
						(Integer)args[3]);
			}
			break;
			
			case 5: //drawChars
			{
				char[] data;
				{
					// An Integer[] cannot be cast to char[], so each element is unboxed and
					// narrowed into a fresh array; a null element throws NullPointerException.
					Integer[] ao = (Integer[])args[0];
					data = new char[ao.length];
					for ( int i = 0; i < data.length; i++ )
						data[i] = (char)(int)ao[i];
				}
				
				drawChars(data, (Integer)args[1], (Integer)args[2],
					(Integer)args[3], (Integer)args[4],
					(Integer)args[5]);
			}
			break;
			
			case 6: //drawImage
			{
				drawImage((jcc_Image)args[0],
						(Integer)args[1], (Integer)args[2],
						(Integer)args[3]);
			}
			break;
			
			case 7: //drawLine
			{
				drawLine((Integer)args[0], (Integer)args[1],
					(Integer)args[2], (Integer)args[3]);
			}
			break;
			
			case 8: //drawRect
			{
				drawRect((Integer)args[0], (Integer)args[1],
					(Integer)args[2], (Integer)args[3]);
			}
			break;
			
			case 9: //drawRGB
			{
				int[] data;
				{
					// Same element-wise unboxing as for drawChars, because Integer[] cannot be
					// used as an int[].
					Integer[] ao = (Integer[])args[0];
					data = new int[ao.length];
					for ( int i = 0; i < data.length; i++ )
						data[i] = ao[i];
				}

				// The boolean arrives as an Integer: 0 becomes false and any other value, such as
				// 1 or 2, becomes true.
				drawRGB(data, (Integer)args[1], (Integer)args[2],
					(Integer)args[3], (Integer)args[4],
					(Integer)args[5], (Integer)args[6],
					(Integer)args[7] != 0);
			}
			break;
			
			case 10: //drawRoundRect
			{
				drawRoundRect((Integer)args[0], (Integer)args[1],
					(Integer)args[2], (Integer)args[3],
					(Integer)args[4], (Integer)args[5]);
			}
			break;
			
			case 11: //drawString
			{
				drawString((String)args[0], (Integer)args[1],
					(Integer)args[2], (Integer)args[3]);
			}
			break;
			
			case 12: //fillArc
			{
				fillArc((Integer)args[0], (Integer)args[1],
					(Integer)args[2], (Integer)args[3],
					(Integer)args[4], (Integer)args[5]);
			}
			break;
			
			case 13: //fillRect
			{
				fillRect((Integer)args[0], (Integer)args[1],
					(Integer)args[2], (Integer)args[3]);
			}
			break;
			
			case 14: //fillRoundRect
			{
				fillRoundRect((Integer)args[0], (Integer)args[1],
					(Integer)args[2], (Integer)args[3],
					(Integer)args[4], (Integer)args[5]);
			}
			break;
			
			case 15: //fillTriangle
			{
				fillTriangle((Integer)args[0], (Integer)args[1],
					(Integer)args[2], (Integer)args[3],
					(Integer)args[4], (Integer)args[5]);
			}
			break;
			
			case 16: //getClipX
			{
				ret = new Integer(getClipX());
			}
			break;
			
			case 17: //getClipY
			{
				ret = new Integer(getClipY());
			}
			break;
			
			case 18: //getClipWidth
			{
				ret = new Integer(getClipWidth());
			}
			break;
			
			case 19: //getClipHeight
			{
				ret = new Integer(getClipHeight());
			}
			break;
			
			case 20: //getColor
			{
				ret = new Integer(getColor());
			}
			break;
			
			case 21: //setColor
			{
				setColor((Integer)args[0]);
			}
			break;
			
			case 22: //setFont
			{
				setFont((Integer)args[0], (Integer)args[1],
					(Integer)args[2]);
			}
			break;
			
			case 23: //stringWidth
			{
				ret = new Integer(stringWidth((String)args[0]));
			}
			break;
			
			case 24: //stringHeight
			{
				ret = new Integer(stringHeight());
			}
			break;
			
			case 25: //translate
			{
				translate((Integer)args[0], (Integer)args[1]);
			}
			break;
			
			case 26: //getTranslateX
			{
				// Reads graph directly; there is no wrapper method for the translate getters.
				ret = new Integer(graph.getTranslateX());
			}
			break;
			
			case 27: //getTranslateY
			{
				ret = new Integer(graph.getTranslateY());
			}
			break;
			
			case 28: //drawM3G
			{
				drawM3G((String)args[0],
						(Integer)args[1], (Integer)args[2],
						(Integer)args[3], (Integer)args[4]);
			}
			break;
			
			case 29: //cls
			{
				 // Fills with the current color from setColor, starting at the translated origin
				 // and limited by the clip; after translate(10, 10) it covers device pixels 10
				 // through 509 on each axis.
				 graph.fillRect(0, 0 ,500, 500);
			}
			break;
		}
		
		return ret;
	}
	
		/**
		 * Nothing to initialise; graph is not created here.
		 */
		public void construct()
		{
		}
		
		/**
		 * No fields are declared, so writes are ignored.
		 */
		public void setField(int iFld, Object obj)
		{
		}
		
		/**
		 * No fields are declared, so every read yields null.
		 */
		public Object getField(int iFld)
		{
			return null;
		}
		
		public void clipRect(int x, int y, int w, int h)
		{
			graph.clipRect(x, y, w, h);
		}
		
		public void copyArea(int x_src, int y_src, int width, int height,
			int x_dest, int y_dest, int anchor)
		{
			graph.copyArea(x_src, y_src, width, height, x_dest, y_dest, anchor);
		}
		
		public void drawArc(int x, int y, int width, int height,
			int startAngle, int arcAngle)
		{
			graph.drawArc(x, y, width, height, startAngle, arcAngle);
		}
		
		public void drawChar(char character, int x, int y, int anchor)
		{
			graph.drawChar(character, x, y, anchor);
		}
		
		public void drawChars(char[] data, int offset, int length,
			int x, int y, int anchor)
		{
			graph.drawChars(data, offset, length, x, y, anchor);
		}
		
		/**
		 * Unwraps the script image to its LCDUI Image held in img.img; a null img throws
		 * NullPointerException here.
		 */
		public void drawImage(jcc_Image img, int x, int y, int anchor)
		{
			graph.drawImage(img.img, x, y, anchor);
		}
		
		public void drawLine(int x1, int y1, int x2, int y2)
		{
			graph.drawLine(x1, y1, x2, y2);
		}
		
		public void drawRect(int x, int y, int width, int height)
		{
			graph.drawRect(x, y, width, height);
		}
		
		/**
		 * offset and scanlength locate each row in rgbData: row r of the block starts at
		 * rgbData[offset + r * scanlength]. For example, offset 0, scanlength 100 and width 50
		 * draw the left half of a 100-pixel-wide buffer.
		 */
		public void drawRGB(int[] rgbData, int offset, int scanlength,
			int x, int y, int width, int height, boolean processAlpha)
		{
			graph.drawRGB(rgbData, offset, scanlength, x, y, width, height, processAlpha);
		}
		
		public void drawRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight)
		{
			graph.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
		}
		
		public void drawString(String str, int x, int y,
			int anchor)
		{
			graph.drawString(str, x, y, anchor);
		}
		
		public void fillArc(int x, int y, int width, int height,
			int startAngle, int arcAngle)
		{
			graph.fillArc(x, y, width, height, startAngle, arcAngle);
		}
		
		public void fillRect(int x, int y, int width, int height)
		{
			graph.fillRect(x, y, width, height);
		}
		
		public void fillRoundRect(int x, int y, int width, int height,
			int arcWidth, int arcHeight)
		{
			graph.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
		}
		
		public void fillTriangle(int x1, int y1, int x2,
			int y2, int x3, int y3)
		{
			graph.fillTriangle(x1, y1, x2, y2, x3, y3);
		}
		
		public int getClipX()
		{
			return graph.getClipX();
		}
		
		public int getClipY()
		{
			return graph.getClipY();
		}
		
		public int getClipWidth()
		{
			return graph.getClipWidth();
		}
		
		public int getClipHeight()
		{
			return graph.getClipHeight();
		}
		
		public int getColor()
		{
			return graph.getColor();
		}
		
		public void setColor(int color)
		{
			graph.setColor(color);
		}
		
		/**
		 * Styles may be OR-ed, so STYLE_BOLD|STYLE_ITALIC (1|2 = 3) asks for bold italic; the
		 * device may substitute its closest available font.
		 */
		public void setFont(int face, int style, int size)
		{		
			Font font = Font.getFont(face, style, size);
			graph.setFont(font);
		}
		
		/**
		 * Measured with whatever font graph currently holds, so the result changes after setFont.
		 */
		public int stringWidth(String str)
		{
			Font font = graph.getFont();
			return font.stringWidth(str);
		}
		
		/**
		 * Returns the current font's height, which is the line height and not a measurement of any
		 * particular string.
		 */
		public int stringHeight()
		{
			Font font = graph.getFont();
			return font.getHeight();
		}
		
		public void translate(int x, int y)
		{
			graph.translate(x, y);
		}
		
		/**
		 * Loads the resource again on every call and renders it once into graph through the shared
		 * Graphics3D instance.
		 */
		public void drawM3G(String res,
						int x, int y, int w, int h)
						throws Exception
		{
			// Only the first loaded object is used, and it must be a World: an empty result throws
			// ArrayIndexOutOfBoundsException and any other first object throws ClassCastException.
			World myWorld = (World)Loader.load(res)[0];
			Graphics3D gr = Graphics3D.getInstance();
			// The 3D context is bound to graph for the duration of the render, and released even
			// if the viewport or the render throws, so later bindTarget calls still work.
			gr.bindTarget(graph, true, 
							Graphics3D.TRUE_COLOR|Graphics3D.DITHER);
			try
			{
				// The viewport is set after binding because it applies to the bound target; x and
				// y are pixel offsets within graph.
				gr.setViewport(x,y,w,h);
				gr.render(myWorld);
			}
			finally
			{
				gr.releaseTarget();
			}
		}
}
