/*
 * Stand-in for the MMAPI VideoControl, which MicroEmulator lacks: it has no video. No player of
 * the host hands one out.
 */
package javax.microedition.media.control;

public interface VideoControl extends GUIControl {
}
