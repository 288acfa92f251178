package stubs.audio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Stand-in for the output line of a sound card: it plays signed 16-bit PCM in real time to no
 * speaker. A write returns once its frames would have played; the position comes from the frames
 * played and the level from the peak of the last block written. When the system property
 * stubs.audio.out names a file, the bytes played are appended to it. Members that neither Java
 * Sound nor the player call do nothing.
 */
public class SoundCardLine extends LineBase implements SourceDataLine {

    private volatile AudioFormat format;

    private volatile boolean running;

    private volatile long frames;

    private volatile float level = AudioSystem.NOT_SPECIFIED;

    /** When the frames written so far will have played, in System.nanoTime. */
    private long playedAt;

    private OutputStream out;

    public synchronized void open(AudioFormat format) throws LineUnavailableException {
        String file = System.getProperty("stubs.audio.out"); //$NON-NLS-1$
        try {
            out = file == null ? null : new FileOutputStream(file, true);
        } catch (IOException e) {
            throw new LineUnavailableException(e.toString());
        }
        playedAt = System.nanoTime();
        this.format = format;
    }

    public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
        open(format);
    }

    /**
     * Does not open the line: isOpen stays false and writes return 0, whereas Java Sound's
     * Line.open() opens the line.
     */
    public void open() {
    }

    public synchronized void close() {
        format = null;
        running = false;
        try {
            if (out != null)
                out.close();
        } catch (IOException ignore) {
        }
        out = null;
    }

    public boolean isOpen() {
        return format != null;
    }

    public int write(byte[] b, int off, int len) {
        AudioFormat format = this.format;
        if (format == null)
            return 0;
        int frameSize = format.getFrameSize();
        // Bytes past the last whole frame are skipped, whereas Java Sound's SourceDataLine.write
        // throws IllegalArgumentException for a partial frame.
        int count = len / frameSize;
        int peak = 0;
        for (int i = off; i + 1 < off + count * frameSize; i += 2) {
            int sample = format.isBigEndian() ? (b[i] << 8) | (b[i + 1] & 0xff)
                    : (b[i + 1] << 8) | (b[i] & 0xff);
            peak = Math.max(peak, Math.min(Math.abs(sample), Short.MAX_VALUE));
        }
        long until;
        synchronized (this) {
            playedAt = Math.max(playedAt, System.nanoTime())
                    + (long) (count * 1e9 / format.getFrameRate());
            until = playedAt;
        }
        if (!waitUntil(until))
            return 0;
        synchronized (this) {
            if (out != null) {
                try {
                    out.write(b, off, count * frameSize);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        frames += count;
        level = peak / (float) Short.MAX_VALUE;
        return count * frameSize;
    }

    /** Returns false when the line closed or the thread was interrupted before the time came. */
    private boolean waitUntil(long until) {
        long left;
        while (isOpen() && (left = until - System.nanoTime()) > 0) {
            try {
                Thread.sleep(Math.min(left / 1000000 + 1, 10));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return isOpen();
    }

    public void drain() {
        long until;
        synchronized (this) {
            until = playedAt;
        }
        waitUntil(until);
    }

    /**
     * Discards nothing; a write here has already waited out its frames, whereas a real flush drops
     * queued data.
     */
    public void flush() {
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running && isOpen();
    }

    /**
     * Always false, even during a write; Java Sound's isActive is true while the line is moving
     * data.
     */
    public boolean isActive() {
        return false;
    }

    public AudioFormat getFormat() {
        return format;
    }

    public int getBufferSize() {
        return 0;
    }

    public int available() {
        return 0;
    }

    public int getFramePosition() {
        return (int) frames;
    }

    public long getLongFramePosition() {
        return frames;
    }

    public long getMicrosecondPosition() {
        AudioFormat format = this.format;
        return format == null ? 0 : (long) (frames * 1e6 / format.getFrameRate());
    }

    public float getLevel() {
        return level;
    }
}
