/*
 * A stateless holder of one static conversion.
 */
package org.fenbevo.core.audio.internal.device;

/**
 * Helpers of audio devices.
 */
public class AudioUtils {

    /**
     * Returns the level of a 16-bit amplitude in decibels of full scale: 0 at
     * {@link Short#MAX_VALUE}. An amplitude below 1 counts as 1, about -90.3.
     */
    public static float ampToLevel(float amplitude) {
        // Negative amplitudes also fall to 1, so -32767 gives about -90.3 rather than 0; half
        // scale, 16384, gives about -6.0.
        return (float) (20 * Math.log10(Math.max(amplitude, 1) / Short.MAX_VALUE));
    }

}
