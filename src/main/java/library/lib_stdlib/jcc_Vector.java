/*
 * Gives scripts a growable stdlib.Vector type backed by java.util.Vector. initCompileTime
 * registers twenty functions, constructor included, whose signatures use the core Object type for
 * elements and int for indexes. callFunc unboxes the arguments by the registered iFunc index,
 * forwards each call to a one-line wrapper over vArray and boxes the result, with booleans
 * returned as Integer 1 or 0. The script constructor, index 0, must run first because it is the
 * only place vArray is created.
 */
package library.lib_stdlib;

import common.JccFunction;
import common.JccObject;
import common.JccType;
import common.JccVar;

import java.util.Hashtable;
import java.util.Vector;

import library.lib_corelib.jcc_Object;

import runtime.JccVoid;

public class jcc_Vector extends JccObject
{
	jcc_Vector singleton = this;
	
	/**
	 * The backing list; it is null until construct runs, so any other call made before that throws
	 * NullPointerException.
	 */
	Vector vArray;
	
	public jcc_Vector()
	{
		jcc_name = "stdlib.Vector";
		nameHash = jcc_name.hashCode();
		
		type = new JccType(this, 0);
	}
	
	public void initCompileTime() 
	{
		htFields = new Hashtable();
		htMethods = new Hashtable();
		
		// Created empty so that getConstField finds no constants instead of failing on a null
		// table.
		htConst = new Hashtable();
		
		// constructor
		JccFunction f_constructor = new JccFunction("~init", type, false);
		f_constructor.iFunc = 0;
		f_constructor.args = new JccType[0];
		htMethods.put(f_constructor.getSpec(), f_constructor);
		//addElement
		JccFunction f_addElement = new JccFunction("addElement", JccType.TYPE_VOID, false);
		f_addElement.iFunc = 1;
		f_addElement.args = new JccType[1];
		// Reads jcc_Object.singleton, so the core Object class must be constructed before this
		// method runs.
		f_addElement.args[0] = jcc_Object.singleton.type;
		htMethods.put(f_addElement.getSpec(), f_addElement);
		//capacity
		JccFunction f_capacity = new JccFunction("capacity", JccType.TYPE_INT, false);
		f_capacity.iFunc = 2;
		f_capacity.args = new JccType[0];
		htMethods.put(f_capacity.getSpec(), f_capacity);
		//contains
		JccFunction f_contains = new JccFunction("contains", JccType.TYPE_BOOL, false);
		f_contains.iFunc = 3;
		f_contains.args = new JccType[1];
		f_contains.args[0] = jcc_Object.singleton.type;
		htMethods.put(f_contains.getSpec(), f_contains);
		//copyInto
		JccFunction f_copyInto = new JccFunction("copyInto", JccType.TYPE_VOID, false);
		f_copyInto.iFunc = 4;
		f_copyInto.args = new JccType[1];
		// Built from the Object type with 1, where plain types elsewhere use 0.
		f_copyInto.args[0] = new JccType(jcc_Object.singleton.type, 1);
		htMethods.put(f_copyInto.getSpec(), f_copyInto);
		//elementAt
		JccFunction f_elementAt = new JccFunction("elementAt", jcc_Object.singleton.type, false);
		f_elementAt.iFunc = 5;
		f_elementAt.args = new JccType[1];
		f_elementAt.args[0] = JccType.TYPE_INT;
		htMethods.put(f_elementAt.getSpec(), f_elementAt);
		//ensureCapacity
		JccFunction f_ensureCapacity = new JccFunction("ensureCapacity", JccType.TYPE_VOID, false);
		f_ensureCapacity.iFunc = 6;
		f_ensureCapacity.args = new JccType[1];
		f_ensureCapacity.args[0] = JccType.TYPE_INT;
		htMethods.put(f_ensureCapacity.getSpec(), f_ensureCapacity);
		//indexOf1
		JccFunction f_indexOf1 = new JccFunction("indexOf", JccType.TYPE_INT, false);
		f_indexOf1.iFunc = 7;
		f_indexOf1.args = new JccType[1];
		f_indexOf1.args[0] = jcc_Object.singleton.type;
		htMethods.put(f_indexOf1.getSpec(), f_indexOf1);
		//indexOf2
		JccFunction f_indexOf2 = new JccFunction("indexOf", JccType.TYPE_INT, false);
		f_indexOf2.iFunc = 8;
		f_indexOf2.args = new JccType[2];
		f_indexOf2.args[0] = jcc_Object.singleton.type;
		f_indexOf2.args[1] = JccType.TYPE_INT;
		htMethods.put(f_indexOf2.getSpec(), f_indexOf2);
		//insertElementAt
		JccFunction f_insertElementAt = new JccFunction("insertElementAt", JccType.TYPE_VOID, false);
		f_insertElementAt.iFunc = 9;
		f_insertElementAt.args = new JccType[2];
		f_insertElementAt.args[0] = jcc_Object.singleton.type;
		f_insertElementAt.args[1] = JccType.TYPE_INT;
		htMethods.put(f_insertElementAt.getSpec(), f_insertElementAt);
		//isEmpty
		JccFunction f_isEmpty = new JccFunction("isEmpty", JccType.TYPE_BOOL, false);
		f_isEmpty.iFunc = 10;
		f_isEmpty.args = new JccType[0];
		htMethods.put(f_isEmpty.getSpec(), f_isEmpty);
		//lastIndexOf1
		JccFunction f_lastIndexOf1 = new JccFunction("lastIndexOf", JccType.TYPE_INT, false);
		f_lastIndexOf1.iFunc = 11;
		f_lastIndexOf1.args = new JccType[1];
		f_lastIndexOf1.args[0] = jcc_Object.singleton.type;
		htMethods.put(f_lastIndexOf1.getSpec(), f_lastIndexOf1);
		//lastIndexOf2
		JccFunction f_lastIndexOf2 = new JccFunction("lastIndexOf", JccType.TYPE_INT, false);
		f_lastIndexOf2.iFunc = 12;
		f_lastIndexOf2.args = new JccType[2];
		f_lastIndexOf2.args[0] = jcc_Object.singleton.type;
		f_lastIndexOf2.args[1] = JccType.TYPE_INT;
		htMethods.put(f_lastIndexOf2.getSpec(), f_lastIndexOf2);
		//removeAllElements
		JccFunction f_removeAllElements = new JccFunction("removeAllElements", JccType.TYPE_VOID, false);
		f_removeAllElements.iFunc = 13;
		f_removeAllElements.args = new JccType[0];
		htMethods.put(f_removeAllElements.getSpec(), f_removeAllElements);
		//removeElement
		JccFunction f_removeElement = new JccFunction("removeElement", JccType.TYPE_BOOL, false);
		f_removeElement.iFunc = 14;
		f_removeElement.args = new JccType[1];
		f_removeElement.args[0] = jcc_Object.singleton.type;
		htMethods.put(f_removeElement.getSpec(), f_removeElement);
		//removeElementAt
		JccFunction f_removeElementAt = new JccFunction("removeElementAt", JccType.TYPE_VOID, false);
		f_removeElementAt.iFunc = 15;
		f_removeElementAt.args = new JccType[1];
		f_removeElementAt.args[0] = JccType.TYPE_INT;
		htMethods.put(f_removeElementAt.getSpec(), f_removeElementAt);
		//setElementAt
		JccFunction f_setElementAt = new JccFunction("setElementAt", JccType.TYPE_VOID, false);
		f_setElementAt.iFunc = 16;
		f_setElementAt.args = new JccType[2];
		f_setElementAt.args[0] = jcc_Object.singleton.type;
		f_setElementAt.args[1] = JccType.TYPE_INT;
		htMethods.put(f_setElementAt.getSpec(), f_setElementAt);
		//setSize
		JccFunction f_setSize = new JccFunction("setSize", JccType.TYPE_VOID, false);
		f_setSize.iFunc = 17;
		f_setSize.args = new JccType[1];
		f_setSize.args[0] = JccType.TYPE_INT;
		htMethods.put(f_setSize.getSpec(), f_setSize);
		//size
		JccFunction f_size = new JccFunction("size", JccType.TYPE_INT, false);
		f_size.iFunc = 18;
		f_size.args = new JccType[0];
		htMethods.put(f_size.getSpec(), f_size);
		//trimToSize
		JccFunction f_trimToSize = new JccFunction("trimToSize", JccType.TYPE_VOID, false);
		f_trimToSize.iFunc = 19;
		f_trimToSize.args = new JccType[0];
		htMethods.put(f_trimToSize.getSpec(), f_trimToSize);
	 }
	/**
	 * Only the core Object type is an accepted cast target, compared by name hash.
	 */
	public boolean		 	CanCastTo(JccObject obj)
	{
		if (obj.nameHash == jcc_Object.singleton.nameHash)
			return true;
		return false;
	}
	public JccVar		 	getFieldVar(String name) {return (JccVar)htFields.get(name);}
	public Object		 	getConstField(String name) {return htConst.get(name);}
	public JccFunction	 	getFunc(String name) {return (JccFunction)htMethods.get(name);}
	/**
	 * Case numbers must stay in step with the iFunc values above. Booleans become Integer 1 or 0,
	 * so contains on a vector holding the argument returns Integer(1). Unknown indexes return
	 * JccVoid.singleton.
	 */
	public Object			callFunc(int iFunc, Object[] args)
	{
		switch (iFunc)
		{
			case 0: construct(); return JccVoid.singleton;
			case 1: addElement(args[0]); return JccVoid.singleton;
			case 2: return new Integer(capacity());
			case 3: return new Integer(contains(args[0])?1:0);
			// args[0] must be an Object[], and copyInto throws if that array is shorter than
			// size().
			case 4: copyInto((Object[])args[0]); return JccVoid.singleton;
			case 5: return elementAt(((Integer)args[0]).intValue());
			case 6: ensureCapacity(((Integer)args[0]).intValue()); return JccVoid.singleton;
			case 7: return new Integer(indexOf(args[0]));
			case 8: return new Integer(indexOf(args[0], ((Integer)args[1]).intValue()));
			case 9: insertElementAt(args[0], ((Integer)args[1]).intValue()); return JccVoid.singleton;
			case 10: return new Integer(isEmpty()?1:0);
			case 11: return new Integer(lastIndexOf(args[0]));
			case 12: return new Integer(lastIndexOf(args[0], ((Integer)args[1]).intValue()));
			case 13: removeAllElements(); return JccVoid.singleton;
			case 14: return new Integer(removeElement(args[0])?1:0);
			case 15: removeElementAt(((Integer)args[0]).intValue()); return JccVoid.singleton;
			case 16: setElementAt(args[0], ((Integer)args[1]).intValue()); return JccVoid.singleton;
			case 17: setSize(((Integer)args[0]).intValue()); return JccVoid.singleton;
			case 18: return new Integer(size());
			case 19: trimToSize(); return JccVoid.singleton;
			default: return JccVoid.singleton;
		}
	}
	public void				setField(int iFld, Object o) {};
	public Object			getField(int iFld) {return null;}
	
