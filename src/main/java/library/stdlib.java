/*
 * Exposes seventeen built-in script functions and two object types, System and Vector, to the Jcc
 * compiler and runtime. init(true) fills the compile-time tables: object prototypes by name in
 * htObjects, and function signatures both by id in vFunc and by spec string in htFunc. init(false)
 * instead prepares the Random and Calendar used while a script runs. At run time callFunction(num,
 * args) switches on the id fixed at compile time, unboxes the Object arguments, calls the matching
 * Java method and boxes the result, with booleans as Integer 1 or 0 and void results as
 * JccVoid.singleton.
 */
package library;

import App.Main;

import common.JccFunction;
import common.JccObject;
import common.JccType;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import library.lib_stdlib.jcc_System;
import library.lib_stdlib.jcc_Vector;

import runtime.JccVoid;

public class stdlib extends BaseLibrary {

  /**
   * Signatures indexed by id; each entry's iFunc equals its slot here and its case number in
   * callFunction. Filled only by init(true).
   */
  JccFunction[] vFunc;
  /**
   * The same signatures keyed by getSpec(), so getFunction's argument must match a string as
   * getSpec() builds it, not necessarily the bare name.
   */
  Hashtable htFunc;

  /**
   * Compile-time prototypes of the library's object types, keyed by the name scripts use.
   */
  Hashtable htObjects;

  /**
   * Created only by init(false); random() depends on it.
   */
  Random rand;
  Calendar calendar;


  public JccObject getObject(String name)
  {
    return (JccObject)htObjects.get(name);
  }

  /**
   * Builds a fresh object for a numeric type id; ids 0 and 1 match the iObject values set in
   * init(true), and any other id yields null.
   */
  public JccObject createObject(int num)
  {
    switch(num)
    {
      case 0:
        return new jcc_System(); //create new object

      case 1:
        return new jcc_Vector(); //create new object

      default: 
        return null;
    }
  }

  public String getName()
  {
    return "stdlib";
  }

  /**
   * Names of the libraries this one depends on.
   */
  public String[] requires()
  {
    String req[] = { "corelib" };
    return req;
  }

  /**
   * Takes the same id used by callFunction; ids outside 0..16 throw
   * ArrayIndexOutOfBoundsException, and vFunc stays null until init(true) has run.
   */
  public String getFuncName(int iFunc)
  {
    return new String(vFunc[iFunc].name);
  }

