/*
 * Stand-in for the MMAPI VideoControl, which MicroEmulator lacks: it has no video. The stand-in
 * javax.microedition.media.VideoPlayer hands one out.
 */
package javax.microedition.media.control;

/**
 * Declares none of VideoControl's methods.
 */
public interface VideoControl extends GUIControl {
}
