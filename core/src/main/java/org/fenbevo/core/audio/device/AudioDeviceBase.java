package org.fenbevo.core.audio.device;

import org.fenbevo.core.audio.IAudioDevice;

/**
 * The base of audio devices.
 */
public abstract class AudioDeviceBase implements IAudioDevice {

}
