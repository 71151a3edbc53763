package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One music track. Only one plays at a time; a device without sound leaves the game silent.
 */
public final class SoundPlayer {

    private static boolean enabled = true;
    private static SoundPlayer playing;

    private final String resource;
    private Player player;

    SoundPlayer(String resource) {
        this.resource = resource;
    }

    /**
     * loops 0 repeats the track until stopped; another count plays it that many times. A track
     * that is still playing goes on.
     */
    public void play(int loops) {
        if (!enabled || playing == this && player.getState() == Player.STARTED) {
            return;
        }
        stop();
        try {
            if (player == null) {
                player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
                player.realize();
            }
            player.setLoopCount(loops == 0 ? -1 : loops);
            player.start();
            playing = this;
        } catch (Exception ex) {
            player = null;
        }
    }

    public static void stop() {
        if (playing != null) {
            try {
                playing.player.stop();
            } catch (Exception ex) {
            }
            playing = null;
        }
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        if (!on) {
            stop();
        }
    }
}
