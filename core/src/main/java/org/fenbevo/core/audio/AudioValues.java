package org.fenbevo.core.audio;

/**
 * The values a channel reports.
 */
public class AudioValues {

    /** The position, in milliseconds. */
    public long time;

    /** The level, in decibels of full scale. */
    public float level;

    /** The estimated duration, in milliseconds. */
    public long duration;

    /** The size of the source, in bytes. */
    public long fileSize;

}
