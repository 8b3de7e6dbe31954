/*
 * Stand-in for a phone's speaker (see SpeakerProvider): a mixer whose every line is a SpeakerLine,
 * a Clip or a SourceDataLine that plays in time and silently.
 */
package audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

public class Speaker implements Mixer {
	static final AudioFormat ANY = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
		AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
		AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false);
	static final Line.Info[] LINES = { new DataLine.Info(Clip.class, ANY),
		new DataLine.Info(SourceDataLine.class, ANY) };

	public Mixer.Info getMixerInfo() { return SpeakerProvider.INFO; }
	public Line.Info[] getSourceLineInfo() { return LINES; }
	public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
	public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? LINES : new Line.Info[0]; }
	public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }

	public boolean isLineSupported(Line.Info info) {
		return info.getLineClass().isAssignableFrom(SpeakerLine.class);
	}

	public Line getLine(Line.Info info) {
		if (!isLineSupported(info))
			throw new IllegalArgumentException("a speaker plays, it has no " + info);
		return new SpeakerLine();
	}

	public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
	/**
	 * Always empty here, even while lines are open, unlike a Java Sound mixer, which lists the
	 * source lines open on it.
	 */
	public Line[] getSourceLines() { return new Line[0]; }
	public Line[] getTargetLines() { return new Line[0]; }
	public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException(); }
	public void unsynchronize(Line[] lines) { throw new IllegalArgumentException(); }
	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

	public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
	public void open() { }
	public void close() { }
	/**
	 * Open from the start, and open and close do nothing, unlike a Java Sound mixer, which stays
	 * closed until it is opened.
	 */
	public boolean isOpen() { return true; }
	public Control[] getControls() { return new Control[0]; }
	public boolean isControlSupported(Control.Type control) { return false; }
	public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }
	public void addLineListener(LineListener listener) { }
	public void removeLineListener(LineListener listener) { }
}
