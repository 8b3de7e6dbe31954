/*
 * Wraps a MIDP lcdui Image as the script class "graphlib.Image". initCompileTime publishes each
 * script method as a JccFunction keyed by its signature and tagged with an index, and callFunc
 * maps that index back to the Java method, unboxing Integer arguments and boxing results. The
 * constructor stores the new instance as the shared singleton whose type other classes refer to,
 * so this singleton, the InputStream singleton and the Graphics singleton must all exist before
 * initCompileTime runs. Each script-side image keeps its pixels in img, which one of the three
 * construct overloads fills.
 */
package library.lib_graphlib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import library.lib_corelib.jcc_Object;
import library.lib_iolib.jcc_InputStream;

import runtime.JccVoid;

public class jcc_Image extends JccObject
{
	/**
	 * Replaced by each new instance; its type is what signatures in this and other library classes
	 * use to name the image class.
	 */
	public static jcc_Image singleton;

	public Image img;
	
	public jcc_Image()
	{
		singleton =  this;
		jcc_name = "graphlib.Image";
		nameHash = jcc_name.hashCode();
		type = new JccType( this, 0 );
	}
	
	public void initCompileTime()
	{
		htFields = new Hashtable();
		htMethods = new Hashtable();
		JccFunction fn;

		// Each iFunc value must equal the matching case label in callFunc; the three "~init"
		// overloads are told apart only by their argument lists.
		fn = new JccFunction( "~init", type, false );
		fn.iFunc = 0;
		fn.args = new JccType[2];
		fn.args[0] = JccType.TYPE_INT;
		fn.args[1] = JccType.TYPE_INT;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "~init", type, false );
		fn.iFunc = 1;
		fn.args = new JccType[1];
		fn.args[0] = singleton.type;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "~init", type, false );
		fn.iFunc = 2;
		fn.args = new JccType[1];
		fn.args[0] = jcc_InputStream.singleton.type;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "getWidth", JccType.TYPE_INT, false );
		fn.iFunc = 3;
		fn.args = new JccType[0];
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "getHeight", JccType.TYPE_INT, false );
		fn.iFunc = 4;
		fn.args = new JccType[0];
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "getRGB", JccType.TYPE_INT_A, false );
		fn.iFunc = 5;
		fn.args = new JccType[5];
		fn.args[0] = JccType.TYPE_INT;
		fn.args[1] = JccType.TYPE_INT;
		fn.args[2] = JccType.TYPE_INT;
		fn.args[3] = JccType.TYPE_INT;
		fn.args[4] = JccType.TYPE_INT;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "getGraphics", jcc_Graphics.singleton.type, false );
		fn.iFunc = 6;
		fn.args = new JccType[0];
		htMethods.put( fn.getSpec(), fn );
	}
	
	public boolean CanCastTo( JccObject obj )
	{
		// Casting is allowed only to the core Object type, matched by name hash.
		if( obj.nameHash == jcc_Object.singleton.nameHash )
			return true;
		return false;
	}
	
	public JccVar getFieldVar( String fld )
	{
		// htFields is created but never filled, so every lookup yields null.
		return (JccVar)htFields.get(fld);
	}

	public Object getConstField( String fld )
	{
		return null;
	}

	public JccFunction getFunc( String name )
	{
		return (JccFunction)htMethods.get(name);
	}

	public Object callFunc( int iFn, Object [] args )
	{
		// Script ints arrive as Integer objects; an index with no case returns the void marker.
		switch( iFn )
		{
			case 0: construct(((Integer)args[0]).intValue(),((Integer)args[1]).intValue()); return JccVoid.singleton;
			case 1: construct((jcc_Image)args[0]); return JccVoid.singleton;
			case 2: construct((jcc_InputStream)args[0]); return JccVoid.singleton;
			case 3: return new Integer(getWidth()); 
			case 4: return new Integer(getHeight());
			case 5:
			{
				int[] ret = getRGB(((Integer)args[0]).intValue(),((Integer)args[1]).intValue(),((Integer)args[2]).intValue(),((Integer)args[3]).intValue(),((Integer)args[4]).intValue()); 
				// Script int arrays are carried as Integer[], so the pixel array is boxed element
				// by element.
				Integer[] ret2 = new Integer[ret.length];
				for( int i=0; i<ret2.length; i++ )
					ret2[i] = new Integer(ret[i]);
				return ret2;
			}
			case 6: return getGraphics(); 
		}
		return JccVoid.singleton;
	}

	public void construct( int width, int height )
	{
		img = Image.createImage(width,height);
	}

	public void construct( jcc_Image source )
	{
		img = Image.createImage(source.img);
	}

	public void construct( jcc_InputStream stream )
	{
		try
		{
			// A failed read leaves img null instead of passing the exception to the script.
			img = Image.createImage ( stream.is );
		}
		catch( Exception e )
		{
			img = null;
		}
	}

	public void setField( int fieldIndex, Object value )
	{
	}

	public Object getField( int fieldIndex )
	{
		return null;
	}

	public int getWidth()
	{
		return img.getWidth();
	}

	public int getHeight()
	{
		return img.getHeight();
	}

	public int[] getRGB( int scanlen, int x, int y, int w, int h )
	{
		// The buffer holds h rows of scanlen pixels with offset 0, so scanlen must be at least w;
		// a 10x4 region read with scanlen 12 needs 48 ints.
		int[] arr = new int[scanlen*h];
		img.getRGB( arr, 0, scanlen, x, y, w, h );
		return arr;
	}

	public jcc_Graphics getGraphics()
	{
	  jcc_Graphics graph = new jcc_Graphics();
	  // Under MIDP only images created with a width and height are mutable, so calling getGraphics
	  // on an image loaded from a stream or copied from another throws IllegalStateException.
	  graph.graph = img.getGraphics();
	  return graph;
	}
}
