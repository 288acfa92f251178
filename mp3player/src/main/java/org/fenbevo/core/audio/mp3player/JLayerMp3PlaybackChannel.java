/*
 * Plays an MP3 source by decoding it frame by frame with JLayer and writing 16-bit signed
 * big-endian PCM to a Java Sound line. Opening reads the first frame to choose sample rate and
 * channel count and to estimate the duration, then starts two daemon threads. One thread decodes
 * and writes frames until the stream ends, and the other reports position and level every 50 ms.
 * Both loops poll isRunning, which turns false once close sets the volatile finished flag. Close
 * nulls the shared fields, releases the line and the stream, interrupts both threads and fires the
 * stopped event only on its first call.
 */
package org.fenbevo.core.audio.mp3player;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

import org.fenbevo.core.audio.AudioValues;
import org.fenbevo.core.audio.IAudioDevice;
import org.fenbevo.core.audio.IAudioSource;
import org.fenbevo.core.audio.IAudioTarget;
import org.fenbevo.core.audio.device.AudioChannelBase;
import org.fenbevo.core.audio.internal.device.AudioUtils;

public class JLayerMp3PlaybackChannel extends AudioChannelBase {

    private static final boolean DEBUG = false;

    /**
     * Sample width of the output format; toBytes emits two bytes per sample to match it.
     */
    public static final int BITS_PER_SAMPLE = 16;

    private Bitstream input;

    private int sourceSize;

    private long duration;

    private Decoder decoder;

    /**
     * Frame read during open to configure the line; readNextFrame hands it back once so that
     * playback starts with it rather than skipping it.
     */
    private Header firstFrame = null;

    private SourceDataLine output = null;

    private Thread playbackThread = null;

    private Thread monitorThread = null;

    /**
     * Set only by close; volatile so that both worker threads see the change in their isRunning
     * checks.
     */
    private volatile boolean finished = false;


    /**
     * Reusable conversion buffer grown by getByteArray; only the playback thread reaches it,
     * through write and toBytes.
     */
    private byte[] buffer = new byte[4096];

    /**
     * Wall-clock start of output; the monitor compares elapsed time against the estimated duration
     * when no line is running.
     */
    private long startTime = 0;

    public JLayerMp3PlaybackChannel(IAudioDevice device, IAudioSource source,
                                    IAudioTarget target) throws Exception {
        super(device, source, target);
        try {
            open();
        } catch (Exception e) {
            // No caller can close a channel that failed to open, so its stream is released here.
            close();
            throw e;
        }
    }

    private void open() throws JavaLayerException, IOException,
            LineUnavailableException, UnsupportedAudioFileException {
        this.sourceSize = (int) getSource().getSize();
        this.input = new Bitstream(getSource().openInputStream());
        this.decoder = new Decoder();
        // Position taken before the first frame is read; it is subtracted below from the source
        // size when it lies inside it.
        int headerPos = input.header_pos();

        this.firstFrame = input.readFrame();
        // A stream without a frame cannot give a format, so opening fails and the constructor
        // closes the channel.
        if (this.firstFrame == null)
            throw new IllegalArgumentException("Empty MP3 file.");

        int frequency = this.firstFrame.frequency();
        // mono for single-channel frames, stereo otherwise
        int channels = this.firstFrame.mode() == Header.SINGLE_CHANNEL ? 1 : 2;

        int decodableSize = this.sourceSize;
        // Example: a 5,000,000-byte source with headerPos 4,096 gives 4,995,904 bytes for the
        // estimate; a zero or out-of-range position keeps the full size.
        if (headerPos > 0 && headerPos < decodableSize) {
            decodableSize = decodableSize - headerPos;
        }
        // The estimate applies only this first frame's header to the whole decodable size.
        this.duration = Math.round(this.firstFrame.total_ms(decodableSize));

        // Signed and big-endian, matching the high-byte-first order that toBytes writes.
        AudioFormat fmt = new AudioFormat(frequency, BITS_PER_SAMPLE, channels,
                true, true);

        this.output = AudioSystem.getSourceDataLine(fmt);
        try {
            output.open(fmt);
        } catch (LineUnavailableException e) {
            // A line that failed to open is closed before rethrowing, so it is not left allocated.
            try {
                output.close();
            } catch (Throwable ee) {
            }
            throw e;
        }

        output.start();
        // Recorded after start, so the monitor's fallback timer counts from when audio could
        // begin.
        startTime = System.currentTimeMillis();

        this.playbackThread = new Thread(new Runnable() {
            public void run() {
                runPlayback();
            }
        }, "MP3 Playback"); //$NON-NLS-1$
        // Daemon threads, so unfinished playback does not keep the JVM from exiting.
        playbackThread.setDaemon(true);
        playbackThread.start();

        this.monitorThread = new Thread(new Runnable() {
            public void run() {
                runMonitor();
            }
        }, "MP3 Playback Monitor"); //$NON-NLS-1$
        monitorThread.setDaemon(true);
        monitorThread.start();

    }

    public boolean isRunning() {
        // Both worker loops stop as soon as close has set finished, even before the base class is
        // closed.
        return super.isRunning() && !finished;
    }

