/*
 * Starts a real OSGi framework and the plugin's activator, then captures System.out while
 * Mp3PlayerPlugin.log is called once with an exception and once without. The printed lines must
 * show ERROR for the call with the exception and WARNING for the one without, both under the
 * bundle name with code 0.
 */
package org.fenbevo.core.audio.mp3player;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class Mp3PlayerPluginTest {

    @Test
    public void logsErrorsAndWarningsToThePlatformLog() throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString()); //$NON-NLS-1$
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
                .newFramework(config);
        framework.start();
        Mp3PlayerPlugin plugin = new Mp3PlayerPlugin();
        plugin.start(framework.getBundleContext());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Mp3PlayerPlugin.log(new IllegalStateException("broken"), "Failed to play."); //$NON-NLS-1$ //$NON-NLS-2$
            Mp3PlayerPlugin.log(null, "Slow line."); //$NON-NLS-1$
        } finally {
            // Restores System.out first, so later output goes back to the console even if log
            // throws.
            System.setOut(out);
            plugin.stop(framework.getBundleContext());
            framework.stop();
            // Waits at most 10000 ms; a timeout returns without failing the test.
            framework.waitForStop(10000);
        }
        String log = printed.toString();
        assertTrue(log, log.contains("Status ERROR: org.fenbevo.core.audio.mp3player code=0 Failed to play.")); //$NON-NLS-1$
        // The exception's message must be printed too, not only the status line.
        assertTrue(log, log.contains("broken")); //$NON-NLS-1$
        assertTrue(log, log.contains("Status WARNING: org.fenbevo.core.audio.mp3player code=0 Slow line.")); //$NON-NLS-1$
    }
}
