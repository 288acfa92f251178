/*
 * openChannel ties an IAudioSource to an IAudioTarget in the IAudioChannel it returns.
 */
package org.fenbevo.core.audio;

/**
 * A device that opens channels from a source to a target.
 */
public interface IAudioDevice {

    IAudioChannel openChannel(IAudioSource source, IAudioTarget target)
            throws Exception;

    boolean isRunning();

}
