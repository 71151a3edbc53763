package unnamed;

import java.util.Random;

/**
 * The profile (lineup, mode, round and scores) and the table rules. Tiles are 0-51, rank * 4 +
 * suit, with ranks 3, 4, ..., K, A, 2 and suits c d h s from low to high, so tile 0 (the 3 of the
 * lowest suit) is the starting tile.
 */
public class Layout {
    /**
     * A seat is out, and the free play session ends, once its total falls to -LIMIT.
     */
    static final int LIMIT = 100;
    static final Random random = new Random();

    // portraits: seat 0 at the bottom left, seats 3, 2, 1 along the top strip (left to right)
    public static int[][] seatPositions = {{0, 204}, {168, 0}, {84, 0}, {0, 0}};
    // 144x48 pass bubbles next to each portrait, pointing at it
    public static int[] hintOffsets = {12, -60, -156, 18, -8, 96, 84, 18};
    public static int[] introPositions = {84, 0, 6, 78, 84, 156, 162, 78};
    public static int[] resultPositions = {84, 136, 12, 156, 156, 168};
    /**
     * A play descriptor of type 0: nothing to beat.
     */
    public static int[] anyCounts = {0, 0, 0, 0, 0};

    public int[] order = {0, 1, 2, 3, 4, 5, 6, 7};
    public int[] states = {-1, -1, -1, -1, -1, -1, -1, -1};
    public int round;
    public int level;
    public int gameType;
    public int[] ranking = {0, 1, 2, 3};
    public int[] places = {0, 1, 2, 3};
    public int[] totalScores = new int[4];
    public int[] dealOrder = new int[13];
    /**
     * The last submitted play as {type, key, 0, 0, 0} (see Player.describe); [0] is -1 when the
     * submission was not a valid play.
     */
    public int[] lastMove = new int[5];
    public boolean noticePending;
    public boolean moveRequested;

    private int[] deck;
    private int[] lineup = {-1, -1, -1, -1};
    // the play to beat, who made it, and whether the deal's first play is still to come
    private int[] accepted;
    private Player acceptedBy;
    private boolean firstPlay;

    public static int[] emptySelection() {
        return new int[]{-1, -1, -1, -1, -1};
    }

    public static Layout create() {
        return new Layout();
    }

    /**
     * A new lineup and session: no character picked and all totals cleared.
     */
    public void reset() {
        for (int i = 0; i < 8; i++) {
            this.states[i] = -1;
        }
        settle(true, null);
    }

    /**
     * Only the campaign is kept: its round and level go to the settings record.
     */
    public void save() {
        if (isCampaign()) {
            GameScreen2.savedRound = this.round;
            GameScreen2.savedLevel = this.level;
            GameScreen2.syncSettings(true);
        }
    }

    /**
     * Replaces the chosen opponents with count characters drawn at random from the free ones.
     */
    public void setState(int count) {
        for (int i = 0; i < 8; i++) {
            if (this.states[i] == 0) {
                this.states[i] = -1;
            }
        }
        while (count > 0) {
            int id = random.nextInt(8);
            if (this.states[id] == -1) {
                this.states[id] = 0;
                count--;
            }
        }
    }

    /**
     * The lineup is complete: one own character and three opponents.
     */
    public boolean isFinished() {
        int own = 0;
        int rivals = 0;
        for (int i = 0; i < 8; i++) {
            own += this.states[i] == 1 ? 1 : 0;
            rivals += this.states[i] == 0 ? 1 : 0;
        }
        return own == 1 && rivals == 3;
    }

    /**
     * The campaign keeps its progress and picks the opponents itself.
     */
    public boolean hasProgress() {
        return isCampaign();
    }

    /**
     * Nothing to keep: free play is never saved.
     */
    public boolean isCleared() {
        return !isCampaign();
    }

    public boolean isCampaign() {
        return this.gameType == 1;
    }

    /**
     * Level 1 (hard): a seat that passed sits out the rest of the trick.
     */
    public boolean isSkipMode() {
        return this.level == 1;
    }

    public boolean isReady() {
        return this.deck != null;
    }

    /**
     * Shuffles the deck and the order in which the deal animation shows the tiles.
     */
    public void prepareRound() {
        this.deck = new int[52];
        for (int i = 0; i < 52; i++) {
            this.deck[i] = i;
        }
        shuffle(this.deck);
        for (int i = 0; i < 13; i++) {
            this.dealOrder[i] = i;
        }
        shuffle(this.dealOrder);
    }

