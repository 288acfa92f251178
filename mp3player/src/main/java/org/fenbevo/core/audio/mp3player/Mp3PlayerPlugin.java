/*
 * OSGi bundle activator that keeps the bundle context in a static field while the bundle is
 * started. It also offers a logging helper that sends messages to the Eclipse platform log for
 * this bundle and falls back to standard error when no log is returned.
 */
package org.fenbevo.core.audio.mp3player;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Mp3PlayerPlugin implements BundleActivator {

    public static final String PLUGIN_ID = "org.fenbevo.core.audio.mp3player"; //$NON-NLS-1$

    private static BundleContext context;

    static BundleContext getContext() {
        return context;
    }

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        Mp3PlayerPlugin.context = context;
    }

    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        // Cleared on stop, so getContext returns null afterwards.
        Mp3PlayerPlugin.context = null;
    }

    /**
     * A null error is logged as a warning and any other as an error; the bundle comes from the
     * stored context, so this relies on the bundle having been started.
     */
    public static void log(Throwable error, String message) {
        ILog log = InternalPlatform.getDefault().getLog(getContext().getBundle());
        if (log != null) {
            log.log(new Status(error == null ? IStatus.WARNING : IStatus.ERROR,
                    PLUGIN_ID, 0, message, error));
        } else {
            if (message != null)
                System.err.println(message);
            if (error != null)
                error.printStackTrace(System.err);
        }
    }
}
