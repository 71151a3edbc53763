/*
 * Tests the card table's rules through Layout and Player directly, each case starting from a
 * freshly dealt four-seat round. Helpers turn tile names into tile codes, overwrite a seat's hand
 * and submit plays. After a play, the tests read Layout.lastMove as the result: a negative first
 * entry means the play was refused. The cases cover the deal, the opening and follow rules, how
 * five-tile hands are classed and compared, passes, the computer's choices, penalties and totals,
 * and how the character lineup is picked.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The table rules of Layout and Player, without the emulator. Tiles are written like "Td" (the 10
 * of diamonds); suits go c d h s from low to high.
 */
public class RulesTest {
    /**
     * Rebuilt by setUp before every test, so no table state carries over from one test to the
     * next.
     */
    private Layout layout;
    private Player[] players;

    /**
     * Runs prepareRound, createPlayers for seats 0 to 3, then deal, so each test starts with
     * thirteen dealt tiles per seat.
     */
    @Before
    public void setUp() {
        this.layout = Layout.create();
        this.layout.prepareRound();
        this.players = this.layout.createPlayers(new int[]{0, 1, 2, 3});
        this.layout.deal(this.players);
    }

    /**
     * Each code is the rank index times four plus the suit index, so "3c" is 0, "Td" is 7*4+1 = 29
     * and "2s" is 12*4+3 = 51. Names must be two letters, separated by single spaces.
     */
    private static int[] tiles(String spec) {
        String[] names = spec.split(" ");
        int[] tiles = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            tiles[i] = "3456789TJQKA2".indexOf(names[i].charAt(0)) * 4 + "cdhs".indexOf(names[i].charAt(1));
        }
        return tiles;
    }

    /**
     * Only the front of the selection is overwritten; the other slots keep whatever
     * Layout.emptySelection puts there. A spec with more tiles than the selection holds makes
     * arraycopy throw.
     */
    private static int[] sel(String spec) {
        int[] selection = Layout.emptySelection();
        int[] tiles = tiles(spec);
        System.arraycopy(tiles, 0, selection, 0, tiles.length);
        return selection;
    }

    /**
     * Has the same five-entry shape that describe and submitMove produce. For example, move(1,
     * "7d") is {1, 17, 0, 0, 0}.
     */
    private static int[] move(int type, String top) {
        return new int[]{type, tiles(top)[0], 0, 0, 0};
    }

    /**
     * Sets count first so that sortHand covers only the given tiles. Slots past count still hold
     * dealt tiles, but the count hides them.
     */
    private void give(int seat, String spec) {
        int[] tiles = tiles(spec);
        this.players[seat].count = tiles.length;
        System.arraycopy(tiles, 0, this.players[seat].hand, 0, tiles.length);
        this.players[seat].sortHand();
    }

    /**
     * A null spec submits an empty selection, which the tests use as a pass.
     */
    private int[] submit(int seat, int type, String spec) {
        this.players[seat].setSelectedType(type);
        this.layout.submitMove(this.players[seat], spec == null ? Layout.emptySelection() : sel(spec));
        return this.layout.lastMove;
    }

    /**
     * A refused play shows a negative lastMove[0], resets the selected type to 0 and leaves the
     * hand size unchanged.
     */
    private void assertRefused(int seat, int type, String spec, int tilesLeft) {
        assertTrue(submit(seat, type, spec)[0] < 0);
        assertEquals(0, this.players[seat].selectedType());
        assertEquals(tilesLeft, this.players[seat].cardsLeft());
    }

    @Test
    public void dealGivesThirteenDistinctTilesAndOneStartingTile() {
        boolean[] seen = new boolean[52];
        int holders = 0;
        for (int i = 0; i < 4; i++) {
            assertEquals(13, this.players[i].cardsLeft());
            for (int j = 0; j < 13; j++) {
                // A code seen twice would mean the same tile was dealt to two seats or twice to
                // one seat.
                assertFalse(seen[this.players[i].hand[j]]);
                seen[this.players[i].hand[j]] = true;
            }
            holders += this.players[i].hasStartingTile() ? 1 : 0;
        }
        assertEquals(1, holders);
        // noticePending tracks only whether seat 0 holds the starting tile.
        assertEquals(this.players[0].hasStartingTile(), this.layout.noticePending);
        boolean[] shown = new boolean[13];
        for (int i = 0; i < 13; i++) {
            // dealOrder must be a permutation of 0..12; the check below fails if any index is
            // missing.
            shown[this.layout.dealOrder[i]] = true;
        }
        for (int i = 0; i < 13; i++) {
            assertTrue(shown[i]);
        }
    }

    @Test
    public void firstPlayMustContainTheStartingTile() {
        give(0, "3c 3d 8h");
        give(1, "5c 5d 9h");
        // 3c, code 0, is the starting tile here, so a seat without it cannot open the round.
        assertRefused(1, 1, "5c", 3);
        assertRefused(0, 1, "3d", 3);
        assertArrayEquals(sel("3c"), this.players[0].findMove(1, Layout.anyCounts, true, false, true));
        // A pair is keyed by its higher tile: 3d is code 1 and 3c is code 0.
        assertArrayEquals(move(2, "3d"), submit(0, 2, "3c 3d"));
        assertEquals(1, this.players[0].cardsLeft());
        assertFalse(this.players[0].hasStartingTile());
    }

    @Test
    public void followMustBeTheLedTypeAndBeatIt() {
        give(0, "3c 4c");
        give(1, "7d 9c");
        give(2, "7c 7h 8c 8d");
        submit(0, 1, "3c");
        assertArrayEquals(move(1, "7d"), submit(1, 1, "7d"));
        // the same rank in a lower suit does not beat; a pair does not follow a single
        assertRefused(2, 1, "7c", 4);
        assertRefused(2, 2, "8c 8d", 4);
        // 7h (code 18) beats 7d (code 17) on suit alone.
        assertArrayEquals(move(1, "7h"), submit(2, 1, "7h"));
        assertEquals(3, this.players[2].cardsLeft());
    }

    @Test
    public void fiveTileCombinationsAreClassifiedAndOrdered() {
        assertArrayEquals(move(3, "7c"), Player.describe(sel("3c 4d 5h 6s 7c"), 3));
        assertNull(Player.describe(sel("3c 4d 5h 6s 7c"), 6));
        assertArrayEquals(move(6, "7c"), Player.describe(sel("3c 4c 5c 6c 7c"), 6));
        assertNull(Player.describe(sel("3c 4c 5c 6c 7c"), 3));
        // J Q K A 2 counts as a straight, but a run that wraps from 2 back to 3 does not.
        assertTrue(Player.describe(sel("Jc Qd Kh As 2c"), 3) != null);
        assertNull(Player.describe(sel("Kc Ad 2h 3s 4c"), 3));
        // full houses and fours are keyed by the rank of the triple or the four
        assertEquals(0, Player.describe(sel("3c 3d 3h 4c 4d"), 4)[1]);
        assertEquals(1, Player.describe(sel("3c 3d 4c 4d 4h"), 4)[1]);
        // The key 2 is the rank index of 5; the odd 3c does not change it.
        assertArrayEquals(new int[]{5, 2, 0, 0, 0}, Player.describe(sel("3c 5c 5d 5h 5s"), 5));
        assertNull(Player.describe(sel("3c 5c 5d 5h 5s"), 4));
        for (int type = 1; type <= 6; type++) {
            // Five clubs with a gap match none of the types 1 to 6.
            assertNull(Player.describe(sel("3c 4c 5c 6c 8c"), type));
        }
        assertNull(Player.describe(sel("3c 4d"), 2));
        // Equal ranks are ordered by suit, s over h.
        assertTrue(Player.beats(move(3, "7s"), move(3, "7h")));
        assertFalse(Player.beats(move(3, "7h"), move(3, "7s")));
    }

    @Test
    public void bombsBeatAnyLowerTypeButNotAStrongerBomb() {
        give(0, "3c 3d 4c");
        give(1, "4d 6c 6d 6h 6s");
        give(2, "8h 9h Th Jh Qh");
        give(3, "4h 5c 5d 5h 5s");
        submit(0, 2, "3c 3d");
        // Four sixes, key 3, may answer the led pair, so a type-5 bomb beats a type-2 lead.
        assertArrayEquals(new int[]{5, 3, 0, 0, 0}, submit(1, 5, "4d 6c 6d 6h 6s"));
        assertArrayEquals(move(6, "Qh"), submit(2, 6, "8h 9h Th Jh Qh"));
        // After a straight flush, the four fives (type 5) are refused.
        assertRefused(3, 5, "4h 5c 5d 5h 5s", 5);
        // Between two fours, the higher rank wins.
        assertFalse(Player.beats(new int[]{5, 2, 0, 0, 0}, new int[]{5, 3, 0, 0, 0}));
    }

    @Test
    public void afterThreePassesTheLastPlayerLeadsAnyType() {
        give(0, "3c 9c 9d");
        give(1, "4c 4d");
        give(2, "5c");
        give(3, "6c");
        submit(0, 1, "3c");
        for (int seat = 1; seat < 4; seat++) {
            // A pass is type 0 with an empty selection; it reports a negative move and takes no
            // tiles.
            assertRefused(seat, 0, null, this.players[seat].cardsLeft());
        }
        // After three passes the lead returns to seat 0, which may now play a pair although a
        // single was led.
        assertArrayEquals(move(2, "9d"), submit(0, 2, "9c 9d"));
    }

    @Test
    public void invalidSelectionsAreRefusedAsPasses() {
        give(0, "3c 4c");
        give(1, "4d 5d 9s 9h");
        submit(0, 1, "3c");
        // 4d 5d is not a pair, 2s is not in the hand, and two tiles cannot be a single.
        assertRefused(1, 2, "4d 5d", 4);
        assertRefused(1, 1, "2s", 4);
        assertRefused(1, 1, "4d 5d", 4);
    }

    @Test
    public void findMoveAndAdjustMoveWalkTheSelectionsOfAType() {
        give(0, "4c 4d 5c 5h 5s 9c Kd");
        Player p = this.players[0];
        int[] single = move(1, "4d");
        // Against 4d, the three flag settings yield 5c (the weakest single that beats it), 9c and
        // Kd.
        assertArrayEquals(sel("5c"), p.findMove(1, single, false, false, false));
        assertArrayEquals(sel("9c"), p.findMove(1, single, false, true, false));
        assertArrayEquals(sel("Kd"), p.findMove(1, single, true, false, false));
        // 5h 5s is the best pair, but its key 5s only ties 5s, so no pair is found.
        assertTrue(p.findMove(2, move(2, "5s"), false, false, false)[0] < 0);
        // pairs weakest first: 4c4d, 5c5h, 5c5s, 5h5s
        assertArrayEquals(sel("5c 5h"), p.adjustMove(2, 5, sel("4c 4d"), Layout.anyCounts, false, true));
        assertArrayEquals(sel("5h 5s"), p.adjustMove(2, 2, sel("4c 4d"), Layout.anyCounts, false, true));
        // From the last pair, the walk goes on to 5c 5h, because 4c 4d only ties the target's 4d.
        assertArrayEquals(sel("5c 5h"), p.adjustMove(2, 5, sel("5h 5s"), move(2, "4d"), false, true));
        // When the final flag is false, the next selection is returned even though it does not
        // beat the target.
        assertArrayEquals(sel("4c 4d"), p.adjustMove(2, 5, sel("5h 5s"), move(2, "5s"), false, false));
        // The hand holds no straight, so a type-3 walk finds nothing.
        assertTrue(p.adjustMove(3, 5, sel("4c 4d"), Layout.anyCounts, false, true)[0] < 0);
    }

    @Test
    public void computerFollowsLowPassesAndBombsWhenAnOpponentIsNearlyOut() {
        Player p = this.players[1];
        give(1, "3c 7c 8d 8h 2s");
        // 7c does not beat 7d, so 8d is the lowest single that does.
        assertArrayEquals(sel("8d"), p.chooseMove(this.players, 2, 1, move(1, "7d")));
        assertEquals(1, p.selectedType());
        this.players[2].count = 2;
        // With seat 2 down to two tiles, the same position draws the 2s.
        assertArrayEquals(sel("2s"), p.chooseMove(this.players, 2, 1, move(1, "7d")));
        give(1, "3d 6c 6d 6h 6s");
        this.players[2].count = 13;
        // Against 2s, the four sixes are held back and the seat passes.
        assertTrue(p.chooseMove(this.players, 2, 1, move(1, "2s"))[0] < 0);
        assertEquals(0, p.selectedType());
        this.players[3].count = 3;
        // Once seat 3 has three tiles left, the four sixes with 3d are played.
        assertArrayEquals(sel("3d 6c 6d 6h 6s"), p.chooseMove(this.players, 2, 1, move(1, "2s")));
        assertEquals(5, p.selectedType());
    }

    @Test
    public void computerLeadsCombinationsFirstAndTheStartingTileOnTheFirstLead() {
        Player p = this.players[1];
        give(1, "3c 9c 9d");
        // The first lead must include 3c; later leads prefer the pair over the single.
        assertArrayEquals(sel("3c"), p.chooseMove(this.players, 1, 0, new int[5]));
        assertEquals(1, p.selectedType());
        assertArrayEquals(sel("9c 9d"), p.chooseMove(this.players, 3, 1, new int[5]));
        assertEquals(2, p.selectedType());
        give(1, "3c 4d 5h 6s 7c 7d");
        // A five-tile straight is led ahead of the pair 7c 7d.
        assertArrayEquals(sel("3c 4d 5h 6s 7c"), p.chooseMove(this.players, 1, 0, new int[5]));
        assertEquals(3, p.selectedType());
    }

    @Test
    public void penaltiesGrowWithTilesLeftAndDoubleWithAFullHand() {
        Player p = this.players[1];
        // Each row is tiles left, flag, penalty. The multiplier grows with the tiles held: 7 gives
        // 7, 8 gives 8*2 = 16, 10 gives 10*3 = 30 and 13 gives 13*4 = 52. A flag of 1 doubles the
        // result, so 13 gives 104 and 5 gives 10.
        int[][] cases = {{7, 0, 7}, {8, 0, 16}, {10, 0, 30}, {13, 0, 52}, {13, 1, 104}, {5, 1, 10}};
        for (int i = 0; i < cases.length; i++) {
            p.count = cases[i][0];
            assertEquals(cases[i][2], p.penaltyFor(cases[i][1]));
            // The penalty is also stored as a negative roundScore.
            assertEquals(-cases[i][2], p.roundScore);
        }
        this.players[0].reset();
        this.players[0].addScore(30);
        assertEquals(30, this.players[0].roundScore);
    }

    @Test
    public void totalsRankThePlayersAndTheLimitEndsTheSession() {
        int[] round = {-10, 30, -10, -10};
        for (int i = 0; i < 4; i++) {
            this.players[i].roundScore = round[i];
        }
        // Each settle adds the round scores to the totals, so two calls give double.
        this.layout.settle(false, this.players);
        this.layout.settle(false, this.players);
        this.layout.computeScores();
        assertArrayEquals(new int[]{-20, 60, -20, -20}, this.layout.totalScores);
        // Ranking lists seats by total, highest first; the tied seats keep seat order. Tied totals
        // share a place.
        assertArrayEquals(new int[]{1, 0, 2, 3}, this.layout.ranking);
        assertArrayEquals(new int[]{0, 1, 1, 1}, this.layout.places);
        // free play is judged by the limit every round, the campaign only once a total crosses it
        assertTrue(this.layout.isScoreLimitReached());
        assertFalse(this.layout.isPlayerEliminated());
        this.layout.gameType = 1;
        assertFalse(this.layout.isScoreLimitReached());
        // The campaign total for seat 3 falls to -20 - 80 = -100, which ends the session.
        this.players[3].roundScore = -80;
        this.layout.settle(false, this.players);
        assertTrue(this.layout.isPlayerEliminated());
        assertTrue(this.layout.isScoreLimitReached());
        // Settling with true clears the totals, and the limit no longer holds.
        this.layout.settle(true, null);
        assertArrayEquals(new int[4], this.layout.totalScores);
        assertFalse(this.layout.isScoreLimitReached());
    }

    @Test
    public void lineupSeatsTheOwnCharacterAndThreeDistinctOpponents() {
        this.layout.reset();
        assertFalse(this.layout.isFinished());
        // A state of 1 marks the character chosen for seat 0; the opponents must all have state 0.
        this.layout.states[5] = 1;
        this.layout.setState(3);
        assertTrue(this.layout.isFinished());
        int[] skins = this.layout.loadLineup(true);
        assertEquals(5, skins[0]);
        for (int i = 1; i < 4; i++) {
            assertEquals(0, this.layout.states[skins[i]]);
        }
        int[] avatars = this.layout.loadLineup(false);
        assertArrayEquals(skins, avatars);
        int[] previous = skins.clone();
        // With true, every opponent is replaced by a character in 0..7 that is new to the lineup
        // and differs from the other seats. Seat 0 and the avatar copy follow along.
        this.layout.chooseOpponents(true, skins, avatars);
        assertEquals(5, skins[0]);
        for (int i = 1; i < 4; i++) {
            assertTrue(skins[i] >= 0 && skins[i] < 8);
            for (int j = 0; j < 4; j++) {
                assertNotEquals(previous[j], skins[i]);
                assertTrue(j == i || skins[j] != skins[i]);
            }
        }
        assertArrayEquals(skins, avatars);
        previous = skins.clone();
        // With false, the lineup is left as it was.
        this.layout.chooseOpponents(false, skins, avatars);
        assertArrayEquals(previous, skins);
    }

    @Test
    public void lineupFillsOpenSeatsWithFreeCharacters() {
        this.layout.reset();
        this.layout.states[2] = 1;
        int[] skins = this.layout.loadLineup(true);
        // Open seats are filled with characters that are all different.
        assertEquals(2, skins[0]);
        for (int i = 1; i < 4; i++) {
            for (int j = 0; j < i; j++) {
                assertNotEquals(skins[j], skins[i]);
            }
        }
    }
}
