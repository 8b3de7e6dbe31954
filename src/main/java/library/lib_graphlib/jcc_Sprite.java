/*
 * Exposes a MIDP game Sprite to scripts as "graphlib.Sprite", built on the same scheme as the
 * image class. initCompileTime registers the transform constants and a JccFunction per method,
 * each with an index, and callFunc switches on that index to unbox script values, call the
 * matching wrapper and box the result. Script booleans and arrays are plain Integer values and
 * Integer[] here, so the dispatcher converts them in both directions. The wrapped spr is created
 * by one of the construct overloads and every other method forwards to it, so a sprite must be
 * constructed before any other call. initCompileTime reads the Image and Graphics singletons, so
 * those classes must be instantiated first.
 */
package library.lib_graphlib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Hashtable;

import javax.microedition.lcdui.game.Sprite;

import library.lib_corelib.jcc_Object;

import runtime.JccVoid;

public class jcc_Sprite extends JccObject
{
	/**
	 * Overwritten by each new instance; its type names the sprite class in signatures such as the
	 * copy constructor and collidesWith.
	 */
	public static jcc_Sprite singleton;

	/**
	 * Null until a construct overload runs; all other wrappers dereference it.
	 */
	public Sprite spr;
	
	public jcc_Sprite()
	{
		singleton =  this;
		jcc_name = "graphlib.Sprite";
		nameHash = jcc_name.hashCode();
		type = new JccType( this, 0 );
	}
	