  public void init(boolean bCompilation)
  {
    // The two branches fill disjoint fields, so a compile pass and a run pass each need their own
    // init call with the matching flag.
    if(bCompilation == true)
    {
      htObjects = new Hashtable();

      JccObject obj_System = new jcc_System(); //create new object
      // iObject must equal the createObject case that builds the same type, so the object can be
      // recreated from its number.
      obj_System.iObject = 0;
      obj_System.initCompileTime();
      htObjects.put("System", obj_System);
      JccObject obj_Vector = new jcc_Vector(); //create new object
      obj_Vector.iObject = 1;
      obj_Vector.initCompileTime();
      htObjects.put("Vector", obj_Vector);
      // The size must equal the number of functions registered below (17, ids 0..16); a new
      // function needs a larger array, the next id and a matching callFunction case.
      vFunc = new JccFunction[17];
      htFunc = new Hashtable();
      JccFunction f_print = new JccFunction("print", JccType.TYPE_VOID, false);
      f_print.iFunc = 0; // id
      f_print.args = new JccType[1];
      f_print.args[0] = JccType.TYPE_STRING;
      vFunc[0] = f_print;
      htFunc.put(f_print.getSpec(), f_print);

      JccFunction f_yield = new JccFunction("yield", JccType.TYPE_VOID, false);
      f_yield.iFunc = 1; // id
      f_yield.args = new JccType[0];
      vFunc[1] = f_yield;
      htFunc.put(f_yield.getSpec(), f_yield);

      JccFunction f_sleep = new JccFunction("sleep", JccType.TYPE_VOID, false);
      f_sleep.iFunc = 2; // id
      f_sleep.args = new JccType[1];
      f_sleep.args[0] = JccType.TYPE_INT;
      vFunc[2] = f_sleep;
      htFunc.put(f_sleep.getSpec(), f_sleep);

      JccFunction f_currentTime = new JccFunction("currentTime", JccType.TYPE_INT, false);
      f_currentTime.iFunc = 3; // id
      f_currentTime.args = new JccType[0];
      vFunc[3] = f_currentTime;
      htFunc.put(f_currentTime.getSpec(), f_currentTime);

      JccFunction f_freeMemory = new JccFunction("freeMemory", JccType.TYPE_INT, false);
      f_freeMemory.iFunc = 4; // id
      f_freeMemory.args = new JccType[0];
      vFunc[4] = f_freeMemory;
      htFunc.put(f_freeMemory.getSpec(), f_freeMemory);

      JccFunction f_totalMemory = new JccFunction("totalMemory", JccType.TYPE_INT, false);
      f_totalMemory.iFunc = 5; // id
      f_totalMemory.args = new JccType[0];
      vFunc[5] = f_totalMemory;
      htFunc.put(f_totalMemory.getSpec(), f_totalMemory);

      JccFunction f_platformRequest = new JccFunction("platformRequest", JccType.TYPE_BOOL, false);
      f_platformRequest.iFunc = 6; // id
      f_platformRequest.args = new JccType[1];
      f_platformRequest.args[0] = JccType.TYPE_STRING;
      vFunc[6] = f_platformRequest;
      htFunc.put(f_platformRequest.getSpec(), f_platformRequest);

      JccFunction f_gc = new JccFunction("gc", JccType.TYPE_VOID, false);
      f_gc.iFunc = 7; // id
      f_gc.args = new JccType[0];
      vFunc[7] = f_gc;
      htFunc.put(f_gc.getSpec(), f_gc);

      JccFunction f_random = new JccFunction("random", JccType.TYPE_INT, false);
      f_random.iFunc = 8; // id
      f_random.args = new JccType[0];
      vFunc[8] = f_random;
      htFunc.put(f_random.getSpec(), f_random);

      JccFunction f_byteToStr = new JccFunction("byteToStr", JccType.TYPE_STRING, false);
      f_byteToStr.iFunc = 9; // id
      f_byteToStr.args = new JccType[1];
      f_byteToStr.args[0] = JccType.TYPE_BYTE_A;
      vFunc[9] = f_byteToStr;
      htFunc.put(f_byteToStr.getSpec(), f_byteToStr);

      JccFunction f_strStartsWith = new JccFunction("strStartsWith", JccType.TYPE_BOOL, false);
      f_strStartsWith.iFunc = 10; // id
      f_strStartsWith.args = new JccType[2];
      f_strStartsWith.args[0] = JccType.TYPE_STRING;
      f_strStartsWith.args[1] = JccType.TYPE_STRING;
      vFunc[10] = f_strStartsWith;
      htFunc.put(f_strStartsWith.getSpec(), f_strStartsWith);

      JccFunction f_strEndsWith = new JccFunction("strEndsWith", JccType.TYPE_BOOL, false);
      f_strEndsWith.iFunc = 11; // id
      f_strEndsWith.args = new JccType[2];
      f_strEndsWith.args[0] = JccType.TYPE_STRING;
      f_strEndsWith.args[1] = JccType.TYPE_STRING;
      vFunc[11] = f_strEndsWith;
      htFunc.put(f_strEndsWith.getSpec(), f_strEndsWith);

      JccFunction f_strGetBytes = new JccFunction("strGetBytes", JccType.TYPE_BYTE_A, false);
      f_strGetBytes.iFunc = 12; // id
      f_strGetBytes.args = new JccType[1];
      f_strGetBytes.args[0] = JccType.TYPE_STRING;
      vFunc[12] = f_strGetBytes;
      htFunc.put(f_strGetBytes.getSpec(), f_strGetBytes);

      JccFunction f_getTimeField = new JccFunction("getTimeField", JccType.TYPE_INT, false);
      f_getTimeField.iFunc = 13; // id
      f_getTimeField.args = new JccType[1];
      f_getTimeField.args[0] = JccType.TYPE_INT;
      vFunc[13] = f_getTimeField;
      htFunc.put(f_getTimeField.getSpec(), f_getTimeField);

      JccFunction f_getTimeString = new JccFunction("getTimeString", JccType.TYPE_STRING, false);
      f_getTimeString.iFunc = 14; // id
      f_getTimeString.args = new JccType[0];
      vFunc[14] = f_getTimeString;
      htFunc.put(f_getTimeString.getSpec(), f_getTimeString);

      JccFunction f_getProperty = new JccFunction("getProperty", JccType.TYPE_STRING, false);
      f_getProperty.iFunc = 15; // id
      f_getProperty.args = new JccType[1];
      f_getProperty.args[0] = JccType.TYPE_STRING;
      vFunc[15] = f_getProperty;
      htFunc.put(f_getProperty.getSpec(), f_getProperty);

      JccFunction f_sendSMS = new JccFunction("sendSMS", JccType.TYPE_VOID, false);
      f_sendSMS.iFunc = 16; // id
      f_sendSMS.args = new JccType[2];
      f_sendSMS.args[0] = JccType.TYPE_STRING;
      f_sendSMS.args[1] = JccType.TYPE_STRING;
      vFunc[16] = f_sendSMS;
      htFunc.put(f_sendSMS.getSpec(), f_sendSMS);
    }
    else
    {
      rand = new Random();
      calendar = Calendar.getInstance();
    }
  }

  public JccFunction getFunction(String name)
  {
    return (JccFunction)htFunc.get(name);
  }

