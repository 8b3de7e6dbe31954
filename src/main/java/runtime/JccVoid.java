package runtime;

/**
 * The "no value" marker: what a void library function or script function returns.
 */
public class JccVoid {
	public static JccVoid singleton = new JccVoid();

	/**
	 * No other instance can exist, so results are compared to singleton by identity.
	 */
	private JccVoid() {
	}
}
