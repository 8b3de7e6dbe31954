/*
 * Stand-in for a video player, which MicroEmulator lacks and which is a renderer: it draws
 * nothing. Manager.createPlayer(String) gives it for media that are not audio. Its states follow
 * its calls, and it is its own VideoControl, whose display item is a blank Spacer.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Spacer;
import javax.microedition.media.control.VideoControl;

class VideoPlayer implements Player, VideoControl {
	private final InputStream stream;
	private final String type;
	private int state = UNREALIZED;

	VideoPlayer(InputStream stream, String type) {
		this.stream = stream;
		this.type = type;
	}

	public void realize() {
		if (state == UNREALIZED)
			state = REALIZED;
	}

	public void prefetch() {
		realize();
		if (state == REALIZED)
			state = PREFETCHED;
	}

	public void start() {
		prefetch();
		if (state == PREFETCHED)
			state = STARTED;
	}

	public void stop() {
		if (state == STARTED)
			state = PREFETCHED;
	}

	public void deallocate() {
		stop();
		if (state == PREFETCHED)
			state = REALIZED;
	}

	public void close() {
		state = CLOSED;
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public long setMediaTime(long now) {
		return 0;
	}

	public long getMediaTime() {
		return 0;
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return type;
	}

	public void setLoopCount(int count) {
	}

	public void addPlayerListener(PlayerListener playerListener) {
	}

	public void removePlayerListener(PlayerListener playerListener) {
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public Control getControl(String controlType) {
		// Only the short name matches; MMAPI also accepts
		// javax.microedition.media.control.VideoControl.
		return controlType.equals("VideoControl") ? this : null;
	}

	public Object initDisplayMode(int mode, Object arg) {
		return new Spacer(0, 0);
	}
}
