/*
 * Exposes a javax.microedition.media Player to scripts as the type medialib.Player, with the
 * Player state values available as named constants. initCompileTime fills htConst and registers
 * the callable functions with their iFunc indices. callFunc maps those indices onto the lifecycle
 * helpers or straight onto pl. Nothing here creates pl, so other code must assign it; the helpers
 * do nothing while it is null.
 */
package library.lib_medialib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Hashtable;

import javax.microedition.media.Player;

import library.lib_corelib.jcc_Object;

import runtime.JccVoid;

public class jcc_Player extends JccObject
{
	/**
	 * Points at the most recently constructed instance.
	 */
	public static jcc_Player singleton = null;
	
	public Player pl;
	
	public jcc_Player()
	{
		singleton = this;
		jcc_name = "medialib.Player";
		nameHash = jcc_name.hashCode();
		
		type = new JccType(this, 0);
	}
	
	/**
	 * Returns null for a name not put in htConst, and needs initCompileTime to have created
	 * htConst first.
	 */
	public Object		 	getConstField(String name) {return htConst.get(name);}
	public void			 	initCompileTime() 
	{
		htFields = new Hashtable();
		htMethods = new Hashtable();
		
		this.htConst = new Hashtable();
		// The names map to the Player interface's own state ints, so a getState() result can be
		// compared against them directly.
		htConst.put("UNREALIZED", new Integer(Player.UNREALIZED));
		htConst.put("REALIZED", new Integer(Player.REALIZED));
		htConst.put("PREFETCHED", new Integer(Player.PREFETCHED));
		htConst.put("STARTED", new Integer(Player.STARTED));
		htConst.put("CLOSED", new Integer(Player.CLOSED));
		
		// constructor
		JccFunction f_constructor = new JccFunction("~init", type, false);
		f_constructor.iFunc = 0;
		f_constructor.args = new JccType[0];
		htMethods.put(f_constructor.getSpec(), f_constructor);
		// start
		JccFunction f_start = new JccFunction("start", JccType.TYPE_VOID, false);
		f_start.iFunc = 1;
		f_start.args = new JccType[0];
		htMethods.put(f_start.getSpec(), f_start);
		// stop
		JccFunction f_stop = new JccFunction("stop", JccType.TYPE_VOID, false);
		f_stop.iFunc = 2;
		f_stop.args = new JccType[0];
		htMethods.put(f_stop.getSpec(), f_stop);
		// close
		JccFunction f_close = new JccFunction("close", JccType.TYPE_VOID, false);
		// Index 3 is not registered, and callFunc has no case for it.
		f_close.iFunc = 4;
		f_close.args = new JccType[0];
		htMethods.put(f_close.getSpec(), f_close);
		// realize
		JccFunction f_realize = new JccFunction("realize", JccType.TYPE_VOID, false);
		f_realize.iFunc = 5;
		f_realize.args = new JccType[0];
		htMethods.put(f_realize.getSpec(), f_realize);
		// prefetch
		JccFunction f_prefetch = new JccFunction("prefetch", JccType.TYPE_VOID, false);
		f_prefetch.iFunc = 6;
		f_prefetch.args = new JccType[0];
		htMethods.put(f_prefetch.getSpec(), f_prefetch);
		// getState
		JccFunction f_getState = new JccFunction("getState", JccType.TYPE_INT, false);
		f_getState.iFunc = 7;
		f_getState.args = new JccType[0];
		htMethods.put(f_getState.getSpec(), f_getState);
		// setLoopCount
		JccFunction f_setLoopCount = new JccFunction("setLoopCount", JccType.TYPE_VOID, false);
		f_setLoopCount.iFunc = 8;
		// Takes one int argument, the loop count passed on to Player.setLoopCount.
		f_setLoopCount.args = new JccType[1];
		f_setLoopCount.args[0] = JccType.TYPE_INT;
		htMethods.put(f_setLoopCount.getSpec(), f_setLoopCount);
	}
	public boolean		 	CanCastTo(JccObject obj)
	{
		if (obj.nameHash == jcc_Object.singleton.nameHash)
			return true;
		return false;
	}
	public JccVar 		 	getFieldVar(String name) {return (JccVar)htFields.get(name);}
	public JccFunction	 	getFunc(String name) {return (JccFunction)htMethods.get(name);}
	public void				construct(){};
	/**
	 * Each case number equals the iFunc registered for that name, and unknown numbers fall through
	 * to JccVoid.singleton. Int arguments arrive as Integer objects in args, and int results are
	 * returned the same way.
	 */
	public Object			callFunc(int iFunc, Object[] args) throws Exception
	{
		switch (iFunc)
		{
			case 0: construct(); return JccVoid.singleton;
			case 1: _start(); return JccVoid.singleton;
			case 2: _stop(); return JccVoid.singleton;
			case 4: _close(); return JccVoid.singleton;
			case 5: _realize(); return JccVoid.singleton;
			case 6: _prefetch(); return JccVoid.singleton;
			// getState and setLoopCount call pl without the null check the helper methods make, so
			// pl must be set before either runs.
			case 7: return new Integer(pl.getState());
			case 8: pl.setLoopCount(((Integer)args[0]).intValue()); return JccVoid.singleton;
		}
		return JccVoid.singleton;
	}
	public void				setField(int iFld, Object o) {};
	public Object			getField(int iFld) {return null;}
	
	/**
	 * Each helper skips the call when pl is null, so scripts can call these before a player is
	 * attached. Exceptions from the Player propagate to callFunc's caller.
	 */
	void _start() throws Exception
	{
		if (pl != null)
			pl.start();
	}
	void _stop() throws Exception
	{
		if (pl != null)
			pl.stop();
	}
	void _close() throws Exception
	{
		if (pl != null)
			pl.close();
	}
	void _realize() throws Exception
	{
		if (pl != null)
			pl.realize();
	}
	void _prefetch() throws Exception
	{
		if (pl != null)
			pl.prefetch();
	}
}