  /**
   * Arguments arrive boxed: ints as Integer, strings as String, byte arrays as Object[] of
   * Integer. An unknown id returns JccVoid.singleton instead of failing, while exceptions thrown
   * by sendSMS reach the caller.
   */
  public Object callFunction(int num, Object[] arglist) throws Exception
  {
    switch(num)
    {
      case 0:
        // Writes the text to standard output through print and also appends it unchanged to the
        // application's output form.
        print((String)arglist[0]);Main.singleton.outputForm.append((String)arglist[0]);
        return JccVoid.singleton;

      case 1:
        yield();
        return JccVoid.singleton;

      case 2:
        sleep(((Integer)arglist[0]).intValue());
        return JccVoid.singleton;

      case 3:
        return new Integer(currentTime());

      case 4:
        return new Integer(freeMemory());

      case 5:
        return new Integer(totalMemory());

      case 6:
        boolean b = platformRequest((String)arglist[0]);
        // Script booleans travel as Integer 1 or 0, here and in cases 10 and 11.
        if(b == true) { return new Integer(1); }
        else        { return new Integer(0); }

      case 7:
        gc();
        return JccVoid.singleton;

      case 8:
        return new Integer(random());

      case 9: {
        // Each element keeps only its low 8 bits through byteValue, so Integer 200 becomes byte
        // -56 and 256 becomes 0.
        Object[] arr = (Object[])arglist[0];
        byte[] data = new byte[arr.length];
        for(int i = 0; i < data.length; i++)
          data[i] = ((Integer)arr[i]).byteValue();
        return byteToStr(data);
      }

      case 10:
        if(strStartsWith((String)arglist[0],(String)arglist[1]) == true) { return new Integer(1); }
        else        { return new Integer(0); }

      case 11:
        if(strEndsWith((String)arglist[0],(String)arglist[1]) == true) { return new Integer(1); }
        else        { return new Integer(0); }

      case 12:
      {
        byte[] data = strGetBytes((String)arglist[0]);
        // Java bytes are signed, so each element lands in -128..127; byte 0xE9 becomes Integer
        // -23.
        Integer[] oa = new Integer[data.length];
        for(int i = 0; i < oa.length; i++)
          oa[i] = new Integer(data[i]);
        return oa;
      }

      case 13:
        return new Integer(getTimeField(((Integer)arglist[0]).intValue()));

      case 14:
        return getTimeString();

      case 15:
        return getProperty((String)arglist[0]);

      case 16:
        sendSMS((String)arglist[0],(String)arglist[1]);
        return JccVoid.singleton;

      default:
        return JccVoid.singleton;
    }
  }


  public void print(String s)
  {System.out.println(s);
  }

  public void yield()
  {Thread.yield();
  }

  /**
   * Any exception, including an interrupt, is swallowed, so the script simply continues.
   */
  public void sleep(int time)
  {try{ Thread.sleep(time); } catch(Exception e){}
  }

  /**
   * Keeps only the low 32 bits of the millisecond clock, so the value wraps every 2^32 ms, about
   * 49.7 days, and may be negative.
   */
  public int currentTime()
  {return (int)System.currentTimeMillis();
  }

  /**
   * Truncated to int, so amounts above 2^31-1 bytes do not fit.
   */
  public int freeMemory()
  {return (int)Runtime.getRuntime().freeMemory();
  }

  public int totalMemory()
  {return (int)Runtime.getRuntime().totalMemory();
  }

  /**
   * A failure is printed and reported as false instead of propagating.
   */
  public boolean platformRequest(String s)
  {
    try{return Main.singleton.platformRequest(s);} catch (Exception e) {e.printStackTrace();}
    return false;
  }

  public void gc()
  {System.gc();
  }

  /**
   * Needs rand, which only init(false) creates.
   */
  public int random()
  {return rand.nextInt();
  }

  /**
   * Decodes with the platform default character encoding.
   */
  public String byteToStr(byte[] arr)
  {return new String(arr);
  }

  /**
   * An empty prefix matches every string, so an empty s2 gives true.
   */
  public boolean strStartsWith(String s1, String s2)
  {return s1.startsWith(s2);
  }

  public boolean strEndsWith(String s1, String s2)
  {return s1.endsWith(s2);
  }

  public byte[] strGetBytes(String s)
  {return s.getBytes();
  }

  /**
   * Reads a fresh Calendar on each call, so the field reflects the moment of the call; fld is a
   * Calendar field constant such as Calendar.YEAR.
   */
  public int getTimeField(int fld)
  {return Calendar.getInstance().get(fld);
  }

  public String getTimeString()
  {return Calendar.getInstance().getTime().toString();
  }

  /**
   * Returns null when the property is not defined.
   */
  public String getProperty(String s)
  {return System.getProperty(s);
  }

  public void sendSMS(String number, String text) throws Exception
  {
    MessageConnection msc = (MessageConnection)Connector.open("sms://"+number);
    TextMessage msg = (TextMessage)msc.newMessage(MessageConnection.TEXT_MESSAGE);
    msg.setPayloadText(text);
    msc.send(msg);
  }


}
