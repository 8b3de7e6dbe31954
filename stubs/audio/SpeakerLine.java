/*
 * Stand-in for a phone's speaker (see SpeakerProvider): one line of the Speaker mixer. As a Clip it
 * holds the audio and, started, runs through its frames at the format's frame rate, looping as
 * asked, with START and STOP events; as a SourceDataLine each write takes as long as its audio
 * lasts. Nothing is heard.
 */
package audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

public class SpeakerLine implements Clip, SourceDataLine {
	AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
	Vector listeners = new Vector();
	boolean open, running;
	long frames, position, loopStart, loopEnd;
	int loopsLeft;

	void event(LineEvent.Type type) {
		LineEvent e = new LineEvent(this, type, position);
		for (int i = 0; i < listeners.size(); i++)
			((LineListener) listeners.elementAt(i)).update(e);
	}

	void opened(AudioFormat format, long frames) {
		this.format = format;
		this.frames = frames;
		position = loopStart = 0;
		loopEnd = frames;
		open = true;
		event(LineEvent.Type.OPEN);
	}

	long micros(long frames) {
		return (long) (frames * 1000000.0 / format.getFrameRate());
	}

	// Clip
	public void open(AudioFormat format, byte[] data, int offset, int length) {
		opened(format, length / format.getFrameSize());
	}

	public void open(AudioInputStream stream) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = stream.read(buf)) > 0;)
			data.write(buf, 0, n);
		opened(stream.getFormat(), data.size() / stream.getFormat().getFrameSize());
	}

	public int getFrameLength() { return (int) frames; }
	public long getMicrosecondLength() { return micros(frames); }
	public void setFramePosition(int frame) { position = frame; }
	public void setMicrosecondPosition(long micros) { position = (long) (micros * format.getFrameRate() / 1000000.0); }
	public void setLoopPoints(int start, int end) { loopStart = start; loopEnd = end < 0 ? frames : end; }

	public void loop(int count) {
		loopsLeft = count;
		start();
	}

	/** Runs through the frames in time, on a thread of its own, until stop or the end. */
	public synchronized void start() {
		if (running || !open)
			return;
		running = true;
		event(LineEvent.Type.START);
		new Thread() {
			public void run() {
				long last = System.currentTimeMillis();
				while (isRunning()) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
					}
					long now = System.currentTimeMillis();
					if (!advance((long) ((now - last) * format.getFrameRate() / 1000)))
						break;
					last = now;
				}
			}
		}.start();
	}

	synchronized boolean advance(long by) {
		if (!running)
			return false;
		position += by;
		if (position < loopEnd)
			return true;
		if (loopsLeft != 0) {
			if (loopsLeft > 0)
				loopsLeft--;
			position = loopStart;
			return true;
		}
		position = loopEnd;
		running = false;
		event(LineEvent.Type.STOP);
		return false;
	}

	public synchronized void stop() {
		if (!running)
			return;
		running = false;
		event(LineEvent.Type.STOP);
	}

	// SourceDataLine
	public void open(AudioFormat format, int bufferSize) { opened(format, 0); }
	public void open(AudioFormat format) { opened(format, 0); }

	/**
	 * Frames are len divided by the frame size, rounded down without a check, unlike Java Sound,
	 * which throws IllegalArgumentException when len is not a whole number of frames; the call
	 * sleeps as long as the audio lasts, whether or not the line was started.
	 */
	public int write(byte[] b, int off, int len) {
		long written = len / format.getFrameSize();
		try {
			Thread.sleep(micros(written) / 1000);
		} catch (InterruptedException e) {
		}
		position += written;
		return len;
	}

	// DataLine and Line
	public void open() { opened(format, 0); }

	public void close() {
		stop();
		open = false;
		event(LineEvent.Type.CLOSE);
	}

	public void drain() {
		while (isRunning() && frames > 0) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void flush() { }
	public synchronized boolean isRunning() { return running; }
	public boolean isActive() { return isRunning(); }
	public boolean isOpen() { return open; }
	public AudioFormat getFormat() { return format; }
	/**
	 * Zero for a line opened as a SourceDataLine, because its frame count is 0, and available
	 * gives the same, unlike Java Sound, whose open source lines have a buffer.
	 */
	public int getBufferSize() { return (int) (frames * format.getFrameSize()); }
	public int available() { return getBufferSize(); }
	public int getFramePosition() { return (int) position; }
	public long getLongFramePosition() { return position; }
	public long getMicrosecondPosition() { return micros(position); }
	public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
	public Line.Info getLineInfo() { return new DataLine.Info(SpeakerLine.class, format); }
	public Control[] getControls() { return new Control[0]; }
	public boolean isControlSupported(Control.Type control) { return false; }
	public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }
	public void addLineListener(LineListener listener) { listeners.addElement(listener); }
	public void removeLineListener(LineListener listener) { listeners.removeElement(listener); }
}
