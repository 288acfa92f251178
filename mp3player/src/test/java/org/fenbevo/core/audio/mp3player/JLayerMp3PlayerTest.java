/*
 * Runs JLayerMp3Player on tone.mp3 and on an empty file. open attaches a listener that collects
 * every AudioValues and releases one permit per stop. assertStoppedOnce uses those permits to
 * prove exactly one stop, with both the channel and the player no longer running.
 */
package org.fenbevo.core.audio.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.fenbevo.core.audio.AudioValues;
import org.fenbevo.core.audio.IAudioChannel;
import org.fenbevo.core.audio.IAudioListener;
import org.fenbevo.core.audio.IAudioSource;
import org.fenbevo.core.audio.internal.device.AudioUtils;
import org.junit.Test;

public class JLayerMp3PlayerTest {

    /**
     * Thread-safe list, since the test thread reads values that the listener may add from another
     * thread.
     */
    private final List<AudioValues> values = new CopyOnWriteArrayList<AudioValues>();

    /**
     * Starts with zero permits and gains one per stopped call, so the permit count equals the
     * stops seen.
     */
    private final Semaphore stops = new Semaphore(0);

    private final JLayerMp3Player player = new JLayerMp3Player();

    /**
     * openInputStream sets this, so it holds the last stream the player opened.
     */
    private InputStream in;

    private IAudioChannel open(final File file) throws Exception {
        IAudioChannel channel = player.openChannel(new IAudioSource() {
            public long getSize() {
                return file.length();
            }

            public InputStream openInputStream() throws IOException {
                return in = new FileInputStream(file);
            }
        }, null);
        channel.addAudioListener(new IAudioListener() {
            public void valueChanged(IAudioChannel channel, AudioValues v) {
                values.add(v);
            }

            public void stopped(IAudioChannel channel) {
                stops.release();
            }
        });
        return channel;
    }

    private void assertStoppedOnce(IAudioChannel channel, long timeout) throws Exception {
        // The first acquire waits up to timeout for a stop; the second must fail within 300 ms,
        // showing that no second stop came.
        assertTrue(stops.tryAcquire(timeout, TimeUnit.MILLISECONDS));
        assertFalse(stops.tryAcquire(300, TimeUnit.MILLISECONDS));
        assertFalse(channel.isRunning());
        assertFalse(player.isRunning());
    }

    @Test
    public void playsToTheEndThenStopsOnce() throws Exception {
        File file = new File("src/test/resources/tone.mp3"); //$NON-NLS-1$
        long start = System.currentTimeMillis();
        IAudioChannel channel = open(file);
        assertTrue(player.isRunning());
        assertStoppedOnce(channel, 10000);
        // Playback must take real time: over 900 ms for a tone reported as about 1000 ms long.
        assertTrue(System.currentTimeMillis() - start > 900);
        for (int i = 1; i < values.size(); i++)
            assertTrue(values.get(i - 1).time <= values.get(i).time);
        AudioValues last = values.get(values.size() - 1);
        assertTrue(last.time > 900);
        assertEquals(1000, last.duration, 100);
        assertEquals(file.length(), last.fileSize);
        // the tone's peak is half of full scale
        assertEquals(-6.5, values.get(values.size() / 2).level, 1);
    }

    @Test
    public void closeStopsPlayOnce() throws Exception {
        IAudioChannel channel = open(new File("src/test/resources/tone.mp3")); //$NON-NLS-1$
        Thread.sleep(200);
        channel.close();
        channel.close();
        // Timeout 0 means the stop must already have been fired by the time the second close
        // returns.
        assertStoppedOnce(channel, 0);
        // The last value must come before 500 ms, so playback ended soon after the close at about
        // 200 ms.
        assertTrue(values.get(values.size() - 1).time < 500);
    }

    @Test
    public void emptyFileIsRefused() throws Exception {
        File empty = File.createTempFile("empty", ".mp3"); //$NON-NLS-1$ //$NON-NLS-2$
        empty.deleteOnExit();
        try {
            open(empty);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Empty MP3 file.", e.getMessage()); //$NON-NLS-1$
        }
        try {
            // available on a closed FileInputStream throws IOException, so this proves the player
            // closed the stream it opened before refusing the file.
            in.available();
            fail();
        } catch (IOException e) {
        }
    }

    @Test
    public void levelIsInDecibelsOfFullScaleFromOne() {
        assertEquals(0, AudioUtils.ampToLevel(Short.MAX_VALUE), 0.001);
        // 0.5 is below 1, so it counts as 1: 20·log10(1/32767) is about -90.309.
        assertEquals(-90.309, AudioUtils.ampToLevel(0.5f), 0.001);
        assertEquals(-90.309, AudioUtils.ampToLevel(-Short.MAX_VALUE), 0.001);
    }
}
