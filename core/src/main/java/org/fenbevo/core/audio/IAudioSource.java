/*
 * getSize gives the data's length in bytes, and openInputStream opens a stream over that data.
 */
package org.fenbevo.core.audio;

import java.io.IOException;
import java.io.InputStream;

/**
 * The audio data a channel reads, handed in by the caller.
 */
public interface IAudioSource {

    long getSize();

    InputStream openInputStream() throws IOException;

}
