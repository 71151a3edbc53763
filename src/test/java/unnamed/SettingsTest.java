/*
 * Saves the settings record with syncSettings(true), overwrites the static fields, then reads them
 * back with syncSettings(false) and checks that the saved values return. It then writes a record
 * holding only one boolean, reads again and expects the defaults.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Record 0 keeps the flags, the saved round, level and lineup; an unreadable record gives the
 * defaults.
 */
public class SettingsTest {

    @Test
    public void settingsAreReadBackAndAnUnreadableRecordGivesTheDefaults() throws Exception {
        // Brings the program to its main menu before the settings fields are used.
        Emulator.mainMenu();
        GameScreen2.animationOn = false;
        GameScreen2.thirdFlag = false;
        GameScreen2.soundOff = false;
        GameScreen2.savedRound = 23;
        GameScreen2.savedLevel = 1;
        GameScreen2.savedSkins[2] = 5;
        GameScreen2.savedAvatars[3] = 6;
        GameScreen2.syncSettings(true);

        GameScreen2.animationOn = true;
        GameScreen2.soundOff = true;
        GameScreen2.savedRound = 0;
        GameScreen2.savedLevel = 0;
        GameScreen2.savedSkins[2] = -1;
        GameScreen2.savedAvatars[3] = -1;
        GameScreen2.syncSettings(false);
        assertFalse(GameScreen2.animationOn);
        // secondFlag is not set in this test, yet it reads back true.
        assertTrue(GameScreen2.secondFlag);
        assertFalse(GameScreen2.thirdFlag);
        assertFalse(GameScreen2.soundOff);
        assertEquals(23, GameScreen2.savedRound);
        assertEquals(1, GameScreen2.savedLevel);
        assertEquals(5, GameScreen2.savedSkins[2]);
        assertEquals(6, GameScreen2.savedAvatars[3]);

        // The record is too short to read in full, so reading it falls back to animation,
        // thirdFlag and sound-off all on, with round and level at 0.
        DataOutputStream broken = ResourceLoader.openOutput(0);
        broken.writeBoolean(true);
        broken.close();
        GameScreen2.syncSettings(false);
        assertTrue(GameScreen2.animationOn && GameScreen2.thirdFlag && GameScreen2.soundOff);
        assertEquals(0, GameScreen2.savedRound);
        assertEquals(0, GameScreen2.savedLevel);
    }
}
