package stubs.audio;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound card's driver: Java Sound finds it through META-INF/services, and it
 * offers one {@link SoundCardMixer}.
 */
public class SoundCardProvider extends MixerProvider {

    private final Mixer mixer = new SoundCardMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { SoundCardMixer.INFO };
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info != null && info != SoundCardMixer.INFO)
            throw new IllegalArgumentException();
        return mixer;
    }

}
