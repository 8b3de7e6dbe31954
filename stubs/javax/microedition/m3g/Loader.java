/*
 * Stand-in for JSR-184 (M3G) Loader, which no served package has; MicroEmulator renders no 3D.
 * load checks that the named resource exists and gives an array whose element 0 is an empty World.
 */
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

public class Loader {
	public static Object[] load(String name) throws IOException {
		InputStream in = Loader.class.getResourceAsStream(name);
		if (in == null)
			throw new IOException("resource not found: " + name);
		in.close();
		return new Object[] { new World() };
	}
}
