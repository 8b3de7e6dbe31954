/*
 * Stand-in for the MMAPI Manager, found ahead of MicroEmulator's because the project's classes come
 * before its jar on the class path. MicroEmulator makes no player for a locator and has no video:
 * here createPlayer(String) opens the locator through Connector, hands audio on to the host's
 * players and gives any other media to VideoPlayer, which draws nothing. Streams and tones go to
 * the host's players as before.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {
	private static final PCTone tone = new PCTone();

	/** The audio types that the host's players play, by a locator's extension. */
	private static final Hashtable audioTypes = new Hashtable();

	static {
		audioTypes.put("wav", "audio/x-wav");
		audioTypes.put("au", "audio/basic");
		audioTypes.put("mp3", "audio/mpeg");
		audioTypes.put("mid", "audio/midi");
	}

	public static Player createPlayer(String locator) throws IOException, MediaException {
		InputStream stream = Connector.openInputStream(locator);
		String extension = locator.substring(locator.lastIndexOf('.') + 1).toLowerCase();
		String type = (String) audioTypes.get(extension);
		if (type != null)
			return createPlayer(stream, type);
		return new VideoPlayer(stream, "video/" + extension);
	}

	/** The host's sampled-audio and MIDI players; null for any other type. */
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		Player player = null;
		if (type.equals("audio/midi")) {
			MidiAudioPlayer midi = new MidiAudioPlayer();
			midi.open(stream, type);
			player = midi;
		} else if (audioTypes.contains(type)) {
			SampledAudioPlayer sampled = new SampledAudioPlayer();
			sampled.open(stream, type);
			player = sampled;
		}
		if (player != null)
			MIDletBridge.addMediaPlayer(player);
		// Gives null for an unhandled type, where MMAPI throws MediaException.
		return player;
	}

	/** The host's PC tone player. */
	public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
		tone.play(note, duration, volume);
	}
}
