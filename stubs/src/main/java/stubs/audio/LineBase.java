package stubs.audio;

import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;

/**
 * The members of the stand-in sound card's lines that neither Java Sound nor the player call:
 * they do nothing.
 */
public abstract class LineBase implements Line {

    public Line.Info getLineInfo() {
        return null;
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    public Control getControl(Control.Type control) {
        return null;
    }

    /**
     * Listeners are dropped, so no LineEvent ever reaches them.
     */
    public void addLineListener(LineListener listener) {
    }

    public void removeLineListener(LineListener listener) {
    }

}
