/*
 * Stand-in for JSR-184 (M3G) Graphics3D, which no served package has; MicroEmulator renders no 3D.
 * It takes the target, the viewport and the world, and draws nothing.
 */
package javax.microedition.m3g;

public class Graphics3D {
	public static final int DITHER = 4;
	public static final int TRUE_COLOR = 8;

	static Graphics3D instance;

	public static Graphics3D getInstance() {
		if (instance == null)
			instance = new Graphics3D();
		return instance;
	}

	public void bindTarget(Object target, boolean depthBuffer, int hints) {
	}

	public void setViewport(int x, int y, int width, int height) {
	}

	/**
	 * Draws nothing, even with no target bound, where M3G throws IllegalStateException.
	 */
	public void render(World world) {
	}

	public void releaseTarget() {
	}
}
