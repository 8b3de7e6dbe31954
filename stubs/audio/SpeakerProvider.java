/*
 * Stand-in for a phone's speaker, a device that this machine lacks: with no sound card Java Sound
 * has no mixer, and MicroEmulator's players and tones find no line. Registered as a MixerProvider
 * (META-INF/services), it hands out one silent mixer, Speaker.
 */
package audio;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SpeakerProvider extends MixerProvider {
	static final Mixer.Info INFO = new Mixer.Info("Speaker", "stubs", "silent stand-in speaker", "1") {
	};

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info != null && info != INFO)
			throw new IllegalArgumentException("not this provider's mixer: " + info);
		return new Speaker();
	}
}
