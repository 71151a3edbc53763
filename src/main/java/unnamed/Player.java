package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One seat: seat 0 is the human, seats 1-3 the computer. A selection is an int[5] of tiles in
 * ascending order, padded with -1; [0] < 0 means no selection. Move types: 1 single, 2 pair, 3
 * straight, 4 full house, 5 four of a kind plus one, 6 straight flush.
 */
public class Player {
    // the table centre of the plays (x) and their top (y, below offsetY)
    public static int[] baseOffsets = {120, 88};
    private static final int[] OFFSETS = {0, 44, 66, 0, 0, -40, -66, 0};
    private static final int[] LEADS = {3, 4, 2, 1};
    private static final String[] RANKS = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};
    private static final String[] SUITS = {"c", "d", "h", "s"};

    public int roundScore;
    public int[] drawOffset;
    int[] hand = new int[13];
    int count;
    private final int seat;
    private int[] played;
    private int selectedType;

    Player(int seat) {
        this.seat = seat;
        this.drawOffset = new int[]{OFFSETS[seat << 1], OFFSETS[(seat << 1) + 1]};
        reset();
    }

    public int selectedType() {
        return this.selectedType;
    }

    public void setSelectedType(int type) {
        this.selectedType = type;
    }

    /**
     * The weakest selection of the type that beats counts (the strongest when highest is set),
     * preferring with spare one that breaks no pair or triple; with firstLead it must hold the
     * starting tile.
     */
    public int[] findMove(int type, int[] counts, boolean highest, boolean spare, boolean firstLead) {
        Vector moves = moves(type, counts, firstLead);
        int[] move = Layout.emptySelection();
        for (int i = 0; i < moves.size(); i++) {
            int[] m = (int[]) moves.elementAt(highest ? moves.size() - 1 - i : i);
            if (!spare || keepsGroups(m)) {
                return m;
            }
            if (move[0] < 0) {
                move = m;
            }
        }
        return move;
    }

    /**
     * Action 5 steps to the next stronger selection of the type, 2 to the previous, wrapping.
     * Only a type that follows the play led must beat counts.
     */
    public int[] adjustMove(int type, int action, int[] selection, int[] counts, boolean firstLead, boolean following) {
        Vector moves = moves(type, following ? counts : Layout.anyCounts, firstLead);
        int n = moves.size();
        if (n == 0) {
            return Layout.emptySelection();
        }
        int at = 0;
        for (int i = 0; i < n; i++) {
            int[] m = (int[]) moves.elementAt(i);
            boolean same = selection != null;
            for (int j = 0; same && j < 5; j++) {
                same = m[j] == selection[j];
            }
            if (same) {
                at = (i + (action == 5 ? 1 : action == 2 ? n - 1 : 0)) % n;
            }
        }
        return (int[]) moves.elementAt(at);
    }

    /**
     * The computer's play. A lead sheds combinations before singles, keeping pairs and triples
     * whole where it can. A follow plays the weakest selection that beats counts (the strongest
     * once an opponent is down to two tiles) and bombs only once an opponent is down to four.
     * Passes (type 0) when nothing beats.
     */
    public int[] chooseMove(Player[] players, int moveMode, int followType, int[] counts) {
        int fewest = 13;
        for (int i = 0; i < players.length; i++) {
            if (players[i] != this && players[i].count < fewest) {
                fewest = players[i].count;
            }
        }
        int[] move = Layout.emptySelection();
        int type = 0;
        if (moveMode == 2) {
            type = followType;
            move = findMove(type, counts, fewest <= 2, false, false);
            for (int t = Math.max(5, followType + 1); move[0] < 0 && fewest <= 4 && t <= 6; t++) {
                type = t;
                move = findMove(t, Layout.anyCounts, false, false, false);
            }
        } else {
            for (int i = 0; move[0] < 0 && i < LEADS.length; i++) {
                type = LEADS[i];
                move = findMove(type, Layout.anyCounts, fewest == 1, true, moveMode == 1);
            }
        }
        this.selectedType = move[0] < 0 ? 0 : type;
        return move;
    }

    public boolean hasStartingTile() {
        return contains(this.hand, this.count, 0);
    }

    public void sortHand() {
        for (int i = 1; i < this.count; i++) {
            int tile = this.hand[i];
            int j = i;
            for (; j > 0 && this.hand[j - 1] > tile; j--) {
                this.hand[j] = this.hand[j - 1];
            }
            this.hand[j] = tile;
        }
    }

    public void reset() {
        this.count = 0;
        this.roundScore = 0;
        clearPlayed();
    }

    public int cardsLeft() {
        return this.count;
    }

    public void pass() {
        this.selectedType = 0;
    }

    /**
     * A new trick: no play shown, and a seat that passed may play again.
     */
    public void clearPlayed() {
        this.played = Layout.emptySelection();
        this.selectedType = -1;
    }

    /**
     * Tiles left times 1, times 2 from eight, 3 from ten and 4 for a full hand of 13; doubled when
     * any seat still holds a full hand. Also kept as this seat's (negative) round score.
     */
    public int penaltyFor(int fullHands) {
        int n = this.count;
        int penalty = n * (n == 13 ? 4 : n >= 10 ? 3 : n >= 8 ? 2 : 1) * (fullHands > 0 ? 2 : 1);
        this.roundScore = -penalty;
        return penalty;
    }

    public void addScore(int points) {
        this.roundScore += points;
    }

    public boolean isHuman() {
        return this.seat == 0;
    }

    public boolean isComputer() {
        return this.seat != 0;
    }

    /**
     * The human's hand face up at the bottom; a computer's as a fan of backs and a count under
     * its portrait.
     */
    public void draw(Graphics g) {
        if (isHuman()) {
            drawSelection(g, 0, null);
            return;
        }
        for (int i = 0; i < this.count; i++) {
            drawTile(g, i, i);
        }
        int x = GameScreen2.offsetX + Layout.seatPositions[this.seat][0] + 52;
        BaseCanvas.setColor(g, 0);
        g.fillRect(x, 62, 18, BaseCanvas.fontHeight(false));
        BaseCanvas.setColor(g, 0xFFFFFF);
        BaseCanvas.applyFont(g);
        BaseCanvas.drawString(g, String.valueOf(this.count), x + 1, 62);
    }

    /**
     * Hand tile index tile at position i.
     */
    public void drawTile(Graphics g, int tile, int i) {
        if (isHuman()) {
            drawFace(g, this.hand[tile], handX() + i * 18, BaseCanvas.screenHeight - tileHeight() - 2);
            return;
        }
        int x = GameScreen2.offsetX + Layout.seatPositions[this.seat][0] + 2 + i * 3;
        BaseCanvas.setColor(g, 0x2040A0);
        g.fillRect(x, 62, 12, 18);
        BaseCanvas.setColor(g, 0xFFFFFF);
        g.drawRect(x, 62, 12, 18);
    }

    public void drawSelection(Graphics g, int type, int[] selection) {
        for (int i = 0; i < this.count; i++) {
            boolean raised = selection != null && contains(selection, selection.length, this.hand[i]);
            drawFace(g, this.hand[i], handX() + i * 18, BaseCanvas.screenHeight - tileHeight() - (raised ? 8 : 2));
        }
    }

    public void drawPlayed(Graphics g) {
        int n = 0;
        while (n < 5 && this.played[n] >= 0) {
            n++;
        }
        int x = GameScreen2.offsetX + baseOffsets[0] + this.drawOffset[0] - (n * 16 + 2) / 2;
        for (int i = 0; i < n; i++) {
            drawFace(g, this.played[i], x + i * 16, GameScreen2.offsetY + baseOffsets[1] + this.drawOffset[1]);
        }
    }

    /**
     * Removes the selected tiles from the hand and shows them as this seat's play, if all are
     * held.
     */
    boolean play(int[] selection) {
        for (int i = 0; i < selection.length; i++) {
            if (selection[i] >= 0 && !contains(this.hand, this.count, selection[i])) {
                return false;
            }
        }
        this.played = Layout.emptySelection();
        int kept = 0;
        int shown = 0;
        for (int i = 0; i < this.count; i++) {
            if (contains(selection, selection.length, this.hand[i])) {
                this.played[shown++] = this.hand[i];
            } else {
                this.hand[kept++] = this.hand[i];
            }
        }
        this.count = kept;
        return true;
    }

    /**
     * The play descriptor {type, key, 0, 0, 0} if the selection is a play of the type, else null.
     * The key orders plays of one type: the highest tile for singles, pairs and straights (rank,
     * then suit), the rank of the triple or the four.
     */
    static int[] describe(int[] selection, int type) {
        int[] t = new int[5];
        int n = 0;
        for (int i = 0; selection != null && i < selection.length; i++) {
            int tile = selection[i];
            if (tile < 0) {
                continue;
            }
            if (n == 5 || tile > 51 || contains(t, n, tile)) {
                return null;
            }
            int j = n++;
            for (; j > 0 && t[j - 1] > tile; j--) {
                t[j] = t[j - 1];
            }
            t[j] = tile;
        }
        if (type < 1 || type > 6 || n != (type <= 2 ? type : 5) || type == 2 && t[0] / 4 != t[1] / 4) {
            return null;
        }
        int kind = type;
        int key = t[n - 1];
        if (n == 5) {
            boolean straight = true;
            boolean flush = true;
            for (int i = 1; i < 5; i++) {
                straight &= t[i] / 4 == t[i - 1] / 4 + 1;
                flush &= t[i] % 4 == t[0] % 4;
            }
            int r0 = t[0] / 4;
            int r2 = t[2] / 4;
            int r4 = t[4] / 4;
            boolean four = r0 == t[3] / 4 || t[1] / 4 == r4;
            boolean full = r0 == t[1] / 4 && t[3] / 4 == r4 && (r2 == r0 || r2 == r4);
            kind = straight ? (flush ? 6 : 3) : four ? 5 : full ? 4 : 0;
            key = straight ? key : r2;
        }
        return kind == type ? new int[]{type, key, 0, 0, 0} : null;
    }

    /**
     * Type 0 counts are nothing to beat. Otherwise the same type must have a higher key, and a
     * bomb beats any lower type (5 the types 1-4, 6 all others).
     */
    static boolean beats(int[] move, int[] counts) {
        if (counts[0] <= 0) {
            return true;
        }
        return move[0] == counts[0] ? move[1] > counts[1] : move[0] >= 5 && move[0] > counts[0];
    }

    static boolean contains(int[] tiles, int n, int tile) {
        for (int i = 0; i < n; i++) {
            if (tiles[i] == tile) {
                return true;
            }
        }
        return false;
    }

    /**
     * All selections of the type from the hand that beat counts, weakest first.
     */
    private Vector moves(int type, int[] counts, boolean firstLead) {
        Vector moves = new Vector();
        Vector keys = new Vector();
        int k = type <= 2 ? type : 5;
        if (type < 1 || type > 6 || k > this.count) {
            return moves;
        }
        int[] idx = new int[k];
        for (int i = 0; i < k; i++) {
            idx[i] = i;
        }
        while (true) {
            int[] selection = Layout.emptySelection();
            for (int i = 0; i < k; i++) {
                selection[i] = this.hand[idx[i]];
            }
            int[] move = describe(selection, type);
            if (move != null && beats(move, counts) && (!firstLead || contains(selection, 5, 0))) {
                int at = moves.size();
                while (at > 0 && ((Integer) keys.elementAt(at - 1)).intValue() > move[1]) {
                    at--;
                }
                keys.insertElementAt(new Integer(move[1]), at);
                moves.insertElementAt(selection, at);
            }
            // next combination of k hand indices
            int i = k - 1;
            while (i >= 0 && idx[i] == this.count - k + i) {
                i--;
            }
            if (i < 0) {
                return moves;
            }
            idx[i]++;
            for (int j = i + 1; j < k; j++) {
                idx[j] = idx[j - 1] + 1;
            }
        }
    }

    /**
     * No pair or triple of the hand is split by the selection.
     */
    private boolean keepsGroups(int[] selection) {
        for (int i = 0; i < 5 && selection[i] >= 0; i++) {
            if (rankCount(this.hand, this.count, selection[i] / 4) != rankCount(selection, 5, selection[i] / 4)) {
                return false;
            }
        }
        return true;
    }

    private static int rankCount(int[] tiles, int n, int rank) {
        int c = 0;
        for (int i = 0; i < n; i++) {
            c += tiles[i] >= 0 && tiles[i] / 4 == rank ? 1 : 0;
        }
        return c;
    }

    private int handX() {
        return GameScreen2.offsetX + (240 - this.count * 18) / 2;
    }

    private static int tileHeight() {
        return 2 * BaseCanvas.fontHeight(false) + 2;
    }

    private static void drawFace(Graphics g, int tile, int x, int y) {
        int h = tileHeight();
        BaseCanvas.setColor(g, 0xFFFFFF);
        g.fillRect(x, y, 17, h);
        BaseCanvas.setColor(g, 0x404040);
        g.drawRect(x, y, 17, h);
        BaseCanvas.setColor(g, tile % 4 == 1 || tile % 4 == 2 ? 0xD00000 : 0);
        BaseCanvas.applyFont(g);
        BaseCanvas.drawString(g, RANKS[tile / 4], x + 2, y + 1);
        BaseCanvas.drawString(g, SUITS[tile % 4], x + 2, y + 1 + h / 2);
    }
}
