/*
 * Starts the program in the emulator and waits for the game screen and then menu 5, the sound
 * prompt. It checks the loaded strings, music and sprites, and that sound starts switched off. Key
 * presses change the answer, FIRE confirms it and leads to menu 0, and the fifth boolean in record
 * 0 shows what was saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

/**
 * A first run loads everything, asks about sound, and the answer is saved.
 */
public class StartTest {

    @Test
    public void firstRunLoadsAndAsksAboutSoundThenGoesToTheMenu() throws Exception {
        Emulator.start();
        Emulator.waitFor(GameScreen2.class);
        MenuScreen prompt = Emulator.waitForMenu(5);
        assertEquals(49, GameScreen2.strings.length);
        assertTrue(GameScreen2.musicTracks.length >= 7);
        for (int i = 0; i < 29; i++) {
            // Sprite 23 is the only one of the 29 left unloaded.
            assertTrue("sprite " + i, i == 23 ? GameScreen2.sprites[i] == null : GameScreen2.sprites[i] != null);
        }
        assertNotNull(GameScreen2.nameLabels);
        assertNotNull(GameScreen2.profile);
        assertTrue("the sound-off flag is set on a first run", GameScreen2.soundOff);
        assertEquals(8, prompt.currentItem());

        // RIGHT switches sound on, and the two LEFT presses that follow leave it on.
        Emulator.key(Emulator.RIGHT);
        assertFalse(GameScreen2.soundOff);
        Emulator.key(Emulator.LEFT);
        Emulator.key(Emulator.LEFT);
        assertFalse(GameScreen2.soundOff);
        Emulator.key(Emulator.FIRE);
        Emulator.waitForMenu(0);

        // The fifth boolean in record 0 is the sound-off flag; the three before it are read and
        // skipped.
        DataInputStream record = ResourceLoader.openInput(0);
        assertTrue(record.readBoolean());
        record.readBoolean();
        record.readBoolean();
        record.readBoolean();
        assertFalse("sound on is saved", record.readBoolean());
        assertEquals(3, GameScreen2.flagCount);
    }
}