    private void runPlayback() {
        try {
            while (isRunning()) {
                playNextFrame();
                Thread.sleep(0);
            }
        } catch (InterruptedException ignore) {
        } catch (Throwable e) {
            Mp3PlayerPlugin.log(e, "Failed to play mp3 file."); //$NON-NLS-1$
        }

        // Reached after the stream ends: queued audio is drained before the line stops, and each
        // step rechecks isRunning because close may run concurrently.
        if (isRunning()) {
            SourceDataLine output = this.output;
            if (output != null && output.isOpen()) {
                output.drain();
                if (isRunning() && output.isOpen()) {
                    output.stop();
                }
            }
        }

        // When playback ended on its own, this close releases resources and fires the stopped
        // event; if close already ran, isRunning is false and this is skipped.
        if (isRunning()) {
            try {
                close();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Rechecking isRunning between the blocking steps lets a concurrent close abandon the frame
     * early.
     */
    private void playNextFrame() throws Exception {
        if (!isRunning())
            return;
        Header h = readNextFrame();
        // End of stream is signalled as InterruptedException so that runPlayback leaves its loop
        // without logging and goes on to drain.
        if (h == null)
            throw new InterruptedException("Stream has ended."); //$NON-NLS-1$
        if (!isRunning())
            return;

        SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(h, input);

        if (!isRunning())
            return;

        write(samples.getBuffer(), 0, samples.getBufferLength());

        if (!isRunning())
            return;

        // Releases the current frame so the next readFrame can advance.
        input.closeFrame();
    }

    private Header readNextFrame() throws BitstreamException {
        if (this.firstFrame != null) {
            Header result = this.firstFrame;
            this.firstFrame = null;
            return result;
        } else {
            return input.readFrame();
        }
    }

    private void write(short[] samples, int offs, int len) {
        byte[] bytes = toBytes(samples, offs, len);
        if (!isRunning())
            return;
        SourceDataLine output = this.output;
        if (output != null && output.isOpen()) {
            // len counts samples, so twice len gives the byte count; for example, 2,304 samples
            // write 4,608 bytes.
            output.write(bytes, offs, len + len);
        }
    }

    /**
     * The 50 ms sleep gives about twenty updates per second; the loop ends on interrupt, when
     * isRunning turns false, or when createAudioValues returns null.
     */
    private void runMonitor() {
        try {
            while (isRunning()) {
                AudioValues audioValues = createAudioValues();
                if (audioValues == null)
                    break;
                fireValueChanged(audioValues);
                Thread.sleep(50);
            }
        } catch (InterruptedException ignore) {
        } catch (Throwable e) {
            Mp3PlayerPlugin.log(e, "Failed to monitor mp3 playback."); //$NON-NLS-1$
        }
    }

    private AudioValues createAudioValues() {
        SourceDataLine output = this.output;
        long time = 0;
        float level = 0;
        boolean hasOutput = output != null && output.isOpen()
                && output.isRunning();
        // With no running line, the end is inferred from elapsed time; a duration of 180000 ms and
        // 180001 ms since start returns null, while earlier calls report zero time and level.
        if (!hasOutput && System.currentTimeMillis() - startTime > duration)
            return null;
        if (hasOutput) {
            time = output.getMicrosecondPosition();
            level = output.getLevel();
        }
        AudioValues result = new AudioValues();
        // Microseconds become milliseconds, matching duration.
        result.time = time / 1000L;
        // The line level is scaled to a 16-bit amplitude before conversion; for example, 0.5
        // becomes 16383.5.
        result.level = AudioUtils.ampToLevel(level * Short.MAX_VALUE);
        result.duration = duration;
        result.fileSize = sourceSize;
        return result;
    }

    private byte[] toBytes(short[] samples, int offs, int len) {
        byte[] b = getByteArray(len + len);
        int idx = 0;
        short s;
        while (len-- > 0) {
            s = samples[offs++];
            // High byte first: 0x1234 is written as 0x12, then 0x34.
            b[idx++] = (byte) (s >>> 8);
            b[idx++] = (byte) s;
        }
        return b;
    }

    private byte[] getByteArray(int size) {
        if (buffer.length < size) {
            // Grown with 1024 bytes of slack, so the array can be longer than requested and
            // callers use only its first size bytes.
            buffer = new byte[size + 1024];
        }
        return buffer;
    }

    /**
     * Fields are captured and nulled first, so a repeated or concurrent call finds nothing left to
     * release; only the call that sees finished as false fires the stopped event.
     */
    public synchronized void close() throws Exception {
        boolean shouldNotifyStop = !finished;

        Thread playbackThread = this.playbackThread;
        Thread monitorThread = this.monitorThread;
        SourceDataLine output = this.output;
        Bitstream input = this.input;

        this.finished = true;

        this.playbackThread = null;
        this.monitorThread = null;
        this.output = null;
        this.input = null;

        if (output != null && output.isOpen()) {
            try {
                output.close();
            } catch (Throwable e) {
                Mp3PlayerPlugin.log(e,
                        "Failed to close SourceDataLine used for mp3 playback."); //$NON-NLS-1$
            }
        }

        if (input != null) {
            try {
                input.close();
            } catch (Throwable e) {
                Mp3PlayerPlugin.log(e,
                        "Failed to close mp3 bitstream."); //$NON-NLS-1$
            }
        }

        if (playbackThread != null) {
            playbackThread.interrupt();
        }

        if (monitorThread != null) {
            monitorThread.interrupt();
        }

        super.close();

        if (shouldNotifyStop) {
            fireStopped();
        }
    }

}
