/*
 * Keeps a channel's source, target and listeners, and gives subclasses fireValueChanged and
 * fireStopped, which call every listener in the order added, on the calling thread. running is
 * true from construction and close only clears it. close never calls fireStopped, so listeners
 * learn of a stop only when a subclass fires it.
 */
package org.fenbevo.core.audio.device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenbevo.core.audio.AudioValues;
import org.fenbevo.core.audio.IAudioChannel;
import org.fenbevo.core.audio.IAudioDevice;
import org.fenbevo.core.audio.IAudioListener;
import org.fenbevo.core.audio.IAudioSource;
import org.fenbevo.core.audio.IAudioTarget;

/**
 * The base of audio channels. A channel runs from its construction until it is closed. Listeners
 * may be added while another thread fires.
 */
public abstract class AudioChannelBase implements IAudioChannel {

    private final IAudioDevice device;

    private final IAudioSource source;

    private final IAudioTarget target;

    /**
     * Copy-on-write, so a fire loop walks a snapshot: an add during a fire cannot throw
     * ConcurrentModificationException, and the new listener only misses that fire. Duplicates are
     * kept and called twice.
     */
    private final List<IAudioListener> listeners = new CopyOnWriteArrayList<IAudioListener>();

    /**
     * Volatile so that isRunning on any thread sees a close made on another.
     */
    private volatile boolean running = true;

    protected AudioChannelBase(IAudioDevice device, IAudioSource source,
            IAudioTarget target) {
        this.device = device;
        this.source = source;
        this.target = target;
    }

    public IAudioSource getSource() {
        return source;
    }

    public boolean isRunning() {
        return running;
    }

    public void close() throws Exception {
        running = false;
    }

    public void addAudioListener(IAudioListener listener) {
        listeners.add(listener);
    }

    protected void fireValueChanged(AudioValues values) {
        for (IAudioListener listener : listeners) {
            listener.valueChanged(this, values);
        }
    }

    protected void fireStopped() {
        for (IAudioListener listener : listeners) {
            listener.stopped(this);
        }
    }

}
