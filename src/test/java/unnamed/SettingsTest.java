package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Job 16: record 0 keeps the flags, the saved round, level and lineup; an unreadable record gives
 * the defaults.
 */
public class SettingsTest {

    @Test
    public void settingsAreReadBackAndAnUnreadableRecordGivesTheDefaults() throws Exception {
        Emulator.mainMenu();
        GameScreen2.firstFlag = false;
        GameScreen2.thirdFlag = false;
        GameScreen2.fourthFlag = false;
        GameScreen2.coins = 23;
        GameScreen2.progress = 1;
        GameScreen2.slotsA[2] = 5;
        GameScreen2.slotsB[3] = 6;
        GameScreen2.syncSettings(true);

        GameScreen2.firstFlag = true;
        GameScreen2.fourthFlag = true;
        GameScreen2.coins = 0;
        GameScreen2.progress = 0;
        GameScreen2.slotsA[2] = -1;
        GameScreen2.slotsB[3] = -1;
        GameScreen2.syncSettings(false);
        assertFalse(GameScreen2.firstFlag);
        assertTrue(GameScreen2.secondFlag);
        assertFalse(GameScreen2.thirdFlag);
        assertFalse(GameScreen2.fourthFlag);
        assertEquals(23, GameScreen2.coins);
        assertEquals(1, GameScreen2.progress);
        assertEquals(5, GameScreen2.slotsA[2]);
        assertEquals(6, GameScreen2.slotsB[3]);

        DataOutputStream broken = ResourceLoader.openOutput(0);
        broken.writeBoolean(true);
        broken.close();
        GameScreen2.syncSettings(false);
        assertTrue(GameScreen2.firstFlag && GameScreen2.thirdFlag && GameScreen2.fourthFlag);
        assertEquals(0, GameScreen2.coins);
        assertEquals(0, GameScreen2.progress);
    }
}
