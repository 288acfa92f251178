/*
 * Device that opens MP3 playback channels and reports running while the most recently opened
 * channel runs.
 */
package org.fenbevo.core.audio.mp3player;

import org.fenbevo.core.audio.IAudioChannel;
import org.fenbevo.core.audio.IAudioSource;
import org.fenbevo.core.audio.IAudioTarget;
import org.fenbevo.core.audio.device.AudioDeviceBase;

public class JLayerMp3Player extends AudioDeviceBase {

    /**
     * Holds only the last opened channel; isRunning looks at that channel alone.
     */
    private IAudioChannel runningChannel = null;

    public IAudioChannel openChannel(IAudioSource source, IAudioTarget target)
            throws Exception {
        // If construction throws, the field keeps its previous value.
        runningChannel = new JLayerMp3PlaybackChannel(this, source, target);
        return runningChannel;
    }

    public boolean isRunning() {
        return runningChannel != null && runningChannel.isRunning();
    }
}
