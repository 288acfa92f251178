/*
 * Listeners added here receive the channel's values and its stop through IAudioListener.
 */
package org.fenbevo.core.audio;

/**
 * An open channel of a device. It runs until it is closed.
 */
public interface IAudioChannel {

    boolean isRunning();

    void close() throws Exception;

    void addAudioListener(IAudioListener listener);

}
