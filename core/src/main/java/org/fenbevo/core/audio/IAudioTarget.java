package org.fenbevo.core.audio;

/**
 * Where a channel's audio goes.
 */
public interface IAudioTarget {

}