	public void construct()
	{
		// Each construct call replaces the list, dropping any elements it held.
		vArray = new Vector();
	}
	/**
	 * Accepts null and duplicates, and places the element at index size().
	 */
	public void addElement(Object obj)
	{
		vArray.addElement(obj);
	}
	public int capacity()
	{
		return vArray.capacity();
	}
	public boolean contains(Object obj)
	{
		// Matching uses equals(), so a distinct but equal object counts as contained.
		return vArray.contains(obj);
	}
	public void copyInto(Object[] obj)
	{
		vArray.copyInto(obj);
	}
	/**
	 * Throws ArrayIndexOutOfBoundsException unless 0 <= n < size().
	 */
	public Object elementAt(int n)
	{
		return vArray.elementAt(n);
	}
	/**
	 * Only grows the capacity; a smaller n leaves it unchanged.
	 */
	public void ensureCapacity(int n)
	{
		vArray.ensureCapacity(n);
	}
	/**
	 * Returns -1 when no element equals obj.
	 */
	public int indexOf(Object obj)
	{
		return vArray.indexOf(obj);
	}
	/**
	 * Searches forward from index n; in [a, b, a], indexOf(a, 1) is 2.
	 */
	public int indexOf(Object obj, int n)
	{
		return vArray.indexOf(obj, n);
	}
	/**
	 * n may range from 0 to size(), and the elements at n and after shift up one place.
	 */
	public void insertElementAt(Object obj, int n)
	{
		vArray.insertElementAt(obj, n);
	}
	public boolean isEmpty()
	{
		return vArray.isEmpty();
	}
	public int lastIndexOf(Object obj)
	{
		return vArray.lastIndexOf(obj);
	}
	/**
	 * Searches backward from index n; in [a, b, a], lastIndexOf(a, 1) is 0.
	 */
	public int lastIndexOf(Object obj, int n)
	{
		return vArray.lastIndexOf(obj, n);
	}
	public void removeAllElements()
	{
		vArray.removeAllElements();
	}
	/**
	 * Removes only the first equal element and reports whether one was found.
	 */
	public boolean removeElement(Object obj)
	{
		return vArray.removeElement(obj);
	}
	/**
	 * Later elements shift down one place, so any indexes a script holds may change.
	 */
	public void removeElementAt(int n)
	{
		vArray.removeElementAt(n);
	}
	/**
	 * Replaces the element at n, so n must already be below size().
	 */
	public void setElementAt(Object obj, int n)
	{
		vArray.setElementAt(obj, n);
	}
	/**
	 * Growing pads the list with null elements; shrinking drops the elements at index n and
	 * beyond.
	 */
	public void setSize(int n)
	{
		vArray.setSize(n);
	}
	public int size()
	{
		return vArray.size();
	}
	/**
	 * Shrinks the capacity to size(), leaving the size and contents unchanged.
	 */
	public void trimToSize()
	{
		vArray.trimToSize();
	}
}
