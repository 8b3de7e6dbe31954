/*
 * Provides the native library "uilib", which gives scripts blocking dialogs on the MIDP display (a
 * choice list, a timed alert and a text box) and lets them show or clear the app's output form.
 * init(true) builds the function table both by index in vFunc and by spec in htFunc; init(false)
 * only creates vDisplayable. getFunction and getFuncName therefore depend on the compile-time
 * call. callFunction switches on the index. Each dialog sets a screen current and then spins on
 * Thread.yield until a command listener sets the shared volatile bFinish, so the loop ends only
 * when commandAction runs on another thread.
 */
package library;

import App.Main;

import common.JccFunction;
import common.JccObject;
import common.JccType;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import runtime.JccVoid;

public class uilib extends BaseLibrary
{
	/**
	 * Indexed by iFunc; getFuncName reads from it, so it fails if init(true) has not run.
	 */
	JccFunction[] vFunc;
	Hashtable htFunc;
	Hashtable htFiles;
	Vector vDisplayable;
	Command CMD_OK = new Command("OK", Command.OK, 0);
	Command CMD_CANCEL = new Command("Cancel", Command.CANCEL, 1);
	
	/**
	 * Volatile so that the spinning caller sees the write made by the listener on the event
	 * thread.
	 */
	volatile boolean bFinish;
	
	public JccObject getObject( String name ) { return null; }
	public JccObject createObject( int idx ) { return null; }
	
	public String getName() { return "uilib"; }
	public String[] requires() { return new String[0]; }
	public String getFuncName(int iFunc) { return new String(vFunc[iFunc].name); }
	
	public void init( boolean bCompilation )
	{
		if ( bCompilation )
		{
			vFunc = new JccFunction[5];
			htFunc = new Hashtable();
			JccFunction f_choiceList = new JccFunction("choiceList", JccType.TYPE_INT, false);
			f_choiceList.iFunc = 0;
			f_choiceList.args = new JccType[2];
			f_choiceList.args[0] = JccType.TYPE_STRING;
			f_choiceList.args[1] = JccType.TYPE_STRING_A;
			vFunc[0] = f_choiceList;
			htFunc.put(f_choiceList.getSpec(), f_choiceList);
			
			JccFunction f_alert = new JccFunction("alert", JccType.TYPE_VOID, false);
			f_alert.iFunc = 1;
			f_alert.args = new JccType[2];
			f_alert.args[0] = JccType.TYPE_STRING;
			f_alert.args[1] = JccType.TYPE_STRING;
			vFunc[1] = f_alert;
			htFunc.put(f_alert.getSpec(), f_alert);
			
			JccFunction f_textbox = new JccFunction("textbox", JccType.TYPE_STRING, false);
			f_textbox.iFunc = 2;
			f_textbox.args = new JccType[2];
			f_textbox.args[0] = JccType.TYPE_STRING;
			f_textbox.args[1] = JccType.TYPE_STRING;
			vFunc[2] = f_textbox;
			htFunc.put(f_textbox.getSpec(), f_textbox);
			
			JccFunction f_showOutputForm = new JccFunction("showOutputForm", JccType.TYPE_VOID, false);
			f_showOutputForm.iFunc = 3;
			f_showOutputForm.args = new JccType[0];
			vFunc[3] = f_showOutputForm;
			htFunc.put(f_showOutputForm.getSpec(), f_showOutputForm);
			
			JccFunction f_clearOutputForm = new JccFunction("clearOutputForm", JccType.TYPE_VOID, false);
			f_clearOutputForm.iFunc = 4;
			f_clearOutputForm.args = new JccType[0];
			vFunc[4] = f_clearOutputForm;
			htFunc.put(f_clearOutputForm.getSpec(), f_clearOutputForm);
		}
		else
		{
			vDisplayable = new Vector();
		}
	}
	
	public JccFunction getFunction( String name )
	{
		return (JccFunction)htFunc.get(name);
	}
	