    public Player[] createPlayers(int[] skins) {
        Player[] players = new Player[skins.length];
        for (int i = 0; i < players.length; i++) {
            players[i] = new Player(i);
        }
        return players;
    }

    /**
     * Thirteen tiles a seat. The human holding the starting tile gets the notice that the first
     * play must contain it.
     */
    public void deal(Player[] players) {
        for (int i = 0; i < 52; i++) {
            Player player = players[i / 13];
            player.hand[player.count++] = this.deck[i];
        }
        this.accepted = anyCounts;
        this.acceptedBy = null;
        this.firstPlay = true;
        this.noticePending = players[0].hasStartingTile();
    }

    /**
     * Accepts the selection if it is a play of the player's selected type that beats the play to
     * beat (nothing when the trick came back to the player who made it), and contains the
     * starting tile on the deal's first play. Otherwise the player passes and lastMove[0] is -1.
     */
    public void submitMove(Player player, int[] selection) {
        int[] move = Player.describe(selection, player.selectedType());
        if (move == null || !Player.beats(move, player == this.acceptedBy ? anyCounts : this.accepted)
                || this.firstPlay && !Player.contains(selection, selection.length, 0) || !player.play(selection)) {
            player.pass();
            this.lastMove = new int[]{-1, 0, 0, 0, 0};
            return;
        }
        this.accepted = move;
        this.acceptedBy = player;
        this.firstPlay = false;
        this.lastMove = new int[5];
        System.arraycopy(move, 0, this.lastMove, 0, 5);
    }

    /**
     * newBlock clears the totals (a campaign block or a new session); otherwise the round scores
     * of the players are added to them.
     */
    public void settle(boolean newBlock, Player[] players) {
        for (int i = 0; i < 4; i++) {
            this.totalScores[i] = newBlock ? 0 : this.totalScores[i] + players[i].roundScore;
        }
    }

    /**
     * Ranks the players by total, ties keeping seat order; tied rows share a place.
     */
    public void computeScores() {
        for (int i = 0; i < 4; i++) {
            int j = i;
            while (j > 0 && this.totalScores[this.ranking[j - 1]] < this.totalScores[i]) {
                this.ranking[j] = this.ranking[j - 1];
                j--;
            }
            this.ranking[j] = i;
        }
        for (int i = 0; i < 4; i++) {
            this.places[i] = i > 0 && this.totalScores[this.ranking[i]] == this.totalScores[this.ranking[i - 1]] ? this.places[i - 1] : i;
        }
    }

    /**
     * Free play is decided by the limit after every round; the campaign by its blocks, unless a
     * total has crossed the limit.
     */
    public boolean isScoreLimitReached() {
        return !isCampaign() || isPlayerEliminated();
    }

    public boolean isPlayerEliminated() {
        for (int i = 0; i < 4; i++) {
            if (this.totalScores[i] <= -LIMIT) {
                return true;
            }
        }
        return false;
    }

    /**
     * At a campaign block start: promoted brings three rivals who were not at the table, otherwise
     * the rivals stay. avatars keeps the lineup the block starts with.
     */
    public void chooseOpponents(boolean promoted, int[] skins, int[] avatars) {
        int[] previous = new int[4];
        System.arraycopy(skins, 0, previous, 0, 4);
        for (int i = 1; promoted && i < 4; i++) {
            int id;
            do {
                id = random.nextInt(8);
            } while (Player.contains(previous, 4, id) || Player.contains(skins, 4, id));
            skins[i] = id;
        }
        System.arraycopy(skins, 0, avatars, 0, 4);
    }

    /**
     * true: seat 0 the own character, seats 1-3 the opponents, seats left open filled with random
     * free characters. false: the campaign's avatars, the lineup last loaded.
     */
    public int[] loadLineup(boolean skins) {
        if (skins) {
            int[] seats = {-1, -1, -1, -1};
            int n = 1;
            for (int id = 0; id < 8; id++) {
                if (this.states[id] == 1) {
                    seats[0] = id;
                } else if (this.states[id] == 0 && n < 4) {
                    seats[n++] = id;
                }
            }
            for (int i = 0; i < 4; i++) {
                while (seats[i] < 0) {
                    int id = random.nextInt(8);
                    seats[i] = Player.contains(seats, 4, id) ? -1 : id;
                }
            }
            this.lineup = seats;
        }
        int[] copy = new int[4];
        System.arraycopy(this.lineup, 0, copy, 0, 4);
        return copy;
    }

    private static void shuffle(int[] values) {
        for (int i = values.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int swap = values[i];
            values[i] = values[j];
            values[j] = swap;
        }
    }
}