	public void initCompileTime()
	{
		htFields = new Hashtable();
		htMethods = new Hashtable();
		// Unlike the image class, this class has constants, held here for getConstField.
		htConst = new Hashtable();
		// Sprite's own transforms, which scripts read through getConstField and pass unchanged to
		// setTransform.
		htConst.put( "TRANS_NONE", new Integer(Sprite.TRANS_NONE) );
		htConst.put( "TRANS_MIRROR", new Integer(Sprite.TRANS_MIRROR) );
		htConst.put( "TRANS_MIRROR_ROT180", new Integer(Sprite.TRANS_MIRROR_ROT180) );
		htConst.put( "TRANS_MIRROR_ROT270", new Integer(Sprite.TRANS_MIRROR_ROT270) );
		htConst.put( "TRANS_MIRROR_ROT90", new Integer(Sprite.TRANS_MIRROR_ROT90) );
		htConst.put( "TRANS_ROT180", new Integer(Sprite.TRANS_ROT180) );
		htConst.put( "TRANS_ROT270", new Integer(Sprite.TRANS_ROT270) );
		htConst.put( "TRANS_ROT90", new Integer(Sprite.TRANS_ROT90) );
		JccFunction fn;

		// Each iFunc value must equal the matching case in callFunc; the constructors take an
		// image, an image with a frame size, or another sprite.
		fn = new JccFunction( "~init", type, false );
		fn.iFunc = 0;
		fn.args = new JccType[1];
		fn.args[0] = jcc_Image.singleton.type;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "~init", type, false );
		fn.iFunc = 1;
		fn.args = new JccType[3];
		fn.args[0] = jcc_Image.singleton.type;
		fn.args[1] = JccType.TYPE_INT;
		fn.args[2] = JccType.TYPE_INT;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "~init", type, false );
		fn.iFunc = 2;
		fn.args = new JccType[1];
		fn.args[0] = singleton.type;
		htMethods.put( fn.getSpec(), fn );

		// The two collidesWith overloads share a name and return type and differ only in their
		// argument lists; the trailing boolean selects pixel-level testing.
		fn = new JccFunction( "collidesWith", JccType.TYPE_BOOL, false );
		fn.iFunc = 3;
		fn.args = new JccType[4];
		fn.args[0] = jcc_Image.singleton.type;
		fn.args[1] = JccType.TYPE_INT;
		fn.args[2] = JccType.TYPE_INT;
		fn.args[3] = JccType.TYPE_BOOL;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "collidesWith", JccType.TYPE_BOOL, false );
		fn.iFunc = 4;
		fn.args = new JccType[2];
		fn.args[0] = singleton.type;
		fn.args[1] = JccType.TYPE_BOOL;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "defineCollisionRectangle", JccType.TYPE_VOID, false );
		fn.iFunc = 5;
		fn.args = new JccType[4];
		fn.args[0] = JccType.TYPE_INT;
		fn.args[1] = JccType.TYPE_INT;
		fn.args[2] = JccType.TYPE_INT;
		fn.args[3] = JccType.TYPE_INT;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "defineReferencePixel", JccType.TYPE_VOID, false );
		fn.iFunc = 6;
		fn.args = new JccType[2];
		fn.args[0] = JccType.TYPE_INT;
		fn.args[1] = JccType.TYPE_INT;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "getFrame", JccType.TYPE_INT, false );
		fn.iFunc = 7;
		fn.args = new JccType[0];
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "getFrameSequenceLength", JccType.TYPE_INT, false );
		fn.iFunc = 8;
		fn.args = new JccType[0];
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "getRawFrameCount", JccType.TYPE_INT, false );
		fn.iFunc = 9;
		fn.args = new JccType[0];
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "getRefPixelX", JccType.TYPE_INT, false );
		fn.iFunc = 10;
		fn.args = new JccType[0];
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "getRefPixelY", JccType.TYPE_INT, false );
		fn.iFunc = 11;
		fn.args = new JccType[0];
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "nextFrame", JccType.TYPE_VOID, false );
		fn.iFunc = 12;
		fn.args = new JccType[0];
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "paint", JccType.TYPE_VOID, false );
		fn.iFunc = 13;
		fn.args = new JccType[1];
		fn.args[0] = jcc_Graphics.singleton.type;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "prevFrame", JccType.TYPE_VOID, false );
		fn.iFunc = 14;
		fn.args = new JccType[0];
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "setFrame", JccType.TYPE_VOID, false );
		fn.iFunc = 15;
		fn.args = new JccType[1];
		fn.args[0] = JccType.TYPE_INT;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "setFrameSequence", JccType.TYPE_VOID, false );
		fn.iFunc = 16;
		fn.args = new JccType[1];
		// Scripts pass this int array as Integer[], which case 16 unboxes.
		fn.args[0] = JccType.TYPE_INT_A;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "setImage", JccType.TYPE_VOID, false );
		fn.iFunc = 17;
		fn.args = new JccType[3];
		fn.args[0] = jcc_Image.singleton.type;
		fn.args[1] = JccType.TYPE_INT;
		fn.args[2] = JccType.TYPE_INT;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "setRefPixelPosition", JccType.TYPE_VOID, false );
		fn.iFunc = 18;
		fn.args = new JccType[2];
		fn.args[0] = JccType.TYPE_INT;
		fn.args[1] = JccType.TYPE_INT;
		htMethods.put( fn.getSpec(), fn );

		fn = new JccFunction( "setTransform", JccType.TYPE_VOID, false );
		fn.iFunc = 19;
		fn.args = new JccType[1];
		fn.args[0] = JccType.TYPE_INT;
		htMethods.put( fn.getSpec(), fn );

	}
	
	public boolean CanCastTo( JccObject obj )
	{
		// Only a cast to the core Object type succeeds.
		if( obj.nameHash == jcc_Object.singleton.nameHash )
			return true;
		return false;
	}
	
	public JccVar getFieldVar( String fld )
	{
		return (JccVar)htFields.get(fld);
	}

	public Object getConstField( String fld )
	{
		// Yields the boxed constant, or null for a name not registered above.
		return htConst.get(fld);
	}

	public JccFunction getFunc( String name )
	{
		return (JccFunction)htMethods.get(name);
	}

	public Object callFunc( int iFn, Object [] args )
	{
		switch( iFn )
		{
			case 0: construct((jcc_Image)args[0]); return JccVoid.singleton;
			case 1: construct((jcc_Image)args[0],((Integer)args[1]).intValue(),((Integer)args[2]).intValue()); return JccVoid.singleton;
			case 2: construct((jcc_Sprite)args[0]); return JccVoid.singleton;
			case 3: 
			{
				// Any non-zero script int counts as true, so a flag of 2 requests pixel-level
				// testing; the boolean result goes back as 1 or 0.
				boolean ret = collidesWith( (jcc_Image)args[0],((Integer)args[1]).intValue(),((Integer)args[2]).intValue(),(((Integer)args[3]).intValue() != 0) );
				if( ret )
					return new Integer(1);
				return new Integer( 0 );
			}
			case 4:
			{
				boolean ret = collidesWith( (jcc_Sprite)args[0],(((Integer)args[1]).intValue() != 0) );
				if( ret )
					return new Integer(1);
				return new Integer( 0 );
			}
			// These Integer arguments are unboxed automatically into int parameters, so a null
			// argument would throw NullPointerException here.
			case 5: defineCollisionRectangle((Integer)args[0],(Integer)args[1],(Integer)args[2],(Integer)args[3]); return JccVoid.singleton;
			case 6: defineReferencePixel((Integer)args[0],(Integer)args[1]); return JccVoid.singleton;
			case 7: return new Integer(getFrame());
			case 8: return new Integer(getFrameSequenceLength());
			case 9: return new Integer(getRawFrameCount());
			case 10: return new Integer(getRefPixelX());
			case 11: return new Integer(getRefPixelY());
			case 12: nextFrame(); return JccVoid.singleton;
			case 13: paint( (jcc_Graphics)args[0] ); return JccVoid.singleton;
			case 14: prevFrame(); return JccVoid.singleton;
			case 15: setFrame((Integer)args[0]); return JccVoid.singleton;
			case 16: 
			{
				// The script array is unboxed into a primitive int[] because Sprite needs one.
				Integer[] intSeq = (Integer[])args[0];
				int[] intSeq2 = new int[intSeq.length];
				for( int i=0; i<intSeq2.length; i++ )
					intSeq2[i] = intSeq[i].intValue();
				setFrameSequence( intSeq2 ); 
				return JccVoid.singleton;
			}
			case 17: setImage((jcc_Image)args[0],(Integer)args[1],(Integer)args[2]); return JccVoid.singleton;
			case 18: setRefPixelPosition((Integer)args[0],(Integer)args[1]); return JccVoid.singleton;
			case 19: setTransform((Integer)args[0]); return JccVoid.singleton;
		}
		// Indices with no case fall through to the void marker.
		return JccVoid.singleton;
	}

	public void construct( jcc_Image img )
	{
		spr = new Sprite( img.img );
	}

	public void construct( jcc_Image img, int frameWidth, int frameHeight )
	{
		// MIDP requires the image width and height to be whole multiples of the frame size; a
		// 64x32 image with 16x16 frames gives 8 raw frames, numbered row by row.
		spr = new Sprite( img.img, frameWidth, frameHeight );
	}

	public void construct( jcc_Sprite source )
	{
		// Copies the source sprite's image, frame and position state into a new Sprite, so later
		// changes to either one leave the other unaffected.
		spr = new Sprite(source.spr);
	}

	public void setField( int fieldIndex, Object value )
	{
	}

	public Object getField( int fieldIndex )
	{
		return null;
	}

	public boolean collidesWith( jcc_Image image, int x, int y, boolean pixelLevel )
	{
		// With pixelLevel false, only the collision rectangles are compared; with true,
		// overlapping opaque pixels are required.
		return spr.collidesWith( image.img, x, y, pixelLevel );
	}
	public boolean collidesWith( jcc_Sprite s, boolean pixelLevel )
	{
		return spr.collidesWith( s.spr, pixelLevel );
	}
	public void defineCollisionRectangle( int x, int y, int width, int height )
	{
		spr.defineCollisionRectangle(x,y,width,height);
	}
	public void defineReferencePixel( int x, int y )
	{
		spr.defineReferencePixel( x, y );
	}
	public int getFrame()
	{
		return spr.getFrame();
	}
	public int getFrameSequenceLength()
	{
		return spr.getFrameSequenceLength();
	}
	public int getRawFrameCount()
	{
		return spr.getRawFrameCount();
	}
	public int getRefPixelX()
	{
		return spr.getRefPixelX();
	}
	public int getRefPixelY()
	{
		return spr.getRefPixelY();
	}
	public void nextFrame()
	{
		spr.nextFrame();
	}
	public void paint( jcc_Graphics g )
	{
		// Draws on the lcdui Graphics held by the script's graphics object, at the sprite's
		// current position.
		spr.paint( g.graph );
	}
	public void prevFrame()
	{
		spr.prevFrame();
	}
	public void setFrame( int sequenceIndex )
	{
		// The index selects a position in the frame sequence, not a raw frame number.
		spr.setFrame( sequenceIndex );
	}
	public void setFrameSequence( int[] sequence )
	{
		// Each entry is a raw frame number; per MIDP, the current position resets to the start of
		// the new sequence.
		spr.setFrameSequence( sequence );
	}
	public void setImage( jcc_Image img, int frameWidth, int frameHeight )
	{
		spr.setImage( img.img, frameWidth, frameHeight );
	}
	public void setRefPixelPosition( int x, int y )
	{
		spr.setRefPixelPosition( x, y );
	}
	public void setTransform( int transform )
	{
		// Expects one of the TRANS_ values registered in htConst.
		spr.setTransform( transform );
	}
}