	public Object callFunction( int iFunc, Object[] arglist ) throws Exception
	{
		switch ( iFunc )
		{
		case 0:
		{
			// The script string array arrives as Object[]; it is copied element by element because
			// casting an Object[] to String[] would throw ClassCastException.
			Object[] ao = (Object[])arglist[1];
			String[] items = new String[ao.length];
			for (int i=0; i<ao.length; i++)
			{
				items[i] = (String)ao[i];
			}
			return new Integer(choiceList((String)arglist[0], items));
		}
		case 1:
		{
			alert((String)arglist[0], (String)arglist[1]);
			return JccVoid.singleton;
		}
		case 2:
		{
			return textbox((String)arglist[0], (String)arglist[1]);
		}
		case 3:
		{
			showOutputForm();
			return JccVoid.singleton;
		}
		case 4:
		{
			clearOutputForm();
			return JccVoid.singleton;
		}
		}
		return JccVoid.singleton;
	}
	
	
	
	/**
	 * Held in fields so the anonymous listener can reach them; they and bFinish are shared, so
	 * only one dialog can be in progress at a time.
	 */
	int idx;
	List curList;
	public int choiceList( String title, String[] items )
	{
		bFinish = false;
		// -1 means cancelled; otherwise the result is the zero-based row, so picking the third
		// item returns 2.
		idx = -1;
		curList = new List(title, List.IMPLICIT);
		curList.addCommand(CMD_CANCEL);
		for (int i=0; i<items.length; i++)
			curList.append(items[i], null);
		curList.setCommandListener(new CommandListener()
		{
			public void commandAction( Command c, Displayable d )
			{
				// An IMPLICIT list fires SELECT_COMMAND as soon as an item is chosen, so no
				// separate OK command is needed.
				if (c == List.SELECT_COMMAND)
				{
					idx = curList.getSelectedIndex();
					bFinish = true;
				}
				else if (c == CMD_CANCEL)
				{
					bFinish = true;
					idx = -1;
				}
			}
		});
		Main.singleton.display.setCurrent(curList);
		
		// block until the listener reports a selection or cancel
		while (!bFinish)
			Thread.yield();
		curList = null;
		
		return idx;
	}
	
	void alert( String title, String txt )
	{
		Alert al = new Alert(title, txt, null, null);
		// Timeout is given in milliseconds, so the alert closes after one second unless dismissed
		// sooner.
		al.setTimeout(1000);
		// The current screen is passed as the next displayable so it comes back after the alert;
		// the call returns once the alert has closed and that screen is current again.
		Main.singleton.display.setCurrent(al, Main.singleton.display.getCurrent());
		while (Main.singleton.display.getCurrent() == al)
			Thread.yield();
	}
	
	boolean bOk;
	String textbox( String title, String txt )
	{
		bFinish = false;
		// The box holds at most 1024 characters; MIDP throws IllegalArgumentException if the
		// initial text is longer.
		TextBox tb = new TextBox(title, txt, 1024, TextField.ANY);
		tb.addCommand(CMD_OK);
		tb.addCommand(CMD_CANCEL);
		tb.setCommandListener(new CommandListener()
		{
			public void commandAction( Command c, Displayable d )
			{
				if (c == CMD_OK)
				{
					bOk = true;
					bFinish = true;
				}
				else if (c == CMD_CANCEL)
				{
					bOk = false;
					bFinish = true;
				}
			}
		});
		Main.singleton.display.setCurrent(tb);
		
		// block until the user confirms or cancels
		while (!bFinish)
			Thread.yield();
		// Cancel returns "", so a caller cannot tell a cancel apart from confirming an empty box.
		return bOk ? tb.getString() : "";
	}
	
	void showOutputForm()
	{
		// Unlike the dialogs, this only switches the screen and returns at once.
		Main.singleton.display.setCurrent(Main.singleton.outputForm);
	}
	
	void clearOutputForm()
	{
		// Removes every item from the output form; the form stays current if it is already shown.
		Main.singleton.outputForm.deleteAll();
	}
}
