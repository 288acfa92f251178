package stubs.audio;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for a sound card, for machines that have none: it hands out a {@link SoundCardLine}
 * for signed 16-bit PCM of either byte order. Members that neither Java Sound nor the player call
 * do nothing.
 */
public class SoundCardMixer extends LineBase implements Mixer {

    static final Mixer.Info INFO = new Mixer.Info("Stand-in sound card", "stubs", //$NON-NLS-1$ //$NON-NLS-2$
            "Plays in real time, to no speaker", "1") { //$NON-NLS-1$ //$NON-NLS-2$
    };

    private static final DataLine.Info LINE_INFO = new DataLine.Info(SourceDataLine.class,
            new AudioFormat[] { format(true), format(false) }, AudioSystem.NOT_SPECIFIED,
            AudioSystem.NOT_SPECIFIED);

    private static AudioFormat format(boolean bigEndian) {
        int any = AudioSystem.NOT_SPECIFIED;
        return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, any, 16, any, any, any, bigEndian);
    }

    public Mixer.Info getMixerInfo() {
        return INFO;
    }

    public Line.Info[] getSourceLineInfo() {
        return new Line.Info[] { LINE_INFO };
    }

    public Line.Info[] getTargetLineInfo() {
        return new Line.Info[0];
    }

    /**
     * Gives none even for a supported info, whereas Java Sound's Mixer returns the matching source
     * line infos.
     */
    public Line.Info[] getSourceLineInfo(Line.Info info) {
        return new Line.Info[0];
    }

    public Line.Info[] getTargetLineInfo(Line.Info info) {
        return new Line.Info[0];
    }

    public boolean isLineSupported(Line.Info info) {
        return info.matches(LINE_INFO);
    }

    public Line getLine(Line.Info info) {
        if (!isLineSupported(info))
            throw new IllegalArgumentException("Not supported: " + info); //$NON-NLS-1$
        return new SoundCardLine();
    }

    public int getMaxLines(Line.Info info) {
        return AudioSystem.NOT_SPECIFIED;
    }

    /**
     * Lists no lines even while a SoundCardLine is open, unlike a Mixer, which returns its open
     * source lines.
     */
    public Line[] getSourceLines() {
        return new Line[0];
    }

    public Line[] getTargetLines() {
        return new Line[0];
    }

    public void synchronize(Line[] lines, boolean maintainSync) {
    }

    public void unsynchronize(Line[] lines) {
    }

    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
        return false;
    }

    public void open() {
    }

    public void close() {
    }

    public boolean isOpen() {
        return false;
    }
}
