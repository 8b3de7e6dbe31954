/*
 * Gives scripts audio and video playback through the MIDP Mobile Media API. init(true) registers a
 * Player object type and four function descriptors, reachable by getSpec() string and by numeric
 * id. callFunction maps each id to a helper that builds a jcc_Player wrapper, plays a tone or
 * shows a video on the application's output form. Depends on iolib because one createPlayer
 * overload takes that library's InputStream wrapper.
 */
package library;

import App.Main;

import common.JccFunction;
import common.JccObject;
import common.JccType;

import java.util.Hashtable;

import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.GUIControl;
import javax.microedition.media.control.VideoControl;

import library.lib_iolib.jcc_InputStream;
import library.lib_medialib.jcc_Player;

import runtime.JccVoid;

public class medialib extends BaseLibrary {
    
    JccFunction vFunc[];
    Hashtable htFuncs;
    /**
     * Script-visible object types by name; only "Player" is put here, with object id 0, which
     * createObject maps back to a new jcc_Player.
     */
    Hashtable htObjects;
    
    public String getName() { return "medialib"; }
    
    public String[] requires() {
        // Listed because the InputStream argument type comes from iolib's jcc_InputStream.
        String req[] = { "iolib" };
        return req;
    }
    
    public String getFuncName(int fid) {
        return new String(vFunc[fid].name);
    }
    
    // object lookup
    public JccObject getObject(String name) {
        return (JccObject) htObjects.get(name);
    }
    
    public JccFunction getFunction(String name) {
        return (JccFunction) htFuncs.get(name);
    }
    
    public JccObject createObject(int iObject) {
        // Id 0 is the one given to the Player prototype in init; any other id gives null.
        switch (iObject) {
            case 0: return new jcc_Player();
        }
        return null;
    }
    
    public void init(boolean bCompilation) {
        if (bCompilation) {
            htFuncs = new Hashtable();
            htObjects = new Hashtable();
            
            // Prototype used only to describe the type at compile time; callFunction always builds
            // fresh wrappers.
            JccObject player = new jcc_Player();
            player.iObject = 0;
            player.initCompileTime();
            htObjects.put("Player", player);
            
            vFunc = new JccFunction[4];
            JccFunction f;
            
            // Player createPlayer(String szSource)
            f = new JccFunction("createPlayer", jcc_Player.singleton.type, false);
            vFunc[0] = f;
            f.iFunc = 0;
            f.args = new JccType[1];
            f.args[0] = JccType.TYPE_STRING;
            htFuncs.put(f.getSpec(), f);
            
            // Player createPlayer(InputStream s, String mime)
            f = new JccFunction("createPlayer", jcc_Player.singleton.type, false);
            vFunc[1] = f;
            f.iFunc = 1;
            f.args = new JccType[2];
            f.args[0] = jcc_InputStream.singleton.type;
            f.args[1] = JccType.TYPE_STRING;
            htFuncs.put(f.getSpec(), f);
            
            // void playTone(int midiNote, int duration, int volume)
            f = new JccFunction("playTone", JccType.TYPE_VOID, false);
            vFunc[2] = f;
            f.iFunc = 2;
            f.args = new JccType[3];
            f.args[0] = JccType.TYPE_INT;
            f.args[1] = JccType.TYPE_INT;
            f.args[2] = JccType.TYPE_INT;
            htFuncs.put(f.getSpec(), f);
            
            //void playVideo(String source)
            f = new JccFunction("playVideo", JccType.TYPE_VOID, false);
            vFunc[3] = f;
            f.iFunc = 3;
            f.args = new JccType[1];
            f.args[0] = JccType.TYPE_STRING;
            htFuncs.put(f.getSpec(), f);
        }
    }
    
    public Object callFunction(int iFunc, Object[] arglist) throws Exception {
        switch (iFunc) {
            case 0: { // Player createPlayer(String)
                return createPlayer((String)arglist[0]);
            }
            case 1: { // Player createPlayer(InputStream s, String mime)
                return createPlayer((jcc_InputStream)arglist[0], (String)arglist[1]);
            }
            case 2: { // void playTone(int, int, int)
                // Integer arguments auto-unbox into note, duration and volume in
                // Manager.playTone's order; a MediaException from it reaches the caller.
                Manager.playTone((Integer)arglist[0], (Integer)arglist[1], (Integer)arglist[2]);
                return JccVoid.singleton;
            }
            case 3: { // void playVideo(String)
                playVideo((String)arglist[0]);
                return JccVoid.singleton;
            }
        }
        // Unknown ids return the void marker instead of failing.
        return JccVoid.singleton;
    }

   /**
    * Unlike createPlayer(String), exceptions from Manager here reach the caller.
    */
   public jcc_Player createPlayer(jcc_InputStream is, String mime) throws Exception {
       jcc_Player pl = new jcc_Player();
       pl.pl = Manager.createPlayer(is.is, mime);
       return pl;
   }
   
    public jcc_Player createPlayer(String res) throws Exception {
        try {
           
            jcc_Player pl = new jcc_Player();
            pl.pl = Manager.createPlayer(res.startsWith("file://")? res : "file://" + res);
           return pl;
        }
        catch (Exception e) { 
            e.printStackTrace();
            return null;
        }
    }

    public void playVideo(String source) throws Exception {
        Player p = Manager.createPlayer(source);
        // Realizing first is needed because the video control is only available from a realized
        // player.
        p.realize();
        VideoControl vc = (VideoControl) p.getControl("VideoControl");
        // With USE_GUI_PRIMITIVE the control returns an LCDUI Item; appending it to the output
        // form makes the video visible before playback starts.
        Item video = (Item)vc.initDisplayMode(GUIControl.USE_GUI_PRIMITIVE, null);
        Main.singleton.outputForm.append(video);
        // The player lives only in this local variable, so after start scripts hold no handle to
        // stop it.
        p.prefetch();
        p.start();
    }
    
        
}
