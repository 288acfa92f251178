/*
 * Both callbacks get the channel they concern, so one listener can serve several channels.
 */
package org.fenbevo.core.audio;

/**
 * Receives the values and the stop of a channel.
 */
public interface IAudioListener {

    void valueChanged(IAudioChannel channel, AudioValues values);

    void stopped(IAudioChannel channel);

}
