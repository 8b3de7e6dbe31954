/*
 * Stand-in for JSR-184 (M3G) World, which no served package has; MicroEmulator renders no 3D.
 * An empty scene: Loader.load hands one out and Graphics3D.render draws nothing for it.
 */
package javax.microedition.m3g;

public class World {
}
