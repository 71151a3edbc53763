/*
 * Drives whole games through Emulator key presses and reads the game's private fields reflectively
 * to check them. lineup and campaign bring a table up from the main menu, and playRound plays one
 * round by pressing fire on the human seat's turns. waitForState and waitForSubState poll
 * gameState and subState until a wanted value appears. The tests share one emulated MIDlet and the
 * static GameScreen2 profile, so each starts from the main menu and ends back on it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * From the main menu to the table, whole rounds against the computer seats, the results, the
 * trial gate, the pause menu and the campaign's continue.
 */
public class GameTest {

    @Test
    public void freePlayWithRandomOpponentsPlaysRoundsUntilTheTrialGateEndsIt() throws Exception {
        lineup(false);
        GameScreen game = (GameScreen) Emulator.waitFor(GameScreen.class);
        // The copy keeps the first table's skins to compare with the next table's.
        int[] skins = ((int[]) Emulator.get(game, "playerSkins")).clone();
        assertTrue(skins[0] >= 0 && skins[1] >= 0 && skins[2] >= 0 && skins[3] >= 0);

        // The round counter stays 0 while the results (subState 6) show and becomes 1 only after
        // fire leaves them.
        playRound(game, true);
        waitForSubState(game, 6);
        assertEquals(0, GameScreen2.profile.round);
        Emulator.key(Emulator.FIRE);
        GameScreen next = (GameScreen) Emulator.waitFor(GameScreen.class);
        assertNotSame(game, next);
        assertEquals(1, GameScreen2.profile.round);
        assertEquals(skins[3], ((int[]) Emulator.get(next, "playerSkins"))[3]);

        playRound(next, false);
        waitForSubState(next, 6);
        // Requests are cleared so the check sees only the one sent by the trial dialog's left soft
        // key, the same value as main menu item 24 sends in MenuTest.
        Emulator.requests.removeAllElements();
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(Dialog.class);
        Emulator.key(Emulator.SOFT_LEFT);
        Emulator.waitForMenu(0);
        assertEquals(au.Authorize.a(5), Emulator.requests.elementAt(0));
    }

    @Test
    public void chosenOpponentsAndThePauseMenuOverTheTable() throws Exception {
        lineup(true);
        GameScreen game = (GameScreen) Emulator.waitFor(GameScreen.class);
        int[] skins = (int[]) Emulator.get(game, "playerSkins");
        for (int seat = 0; seat < 4; seat++) {
            // After choosing, only seat 0's skin has state 1 in profile.states; the chosen
            // opponents' skins stay 0.
            assertEquals(seat == 0 ? 1 : 0, GameScreen2.profile.states[skins[seat]]);
        }
        waitForState(game, 8);

        // The left soft key opens pause menu type 4 over this table on item 1, and fire there
        // resumes the same GameScreen.
        Emulator.key(Emulator.SOFT_LEFT);
        MenuScreen pause = Emulator.waitForMenu(4);
        assertSame(game, Emulator.get(pause, "parent"));
        assertEquals(1, pause.currentItem());
        Emulator.key(Emulator.FIRE);
        assertSame(game, Emulator.waitFor(GameScreen.class));

        // Showing another Displayable takes the table off screen, which brings up the pause menu
        // by itself; the earlier Displayable is restored before any key is pressed.
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        Displayable host = display.getCurrent();
        display.setCurrent(new Form(""));
        pause = Emulator.waitForMenu(4);
        display.setCurrent(host);
        boolean sound = GameScreen2.soundOff;
        // Two down presses reach item 8, where right flips the sound setting; the next item, 2,
        // leaves for the main menu.
        Emulator.keys(Emulator.DOWN, 2);
        assertEquals(8, pause.currentItem());
        Emulator.key(Emulator.RIGHT);
        assertEquals(!sound, GameScreen2.soundOff);
        Emulator.key(Emulator.DOWN);
        assertEquals(2, pause.currentItem());
        Emulator.key(Emulator.FIRE);
        Emulator.waitForMenu(0);
    }

