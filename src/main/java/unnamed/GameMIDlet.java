package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The start: puts the screen engine on the display and runs it, beginning with GameScreen2.
 */
public final class GameMIDlet extends MIDlet {

    private boolean started;

    protected void startApp() {
        if (!started) {
            started = true;
            BaseCanvas.start(this);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
