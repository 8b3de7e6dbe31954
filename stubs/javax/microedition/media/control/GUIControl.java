/*
 * Stand-in for the MMAPI GUIControl, which MicroEmulator lacks: it has no video. The stand-in
 * javax.microedition.media.VideoPlayer hands one out.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {
	int USE_GUI_PRIMITIVE = 0;

	Object initDisplayMode(int mode, Object arg);
}
