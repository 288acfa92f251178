/*
 * The main thread blocks in play on a CountDownLatch that the listener's stopped callback counts
 * down. The teardown in the finally therefore runs only after the channel reports its stop, or
 * after an exception. Values print on whichever thread the channel fires them.
 */
package org.fenbevo.example;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CountDownLatch;

import org.fenbevo.core.audio.AudioValues;
import org.fenbevo.core.audio.IAudioChannel;
import org.fenbevo.core.audio.IAudioListener;
import org.fenbevo.core.audio.IAudioSource;
import org.fenbevo.core.audio.mp3player.JLayerMp3Player;
import org.fenbevo.core.audio.mp3player.Mp3PlayerPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Plays the MP3 file named by its argument, doing the host program's part for the player bundle:
 * it starts an OSGi framework and the bundle's activator, prints what a {@link JLayerMp3Player}
 * channel sends until it stops, then stops both.
 */
public class PlayMp3 {

    public static void main(String[] args) throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        // Each run gets a fresh temporary folder for the framework's storage; nothing here deletes
        // it.
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString()); //$NON-NLS-1$
        // Takes the first FrameworkFactory that ServiceLoader finds on the class path; if there is
        // none, next throws NoSuchElementException.
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
                .newFramework(config);
        framework.start();
        BundleContext context = framework.getBundleContext();
        Mp3PlayerPlugin plugin = new Mp3PlayerPlugin();
        // The activator is run by hand against the system bundle's context, because the plugin is
        // not installed as a bundle here.
        plugin.start(context);
        try {
            // A missing argument throws ArrayIndexOutOfBoundsException inside the try, so the
            // plugin and the framework are still stopped.
            play(new File(args[0]));
        } finally {
            plugin.stop(context);
            framework.stop();
            // Zero means wait with no time limit for the framework to finish stopping.
            framework.waitForStop(0);
        }
    }

    private static void play(final File file) throws Exception {
        final CountDownLatch stopped = new CountDownLatch(1);
        IAudioChannel channel = new JLayerMp3Player().openChannel(new IAudioSource() {
            public long getSize() {
                return file.length();
            }

            public InputStream openInputStream() throws IOException {
                return new FileInputStream(file);
            }
        }, null);
        channel.addAudioListener(new IAudioListener() {
            public void valueChanged(IAudioChannel channel, AudioValues values) {
                System.out.println("time " + values.time + " ms, level " + values.level //$NON-NLS-1$ //$NON-NLS-2$
                        + " dB, duration " + values.duration + " ms, size " + values.fileSize); //$NON-NLS-1$ //$NON-NLS-2$
            }

            public void stopped(IAudioChannel channel) {
                System.out.println("stopped"); //$NON-NLS-1$
                stopped.countDown();
            }
        });
        // Blocks until stopped counts the latch down; an interrupt throws InterruptedException out
        // through the finally in main.
        stopped.await();
    }
}