    @Test
    public void theCampaignSavesFromThePauseMenuAndContinues() throws Exception {
        GameScreen game = campaign(0);
        int[] skins = ((int[]) Emulator.get(game, "playerSkins")).clone();
        playRound(game, false);
        waitForSubState(game, 6);
        Emulator.key(Emulator.FIRE);
        game = (GameScreen) Emulator.waitFor(GameScreen.class);
        assertEquals(1, GameScreen2.profile.round);
        waitForState(game, 8);

        Emulator.key(Emulator.SOFT_LEFT);
        MenuScreen pause = Emulator.waitForMenu(4);
        // Three down presses reach item 6, which saves the campaign and returns to the main menu.
        Emulator.keys(Emulator.DOWN, 3);
        assertEquals(6, pause.currentItem());
        Emulator.key(Emulator.FIRE);
        MenuScreen menu = Emulator.mainMenu();
        assertEquals(1, GameScreen2.savedRound);
        assertEquals(skins[2], GameScreen2.savedSkins[2]);
        // Item 7 is the continue entry, which the main menu offers only while a round is saved.
        while (menu.currentItem() != 7) {
            Emulator.key(Emulator.UP);
        }
        Emulator.key(Emulator.FIRE);
        game = (GameScreen) Emulator.waitFor(GameScreen.class);
        assertTrue(GameScreen2.profile.isCampaign());
        // Continuing restores the saved skins for all four seats, and profile.round reads 0.
        assertEquals(0, GameScreen2.profile.round);
        int[] continued = (int[]) Emulator.get(game, "playerSkins");
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(skins[seat], continued[seat]);
        }
        waitForState(game, 8);
        Emulator.key(Emulator.SOFT_LEFT);
        pause = Emulator.waitForMenu(4);
        // One up press reaches item 2, which leaves the table for the main menu.
        Emulator.key(Emulator.UP);
        assertEquals(2, pause.currentItem());
        Emulator.key(Emulator.FIRE);
        Emulator.waitForMenu(0);
    }

    @Test
    public void aCampaignBlockEndShowsTheSlotsThenTheTrialGate() throws Exception {
        // From round 9 the round ends with subState 5 and bonusFlags[1] set; fire then passes
        // through subState 3 to the results at 6.
        GameScreen game = campaign(9);
        playRound(game, false);
        waitForSubState(game, 5);
        assertTrue(((boolean[]) Emulator.get(game, "bonusFlags"))[1]);
        Emulator.key(Emulator.FIRE);
        waitForSubState(game, 3);
        waitForSubState(game, 6);
        Emulator.key(Emulator.FIRE);
        Emulator.waitFor(Dialog.class);
        // The right soft key dismisses the trial dialog, and the round counter stays at 9.
        Emulator.key(Emulator.SOFT_RIGHT);
        Emulator.waitForMenu(0);
        assertEquals(9, GameScreen2.profile.round);
    }

    /**
     * A campaign from the given round: free play is picked, and the test alone sets the game type
     * behind the trial gate.
     */
    private static GameScreen campaign(int round) throws Exception {
        // Fire takes the mode menu's free play; game type and round are then written straight into
        // the profile before the lineup is confirmed.
        Emulator.pick(Emulator.mainMenu(), 0);
        Emulator.waitForMenu(7);
        Emulator.key(Emulator.FIRE);
        Emulator.waitForMenu(1);
        GameScreen2.profile.gameType = 1;
        GameScreen2.profile.round = round;
        Emulator.key(Emulator.FIRE);
        Emulator.waitForMenu(9);
        Emulator.key(Emulator.FIRE);
        return (GameScreen) Emulator.waitFor(GameScreen.class);
    }

    /** From the main menu through the mode screen and the lineup screens to the table. */
    private static void lineup(boolean choose) throws Exception {
        MenuScreen menu = Emulator.mainMenu();
        Emulator.pick(menu, 0);
        MenuScreen mode = Emulator.waitForMenu(7);
        // Under the trial the mode menu holds only item 12, so a down press stays on it.
        assertEquals("only free play under the trial", 12, mode.currentItem());
        Emulator.key(Emulator.DOWN);
        assertEquals(12, mode.currentItem());
        Emulator.key(Emulator.FIRE);
        MenuScreen pick = Emulator.waitForMenu(1);
        // order[7] is the skin in front; one right press makes it (front + 7) % 8, so 0 becomes 7
        // and 3 becomes 2.
        int front = GameScreen2.profile.order[7];
        Emulator.key(Emulator.RIGHT);
        Emulator.pause(800);
        assertEquals((front + 7) % 8, GameScreen2.profile.order[7]);
        Emulator.key(Emulator.DOWN);
        // Down scrolls the list only when it has more lines than pageSize, so firstVisible is
        // checked in that case alone.
        if (((String[]) Emulator.get(pick, "lines")).length > ((Integer) Emulator.get(pick, "pageSize")).intValue()) {
            assertTrue(((Integer) Emulator.get(pick, "firstVisible")).intValue() > 0);
        }
        Emulator.key(Emulator.FIRE);
        assertEquals(1, GameScreen2.profile.states[GameScreen2.profile.order[7]]);
        Emulator.waitForMenu(9);
        Emulator.key(Emulator.FIRE);
        Emulator.waitForMenu(2);
        // Fire on menu 2 takes random opponents; down then fire opens menu 3 to choose them.
        if (!choose) {
            Emulator.key(Emulator.FIRE);
            return;
        }
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.FIRE);
        MenuScreen choose3 = Emulator.waitForMenu(3);
        // Each pass rotates, waits and picks one opponent, until menu 3 stops being current after
        // the last pick.
        while (BaseCanvas.current == choose3) {
            Emulator.key(Emulator.RIGHT);
            Emulator.pause(800);
            Emulator.key(Emulator.FIRE);
        }
        Emulator.waitForMenu(9);
        Emulator.key(Emulator.FIRE);
        assertFalse(pick == BaseCanvas.current);
    }

    /**
     * Plays the human's turns with fire (the default selection); optionally first reshapes a
     * selection with right and chooses pass once while following. Returns at the results.
     */
    private static void playRound(GameScreen game, boolean explore) throws Exception {
        // Without exploring both flags start true, so the asserts after the loop pass.
        boolean reshaped = !explore;
        boolean passed = !explore;
        waitForState(game, 8);
        // A seat left with all 13 tiles may lose more than the limit and end the session; a
        // cushion keeps the tests' rounds going whatever the deal.
        int totalBefore = 0;
        for (int seat = 0; seat < 4; seat++) {
            GameScreen2.profile.totalScores[seat] += Layout.LIMIT;
            totalBefore += GameScreen2.profile.totalScores[seat];
        }
        // Play runs while gameState is below 9; it is the human's turn when phase is 2, seat 0 is
        // current and phaseStep has reached 1.
        while (((Integer) Emulator.get(game, "gameState")).intValue() < 9) {
            Player[] players = (Player[]) Emulator.get(game, "players");
            if (((Integer) Emulator.get(game, "phase")).intValue() == 2
                    && ((Integer) Emulator.get(game, "currentPlayer")).intValue() == 0
                    && ((Integer) Emulator.get(game, "phaseStep")).intValue() >= 1) {
                int[] before = (int[]) Emulator.get(game, "selection");
                if (((Integer) Emulator.get(game, "moveMode")).intValue() == 1) {
                    assertEquals("the first lead holds the starting tile", 0, before[0]);
                }
                // A right press counts only if it changes the selection, so it is retried on later
                // turns until one does.
                if (!reshaped && players[0].selectedType() > 0) {
                    Emulator.key(Emulator.RIGHT);
                    reshaped = !Arrays.equals(before, (int[]) Emulator.get(game, "selection"));
                }
                // In moveMode 2, up presses cycle the selection to type 0, the pass, which fire
                // then plays once.
                if (!passed && ((Integer) Emulator.get(game, "moveMode")).intValue() == 2) {
                    while (players[0].selectedType() != 0) {
                        Emulator.key(Emulator.UP);
                    }
                    passed = true;
                }
                Emulator.key(Emulator.FIRE);
            }
            Emulator.pause(100);
        }
        assertTrue("a left or right press reshaped the selection", reshaped);
        assertTrue(passed);
        int sum = 0;
        int empty = 0;
        Player[] players = (Player[]) Emulator.get(game, "players");
        for (int seat = 0; seat < 4; seat++) {
            sum += GameScreen2.profile.totalScores[seat];
            empty += players[seat].cardsLeft() == 0 ? 1 : 0;
        }
        // The sum must equal totalBefore: the winner gains exactly what the others lose, so losses
        // of 3, 5 and 7 add 15 to the winner.
        assertEquals("one hand is empty", 1, empty);
        assertEquals("the winner takes the others' penalties", totalBefore, sum);
    }

    /**
     * Polls every 100 ms with no time limit, unlike Emulator.waitFor's 30 s.
     */
    private static void waitForState(GameScreen game, int state) throws Exception {
        while (((Integer) Emulator.get(game, "gameState")).intValue() != state) {
            Emulator.pause(100);
        }
    }

    private static void waitForSubState(GameScreen game, int subState) throws Exception {
        while (((Short) Emulator.get(game, "subState")).shortValue() != subState) {
            Emulator.pause(100);
        }
    }
}
