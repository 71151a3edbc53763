/*
 * Runs one round of a four-seat game in which each seat holds 13 tiles and the round ends when a
 * seat empties its hand. nextScreen is a loop: each pass advances gameState (4 setup, 6 campaign
 * intro, 7 deal banner, 8 play, 9/10 results, 11 next round, 12 menu), then reads one key, then
 * sleeps. Inside state 8, the phase field and the setPhase calls sequence deal, move choice,
 * submission and special-play animation. paint only reads the fields the loop leaves behind, such
 * as stateTick, subState, phase, seatOrder and selection, together with shared sprites and the
 * profile in GameScreen2. The loop returns only from state 11 (a fresh GameScreen) or state 12 (a
 * MenuScreen).
 */
package unnamed;

import au.Authorize;

import javax.microedition.lcdui.Graphics;

/**
 * A new instance is built for every round, because state 11 returns new GameScreen(false, false).
 * The static playerSkins and playerAvatars arrays are what carry the seat lineup from one instance
 * to the next.
 */
public final class GameScreen extends BaseCanvas {
    /**
     * Built in setup state 4/5 from sprite 20. Only drawResults draws it.
     */
    private Animator animator;
    // animation tick shared by the current state
    private int stateTick = 0;
    /**
     * The number of ticks result subState 2 waits before moving on. It is 15 when the score limit
     * is reached and the player is eliminated, and 10 otherwise. paint shows the subState 2 banner
     * only when it equals 15.
     */
    private int waitLimit = 0;
    /**
     * Incremented on every phase-2 frame and reset to 0 when a human turn begins. It is passed to
     * drawArrows to animate the arrows around the selected move label.
     */
    private int arrowTick = 0;
    /**
     * Set to 20 while the special-play animation runs and to 0 when it ends. paint hides the
     * blinking label once the step reaches animLength - 1.
     */
    private int animLength = 0;
    /**
     * Counts frames only while cursor >= 0. At 12 it wraps to 0, and either moves shakeOffset one
     * step toward 0 or clears the cursor once shakeOffset is no longer negative.
     */
    private int blinkCounter = 0;
    private boolean showHint = false;
    /**
     * Set by game actions 1, 2, 5, 6 and 8, or by a soft key, while in result states 9/10. Result
     * substates 5 and 6 consume it, and the code clears it before each wait so that an earlier
     * press does not skip a screen.
     */
    private boolean confirmKeyPressed = false;
    /**
     * When set, confirming in result subState 6 leaves for the menu (state 12) instead of
     * advancing the round. It is set by elimination, by the checks at the tenth rounds and by the
     * final results.
     */
    private boolean returnToMenu = false;
    /**
     * Four seats, indexed the same way as currentPlayer, seatOrder and Layout.seatPositions.
     * profile.createPlayers fills them in setup state 4/5.
     */
    private Player[] players;
    /**
     * Copies the last result subState that was reached (2, 3 or 4). While result subState 6 waits
     * for confirmation, paint keeps redrawing that screen without the bounce.
     */
    private int resultView;
    /**
     * 1 means the opening lead after the deal (resetRound(true)), 3 means a free lead after
     * everyone else passed, and 2 means following an accepted play. findMove and adjustMove
     * receive only whether it equals 1.
     */
    private int moveMode;
    /**
     * Sub-step of gameState 8. The values used are 1 deal, 2 human choosing, 3 choosing whose turn
     * it is, 4 round end, 5 special-play animation, 6 notice, 8 request submission and 9 submit.
     */
    private int phase;
    /**
     * The seat whose move is being chosen, drawn and submitted. Phase 3 copies it from nextPlayer.
     */
    private int currentPlayer;
    /**
     * Moved on by advanceTurn after every submitted move that does not end the round. When a trick
     * is cleared it is set back to leader.
     */
    private int nextPlayer;
    // player who made the last accepted play
    private int leader;
    /**
     * Passes or rejected moves since the last accepted play. At 3 or more, phase 3 clears the
     * trick and the leader starts again.
     */
    private int passCount;
    /**
     * Reset to 10 each turn by advanceTurn. During phase 2 it drops by one every 10 frames,
     * counted by timerSub.
     */
    private int timer;
    private int timerSub;
    /**
     * The move type of the last accepted play. A human who is following is offered this type plus
     * types 5 and 6, and selectTiles matches a choice of this type against pendingCounts.
     */
    private int followType;
    // selection computed for the current move
    private int[] selection;
    // counts of the last accepted play
    private int[] pendingCounts;
    // play order of the shown plays; -1 = empty
    private int[] seatOrder;
    // move types the human player may choose
    private boolean[] legalMoves;
    /**
     * The number of true entries in legalMoves, recounted at the start of every human turn.
     */
    private int legalCount;
    /**
     * Set to 6 when a human's move is turned into a pass, and decremented on every fast frame. The
     * pass bubble shows for a human seat only while it is positive.
     */
    private int passTimer;
    private int idleTimer;
    /**
     * -1 means no cursor. advanceTurn and resetRound set it back to -1.
     */
    private short cursor;
    private int shakeOffset;
    /**
     * The frame index into sprite 24 for the intro banner, chosen from round / 10 in state 6. It
     * stays -1 until then.
     */
    private int roundTier;

    // state machine
    private int gameState;
    /**
     * Step within gameState 7, within result states 9/10 and within phases 4 and 5. Each of those
     * blocks sets it back to 0 when it hands over.
     */
    private short subState;

    private int[] layoutPair;
    /**
     * The top edge of the move-type bar that paint draws. Setup fixes it at 48.
     */
    private int menuY;
    /**
     * Index 2 is set to half of index 0 at setup. The selected label is shifted by index 0 plus
     * index 2.
     */
    private int[] arrowOffsets;
    private int[] arrowSizes;
    /**
     * One flag per result row (rank). Result subState 0 sets the first two, or the first three
     * when round + 1 is 50, on every tenth round. drawSlots chooses its frames from these flags.
     */
    private boolean[] bonusFlags;
    /**
     * Seat skin per seat; each seat's sprite index is 8 + skin. The arrays start at -1 and are
     * filled by the constructor from the saved slots or the profile lineup. Being static, they
     * outlive each round's instance.
     */
    private static int[] playerSkins = {-1, -1, -1, -1};
    /**
     * Filled alongside playerSkins. They are written back to GameScreen2.savedAvatars when the
     * lineup is saved.
     */
    private static int[] playerAvatars = {-1, -1, -1, -1};
    // digit frames: count at [0], then the digits
    private byte[][] roundScoreDigits;
    /**
     * Same layout as roundScoreDigits, but built with a width of 7 and the false flag.
     */
    private byte[][] totalScoreDigits;
    /**
     * Step counter within phases 1, 2 and 3; setPhase clears it. In phase 2 it must reach 1 before
     * a fire press can confirm, so the first frame of a turn cannot be confirmed.
     */
    private int phaseStep;
    /**
     * Set by the fire action in phase 2. The next pass of the loop acts on it by moving to phase
     * 8, and setPhase clears it again.
     */
    private boolean moveConfirmed;

    /**
     * Draws one frame from the fields the nextScreen loop set. Below state 4 it draws only the
     * background. Any exception thrown while drawing is caught and the rest of the frame is
     * dropped without notice.
     */
    protected final void paint(Graphics g) {
        drawBackground(g);
        if (gameState < 4) {
            return;
        }
        int seatX = 0;
        int seatY = 0;
        int dy = 0;
        try {
            // The table view (seat 0, the hands, played tiles, turn marks and bubbles) is drawn
            // for every state from 4 up except the intro (6) and the round banner (7), which draw
            // their own scenes in the switch below.
            if (gameState != 6 && gameState != 7) {
                GameScreen2.sprites[8 + playerSkins[0]].drawFrame(g, 0, GameScreen2.offsetX + Layout.seatPositions[0][0], Layout.seatPositions[0][1]);
                // Phase 1 draws only the hands being dealt. In phaseStep 0 it draws none, because
                // stateTick is still being reset.
                if (phase == 1) {
                    // dealing animation
                    if (phaseStep > 0) {
                        for (int i = 0; i < 4; i++) {
                            for (int j = 0; j < 13; j++) {
                                int tile = j;
                                // In deal step 1, every hand shows stateTick + 1 tiles in dealOrder
                                // order. In later steps the three other hands show all 13 tiles by
                                // index, while hand 0 again reveals stateTick + 1 of them as
                                // stateTick counts up a second time.
                                if (j <= stateTick) {
                                    if (phaseStep == 1) {
                                        tile = GameScreen2.profile.dealOrder[j];
                                    }
                                } else if (phaseStep == 1 || i == 0) {
                                    break;
                                }
                                // Passes both the tile index chosen above and the slot j it
                                // appears in.
                                players[i].drawTile(g, tile, j);
                            }
                        }
                    }
                } else {
                    // Each seat is drawn as a plain hand, except a human seat that is choosing its
                    // move during phase 2.
                    for (int i = 0; i < 4; i++) {
                        if (players[i].isHuman() && phase == 2 && i == currentPlayer) {
                            int selectedType = players[i].selectedType();
                            // The bar is eight copies of frame 4 plus two end caps of frame 0,
                            // centred in the 240-pixel play area that starts at offsetX.
                            int barWidth = (GameScreen2.sprites[3].frameWidth(4) << 3) + 2 * GameScreen2.sprites[3].frameWidth(0);
                            int barX = GameScreen2.offsetX + (240 - barWidth) / 2;
                            // The 120x36 panel is centred on the whole screen width at menuY. The
                            // label is centred vertically inside its 36-pixel height.
                            GameScreen2.drawSpriteArea(g, 3, (BaseCanvas.screenWidth - 120) / 2, menuY, 120, 36);
                            int labelY = menuY + (36 - GameScreen2.sprites[26].frameHeight(0)) / 2;
                            // k from 1 to 8 visits types 1-7 and then 0. Only the selected legal
                            // type's label is drawn, framed by arrows animated by arrowTick.
                            for (int k = 1; k <= 8; k++) {
                                int type = k % 8;
                                int labelX = barX + (barWidth - GameScreen2.sprites[26].frameWidth(type)) / 2;
                                if (legalMoves[type] && type == selectedType) {
                                    GameScreen2.drawArrows(g, labelX - GameScreen2.sprites[2].frameWidth(0),
                                            labelY + (GameScreen2.sprites[26].frameHeight(0) - GameScreen2.sprites[2].frameHeight(0)) / 2,
                                            true, true, GameScreen2.sprites[26].frameWidth(type), arrowTick);
                                    GameScreen2.sprites[26].drawFrame(g, type, labelX + arrowOffsets[0] + arrowOffsets[2], labelY);
                                }
                            }
                            // i equals currentPlayer in this branch, so the tentative selection is
                            // drawn on the same seat whose move type was just shown.
                            players[currentPlayer].drawSelection(g, players[i].selectedType(), selection);
                        } else {
                            players[i].draw(g);
                        }
                        // turn indicator
                        if (i == currentPlayer && !GameScreen2.profile.noticePending) {
                            // Seat 0 gets one marker centred above its 72-pixel-wide seat. The
                            // other seats get frames 14 and 15 on the left and right edges,
                            // centred on the 84-pixel height.
                            if (i == 0) {
                                GameScreen2.sprites[6].drawFrame(g, 13,
                                        GameScreen2.offsetX + Layout.seatPositions[i][0] + (72 - GameScreen2.sprites[6].frameWidth(13)) / 2,
                                        Layout.seatPositions[i][1] - GameScreen2.sprites[6].frameHeight(13));
                            } else {
                                GameScreen2.sprites[6].drawFrame(g, 14, (BaseCanvas.screenWidth - 240) / 2 + Layout.seatPositions[i][0],
                                        Layout.seatPositions[i][1] + (84 - GameScreen2.sprites[6].frameHeight(14)) / 2);
                                GameScreen2.sprites[6].drawFrame(g, 15,
                                        (BaseCanvas.screenWidth - 240) / 2 + Layout.seatPositions[i][0] + 72 - GameScreen2.sprites[6].frameWidth(14),
                                        Layout.seatPositions[i][1] + (84 - GameScreen2.sprites[6].frameHeight(14)) / 2);
                            }
                        }
                    }
                    // seatOrder[0] holds the newest play. Walking from index 3 down to 0 draws
                    // older plays first, so the newest ends up on top. In phase 5 the current
                    // player's play is left out because the animation draws it.
                    for (int i = 0; i < 4; i++) {
                        int seat = seatOrder[3 - i];
                        if (seat >= 0 && (phase != 5 || phase == 5 && seat != currentPlayer)) {
                            players[seat].drawPlayed(g);
                        }
                    }
                    // special play animation
                    if (phase == 5 && stateTick - 1 > 0) {
                        int step = stateTick - 1;
                        int type = players[currentPlayer].selectedType();
                        int baseX = 0;
                        int baseY = 0;
                        int moveX = 0;
                        int moveY = 0;
                        // Steps 1–3 slide frame 0 in diagonally from the top-right corner (x = 240
                        // minus its width, y = 12), with offsets (-18,18), (-42,42) and (-60,60).
                        // Steps 4–10 sit centred at y 114. Steps 8–10 move by (-(step-8) << 1) *
                        // 12 on both axes, which gives 0, -24 and -48.
                        switch (step) {
                            case 1:
                            case 2:
                            case 3:
                                baseX = 240 - GameScreen2.sprites[21].frameWidth(0);
                                baseY = 12;
                                switch (step) {
                                    case 1:
                                        moveX = -18;
                                        moveY = 18;
                                        break;
                                    case 2:
                                        moveX = -42;
                                        moveY = 42;
                                        break;
                                    case 3:
                                        moveX = -60;
                                        moveY = 60;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                                baseX = (240 - GameScreen2.sprites[21].frameWidth(1)) / 2;
                                baseY = 114;
                                switch (step) {
                                    case 8:
                                    case 9:
                                    case 10:
                                        moveY = moveX = (-(step - 8) << 1) * 12;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        // Up to step 3 only the sliding frame 0 is drawn.
                        if (step <= 3) {
                            GameScreen2.sprites[21].drawFrame(g, 0, GameScreen2.offsetX + baseX + moveX, GameScreen2.offsetY + baseY + moveY);
                        } else if (step > 3 && step < 11) {
                            // Steps 6 and 7 add frame 2 or 3 (step - 4), centred over frame 1.
                            if (step == 6 || step == 7) {
                                GameScreen2.sprites[21].drawFrame(g, step - 4,
                                        GameScreen2.offsetX + baseX + (GameScreen2.sprites[21].frameWidth(1) - GameScreen2.sprites[21].frameWidth(step - 4)) / 2 + moveX,
                                        GameScreen2.offsetY + baseY + (GameScreen2.sprites[21].frameHeight(1) - GameScreen2.sprites[21].frameHeight(step - 4)) / 2 + moveY);
                            }
                            // Before step 8, sprite 16 frame 17 is drawn at the current player's
                            // play spot. From step 8 the real played tiles of all seats are drawn
                            // instead, this time including the current player's.
                            if (step < 8) {
                                GameScreen2.sprites[16].drawFrame(g, 17,
                                        GameScreen2.offsetX + baseX + players[currentPlayer].drawOffset[0] + (GameScreen2.sprites[21].frameWidth(1) - GameScreen2.sprites[16].frameWidth(17)) / 2 + moveX,
                                        GameScreen2.offsetY + Player.baseOffsets[1] + players[currentPlayer].drawOffset[1]);
                            } else {
                                for (int k = 0; k < 4; k++) {
                                    int seat = seatOrder[3 - k];
                                    if (seat >= 0) {
                                        players[seat].drawPlayed(g);
                                    }
                                }
                            }
                            // Frame 1 is drawn last so it covers what was drawn beneath it, offset
                            // by the current player's drawOffset.
                            GameScreen2.sprites[21].drawFrame(g, 1, GameScreen2.offsetX + baseX + moveX + players[currentPlayer].drawOffset[0],
                                    GameScreen2.offsetY + baseY + moveY + players[currentPlayer].drawOffset[1]);
                        } else {
                            // From step 11 the animation sprite is gone and only the played tiles
                            // and the label remain.
                            for (int k = 0; k < 4; k++) {
                                int seat = seatOrder[3 - k];
                                if (seat >= 0) {
                                    players[seat].drawPlayed(g);
                                }
                            }
                            // blinking label
                            if (step < animLength - 1 && (step >= 16 || step % 2 == 0)) {
                                GameScreen2.sprites[22].drawFrame(g, type - 5,
                                        GameScreen2.offsetX + players[currentPlayer].drawOffset[0] + (240 - GameScreen2.sprites[22].frameWidth(type - 5)) / 2,
                                        GameScreen2.offsetY + Player.baseOffsets[1] + players[currentPlayer].drawOffset[1] + 24);
                            }
                        }
                    }
                    // pass speech bubble
                    if (players[currentPlayer].selectedType() == 0
                            && (players[currentPlayer].isHuman() && passTimer > 0 || !players[currentPlayer].isHuman())) {
                        // Layout.hintOffsets stores an x,y pair per seat at indices 2*seat and
                        // 2*seat+1, added to that seat's position.
                        int bubbleX = Layout.seatPositions[currentPlayer][0] + Layout.hintOffsets[2 * currentPlayer];
                        int bubbleY = Layout.seatPositions[currentPlayer][1] + Layout.hintOffsets[1 + 2 * currentPlayer];
                        int tailX = 0;
                        int tailY = 0;
                        int tailFrame = 9;
                        GameScreen2.drawSpriteArea(g, 6, bubbleX, bubbleY, 144, 48);
                        // The tail frame and its anchor depend on the seat: seat 0 below the
                        // bubble near its left, seat 1 on its right edge, seat 2 above it, and
                        // seat 3 on its left edge. The -1/+1 terms overlap the tail by one pixel.
                        switch (currentPlayer) {
                            case 0:
                                tailX = bubbleX + 12;
                                tailY = bubbleY + 48 - 1;
                                break;
                            case 1:
                                tailFrame = 10;
                                tailX = bubbleX + 144 - 1;
                                tailY = bubbleY + 24;
                                break;
                            case 2:
                                tailFrame = 11;
                                tailX = bubbleX + 36;
                                tailY = bubbleY - 12 + 1;
                                break;
                            case 3:
                                tailFrame = 12;
                                tailX = bubbleX - 12 + 1;
                                tailY = bubbleY + 24;
                                break;
                            default:
                                break;
                        }
                        GameScreen2.sprites[6].drawFrame(g, tailFrame, tailX, tailY);
                        // Sprite 25 frame 2 is centred inside the 144x48 bubble.
                        GameScreen2.sprites[25].drawFrame(g, 2, bubbleX + (144 - GameScreen2.sprites[25].frameWidth(2)) / 2,
                                bubbleY + (48 - GameScreen2.sprites[25].frameHeight(2)) / 2);
                    }
                }
            }
            switch (gameState) {
                case 6: {
                    // Pixels moved per tick. For example, with offsetX 0, slide is 40, so seat 0
                    // goes from -84 to -44, -4, 36 and so on until it is clamped at its intro
                    // position.
                    int slide = (GameScreen2.offsetX + 240) / 6;
                    GameScreen2.fillArea(g, 3116429, GameScreen2.offsetX, 0, 240, BaseCanvas.screenHeight);
                    // Ticks 2–7 (step 1 to 6) animate the slide. Earlier and later ticks draw
                    // every seat at its final intro position.
                    if (stateTick - 1 > 0 && stateTick - 1 < 7) {
                        // players slide in from the edges
                        for (int i = 0; i < 4; i++) {
                            switch (i) {
                                case 0:
                                case 2:
                                    // Seats 0 and 2 move vertically: seat 0 drops from -84 and
                                    // seat 2 rises from 240. Both are clamped so they never pass
                                    // their introPositions y.
                                    seatX = Layout.introPositions[i << 1];
                                    if (i == 0) {
                                        seatY = -84 + slide * stateTick;
                                        if (seatY > Layout.introPositions[1 + (i << 1)]) {
                                            seatY = Layout.introPositions[1 + (i << 1)];
                                        }
                                        break;
                                    }
                                    seatY = 240 - slide * stateTick;
                                    if (seatY < Layout.introPositions[1 + (i << 1)]) {
                                        seatY = Layout.introPositions[1 + (i << 1)];
                                    }
                                    break;
                                case 1:
                                case 3:
                                    // Seats 1 and 3 move horizontally: seat 1 comes from -72 on
                                    // the left and seat 3 from 240 on the right. Both are clamped
                                    // at their introPositions x.
                                    seatY = Layout.introPositions[1 + (i << 1)];
                                    if (i == 1) {
                                        seatX = -72 + slide * stateTick;
                                        if (seatX > Layout.introPositions[i << 1]) {
                                            seatX = Layout.introPositions[i << 1];
                                        }
                                        break;
                                    }
                                    seatX = 240 - slide * stateTick;
                                    if (seatX < Layout.introPositions[i << 1]) {
                                        seatX = Layout.introPositions[i << 1];
                                    }
                                    break;
                                default:
                                    break;
                            }
                            GameScreen2.sprites[8 + playerSkins[i]].drawFrame(g, 0, GameScreen2.offsetX + seatX, GameScreen2.offsetY + seatY);
                        }
                    } else {
                        for (int i = 0; i < 4; i++) {
                            GameScreen2.sprites[8 + playerSkins[i]].drawFrame(g, 0, GameScreen2.offsetX + Layout.introPositions[i << 1],
                                    GameScreen2.offsetY + Layout.introPositions[1 + (i << 1)]);
                        }
                        // Steps 8–12 blink the banner (drawn on even steps only), and from step 13
                        // it stays on. Frame 0 sits above the line that carries the roundTier
                        // frame.
                        if (stateTick - 1 > 7 && stateTick - 1 < 13) {
                            if ((stateTick - 1) % 2 == 0) {
                                GameScreen2.sprites[24].drawFrame(g, 0, (BaseCanvas.screenWidth - GameScreen2.sprites[24].frameWidth(0)) / 2,
                                        (BaseCanvas.screenHeight - GameScreen2.sprites[24].frameHeight(0) - GameScreen2.sprites[24].frameHeight(1)) / 2);
                                // For tier 4 (rounds 10–19 and 30–39), a prefix frame is drawn 24
                                // pixels left of centre: frame 1 when round / 10 is 1, otherwise
                                // frame 2. The tier frame follows it.
                                if (roundTier == 4) {
                                    if (GameScreen2.profile.round / 10 == 1) {
                                        GameScreen2.sprites[24].drawFrame(g, 1, (BaseCanvas.screenWidth - GameScreen2.sprites[24].frameWidth(0)) / 2 - 24,
                                                (BaseCanvas.screenHeight - GameScreen2.sprites[24].frameHeight(0) - GameScreen2.sprites[24].frameHeight(1)) / 2 + GameScreen2.sprites[24].frameHeight(0));
                                    } else {
                                        GameScreen2.sprites[24].drawFrame(g, 2, (BaseCanvas.screenWidth - GameScreen2.sprites[24].frameWidth(0)) / 2 - 24,
                                                (BaseCanvas.screenHeight - GameScreen2.sprites[24].frameHeight(0) - GameScreen2.sprites[24].frameHeight(1)) / 2 + GameScreen2.sprites[24].frameHeight(0));
                                    }
                                    GameScreen2.sprites[24].drawFrame(g, roundTier,
                                            (BaseCanvas.screenWidth - GameScreen2.sprites[24].frameWidth(0)) / 2 - 48 + GameScreen2.sprites[24].frameWidth(2),
                                            (BaseCanvas.screenHeight - GameScreen2.sprites[24].frameHeight(0) - GameScreen2.sprites[24].frameHeight(1)) / 2 + GameScreen2.sprites[24].frameHeight(0));
                                } else {
                                    GameScreen2.sprites[24].drawFrame(g, roundTier, (BaseCanvas.screenWidth - GameScreen2.sprites[24].frameWidth(0)) / 2,
                                            (BaseCanvas.screenHeight - GameScreen2.sprites[24].frameHeight(0) - GameScreen2.sprites[24].frameHeight(1)) / 2 + GameScreen2.sprites[24].frameHeight(0));
                                }
                            }
                        } else if (stateTick - 1 > 7) {
                            GameScreen2.sprites[24].drawFrame(g, 0, (BaseCanvas.screenWidth - GameScreen2.sprites[24].frameWidth(0)) / 2,
                                    (BaseCanvas.screenHeight - GameScreen2.sprites[24].frameHeight(0) - GameScreen2.sprites[24].frameHeight(1)) / 2);
                            if (roundTier == 4) {
                                if (GameScreen2.profile.round / 10 == 1) {
                                    GameScreen2.sprites[24].drawFrame(g, 1, (BaseCanvas.screenWidth - GameScreen2.sprites[24].frameWidth(0)) / 2 - 24,
                                            (BaseCanvas.screenHeight - GameScreen2.sprites[24].frameHeight(0) - GameScreen2.sprites[24].frameHeight(1)) / 2 + GameScreen2.sprites[24].frameHeight(0));
                                } else {
                                    GameScreen2.sprites[24].drawFrame(g, 2, (BaseCanvas.screenWidth - GameScreen2.sprites[24].frameWidth(0)) / 2 - 24,
                                            (BaseCanvas.screenHeight - GameScreen2.sprites[24].frameHeight(0) - GameScreen2.sprites[24].frameHeight(1)) / 2 + GameScreen2.sprites[24].frameHeight(0));
                                }
                                GameScreen2.sprites[24].drawFrame(g, roundTier,
                                        (BaseCanvas.screenWidth - GameScreen2.sprites[24].frameWidth(0)) / 2 - 48 + GameScreen2.sprites[24].frameWidth(2),
                                        (BaseCanvas.screenHeight - GameScreen2.sprites[24].frameHeight(0) - GameScreen2.sprites[24].frameHeight(1)) / 2 + GameScreen2.sprites[24].frameHeight(0));
                            } else {
                                GameScreen2.sprites[24].drawFrame(g, roundTier, (BaseCanvas.screenWidth - GameScreen2.sprites[24].frameWidth(0)) / 2,
                                        (BaseCanvas.screenHeight - GameScreen2.sprites[24].frameHeight(0) - GameScreen2.sprites[24].frameHeight(1)) / 2 + GameScreen2.sprites[24].frameHeight(0));
                            }
                        }
                    }
                    // Paints the strips left and right of the 240-wide area black, hiding anything
                    // drawn outside it.
                    GameScreen2.fillArea(g, 0, 0, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
                    GameScreen2.fillArea(g, 0, GameScreen2.offsetX + 240, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
                    break;
                }
                case 7:
                    switch (subState) {
                        // SubState 0 shows only the background while the deal is prepared. The
                        // table view was skipped for state 7.
                        case 0:
                            return;
                        case 1: {
                            // y centres frame 12 vertically within a 48-pixel band, pushed down 24
                            // pixels inside the 108x48 panel.
                            int y = (48 - GameScreen2.sprites[7].frameHeight(12)) / 2 + 24;
                            // The round number within its block of ten, with 0 shown as 10. Round
                            // 9 shows 10, and round 12 shows 3. digitsX centres one or two digits in
                            // 36 pixels.
                            int roundNo = (GameScreen2.profile.round + 1) % 10 == 0 ? 10 : (GameScreen2.profile.round + 1) % 10;
                            // For example, roundNo 10 takes two digit widths: digitsX = (36 - 2w)
                            // / 2, with the tens digit drawn first and the units digit one width
                            // to its right.
                            int digitsX = (36 - GameScreen2.sprites[7].frameWidth(0) * (roundNo / 10 > 0 ? 2 : 1)) / 2;
                            drawBackground(g);
                            GameScreen2.sprites[8 + playerSkins[0]].drawFrame(g, 0, GameScreen2.offsetX + Layout.seatPositions[0][0], Layout.seatPositions[0][1]);
                            GameScreen2.drawSpriteArea(g, 3, (BaseCanvas.screenWidth - 108) / 2, (BaseCanvas.screenHeight - 48) / 2 + 24, 108, 48);
                            GameScreen2.sprites[7].drawFrame(g, 12, (BaseCanvas.screenWidth - 108) / 2 + 12, (BaseCanvas.screenHeight - 48) / 2 + y);
                            if (roundNo / 10 > 0) {
                                GameScreen2.sprites[7].drawFrame(g, roundNo / 10, (BaseCanvas.screenWidth - 108) / 2 + 12 + 24 + digitsX, (BaseCanvas.screenHeight - 48) / 2 + y);
                                GameScreen2.sprites[7].drawFrame(g, roundNo % 10,
                                        (BaseCanvas.screenWidth - 108) / 2 + 12 + 24 + digitsX + GameScreen2.sprites[7].frameWidth(0),
                                        (BaseCanvas.screenHeight - 48) / 2 + y);
                            } else {
                                GameScreen2.sprites[7].drawFrame(g, roundNo % 10, (BaseCanvas.screenWidth - 108) / 2 + 12 + 24 + digitsX, (BaseCanvas.screenHeight - 48) / 2 + y);
                            }
                            // Frame 19 follows the digit box at panel x + 72.
                            GameScreen2.sprites[7].drawFrame(g, 19, (BaseCanvas.screenWidth - 108) / 2 + 12 + 60, (BaseCanvas.screenHeight - 48) / 2 + y);
                            return;
                        }
                        case 2:
                            // SubState 2 redraws only the background and seat 0 while the short
                            // pause before play runs.
                            drawBackground(g);
                            GameScreen2.sprites[8 + playerSkins[0]].drawFrame(g, 0, GameScreen2.offsetX + Layout.seatPositions[0][0], Layout.seatPositions[0][1]);
                            break;
                        default:
                            break;
                    }
                    break;
                case 8:
                    // In state 8 the table was already drawn above. Phase 6 adds a two-line notice
                    // from strings 27 and 28, and other phases return at once.
                    if (phase == 6) {
                        int textWidth = BaseCanvas.stringWidth(BaseCanvas.getFont(), GameScreen2.strings[27]);
                        int lineHeight = BaseCanvas.getFont().getHeight();
                        // The panel is sized in 12-pixel cells plus a one-cell border on each
                        // side. For example, textWidth 100 and lineHeight 16 give 8 columns and
                        // (32 + 12) / 12 = 3 rows, so a 120x60 panel.
                        int boxCols = textWidth / 12;
                        int boxRows = ((lineHeight << 1) + 12) / 12;
                        int panelW = (boxCols + 2) * 12;
                        int panelH = (boxRows + 2) * 12;
                        GameScreen2.drawSpriteArea(g, 3, (BaseCanvas.screenWidth - panelW) / 2, (BaseCanvas.screenHeight - panelH) / 2, panelW, panelH);
                        BaseCanvas.applyFont(g);
                        BaseCanvas.setColor(g, 8445951);
                        // Both lines take their x from the width of string 27, so string 28 starts
                        // at the same left edge. The second line sits one line height plus 12
                        // pixels lower.
                        BaseCanvas.drawString(g, GameScreen2.strings[27], (BaseCanvas.screenWidth - panelW) / 2 + (panelW - textWidth) / 2,
                                (BaseCanvas.screenHeight - panelH) / 2 + (panelH - ((lineHeight << 1) + 12)) / 2);
                        BaseCanvas.drawString(g, GameScreen2.strings[28], (BaseCanvas.screenWidth - panelW) / 2 + (panelW - textWidth) / 2,
                                (BaseCanvas.screenHeight - panelH) / 2 + (panelH - ((lineHeight << 1) + 12)) / 2 + lineHeight + 12);
                        break;
                    }
                    return;
                case 9:
                case 10:
                    // vertical bounce of the result banner
                    switch (stateTick - 1) {
                        case 7:
                            dy = -96;
                            break;
                        case 8:
                            dy = -72;
                            break;
                        case 9:
                            dy = -48;
                            break;
                        case 10:
                            dy = -24;
                            break;
                        case 11:
                        case 13:
                        case 15:
                            dy = 0;
                            break;
                        case 12:
                            dy = -8;
                            break;
                        case 14:
                            dy = -3;
                            break;
                        default:
                            break;
                    }
                    switch (subState) {
                        // SubState 2 draws the score rows. Only in the elimination case (waitLimit
                        // 15) does it add scanlines after tick 6 and the banner after tick 7:
                        // frame 1 when seat 0 ranked first, frame 3 otherwise.
                        case 2:
                            drawPlayerPanels(g);
                            if (waitLimit == 15 && stateTick - 1 > 5) {
                                GameScreen2.drawScanlines(g);
                                if (stateTick - 1 > 6) {
                                    GameScreen2.sprites[19].drawFrame(g, GameScreen2.profile.ranking[0] == 0 ? 1 : 3,
                                            (BaseCanvas.screenWidth - GameScreen2.sprites[19].frameWidth(1)) / 2,
                                            (BaseCanvas.screenHeight - GameScreen2.sprites[19].frameHeight(1)) / 2 + dy);
                                }
                            }
                            break;
                        // SubState 3 reveals one slot per tick up to four, then scanlines and a
                        // banner: frame 2 when seat 0 is neither first nor second, otherwise frame
                        // 0.
                        case 3:
                            drawPlayerPanels(g);
                            drawSlots(g, stateTick - 1 <= 4 ? stateTick - 1 : 4);
                            if (stateTick - 1 > 5) {
                                drawSlots(g, 4);
                                GameScreen2.drawScanlines(g);
                                if (stateTick - 1 > 6) {
                                    GameScreen2.sprites[19].drawFrame(g,
                                            GameScreen2.profile.ranking[0] != 0 && GameScreen2.profile.ranking[1] != 0 ? 2 : 0,
                                            (BaseCanvas.screenWidth - GameScreen2.sprites[19].frameWidth(0)) / 2,
                                            (BaseCanvas.screenHeight - GameScreen2.sprites[19].frameHeight(0)) / 2 + dy);
                                }
                            }
                            break;
                        case 4:
                            drawResults(g);
                            break;
                        case 5:
                            drawPlayerPanels(g);
                            break;
                        case 6:
                            // SubState 6 redraws whichever result screen resultView recorded,
                            // fixed in place with no bounce, and masks the side strips before
                            // returning.
                            switch (resultView) {
                                case 2:
                                    drawPlayerPanels(g);
                                    if (waitLimit == 15) {
                                        GameScreen2.drawScanlines(g);
                                        GameScreen2.sprites[19].drawFrame(g, GameScreen2.profile.ranking[0] == 0 ? 1 : 3,
                                                (BaseCanvas.screenWidth - GameScreen2.sprites[19].frameWidth(1)) / 2,
                                                (BaseCanvas.screenHeight - GameScreen2.sprites[19].frameHeight(1)) / 2);
                                    }
                                    GameScreen2.fillArea(g, 0, 0, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
                                    GameScreen2.fillArea(g, 0, GameScreen2.offsetX + 240, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
                                    return;
                                case 3:
                                    drawPlayerPanels(g);
                                    drawSlots(g, 4);
                                    GameScreen2.drawScanlines(g);
                                    GameScreen2.sprites[19].drawFrame(g,
                                            GameScreen2.profile.ranking[0] != 0 && GameScreen2.profile.ranking[1] != 0 ? 2 : 0,
                                            (BaseCanvas.screenWidth - GameScreen2.sprites[19].frameWidth(0)) / 2,
                                            (BaseCanvas.screenHeight - GameScreen2.sprites[19].frameHeight(0)) / 2);
                                    GameScreen2.fillArea(g, 0, 0, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
                                    GameScreen2.fillArea(g, 0, GameScreen2.offsetX + 240, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
                                    return;
                                case 4:
                                    drawResults(g);
                                    GameScreen2.fillArea(g, 0, 0, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
                                    GameScreen2.fillArea(g, 0, GameScreen2.offsetX + 240, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
                                    return;
                                default:
                                    GameScreen2.fillArea(g, 0, 0, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
                                    GameScreen2.fillArea(g, 0, GameScreen2.offsetX + 240, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
                                    return;
                            }
                        default:
                            break;
                    }
                    GameScreen2.fillArea(g, 0, 0, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
                    GameScreen2.fillArea(g, 0, GameScreen2.offsetX + 240, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Paints the shared table: a top tiled strip, seats 1–3 along the top, table tiles from y 84
     * down, and corner frames at y 72 and at the screen bottom. Seat 0 is drawn separately by
     * callers so it can be left out or drawn over. It is static because it reads only static
     * state.
     */
    private static void drawBackground(Graphics g) {
        GameScreen2.drawTiled(g, 4, 0, 0, 0, BaseCanvas.screenWidth, 0);
        for (int i = 1; i < 4; i++) {
            GameScreen2.sprites[8 + playerSkins[i]].drawFrame(g, 0, (BaseCanvas.screenWidth - 240) / 2 + Layout.seatPositions[i][0], Layout.seatPositions[i][1]);
        }
        GameScreen2.drawTiled(g, 3, 9, 0, 84, BaseCanvas.screenWidth, BaseCanvas.screenHeight);

        GameScreen2.sprites[4].drawFrame(g, 2, GameScreen2.offsetX, 72);
        GameScreen2.sprites[4].drawFrame(g, 3, GameScreen2.offsetX + GameScreen2.sprites[4].frameWidth(2), 72);

        GameScreen2.sprites[4].drawFrame(g, 4, GameScreen2.offsetX, BaseCanvas.screenHeight - GameScreen2.sprites[4].frameHeight(4));
        GameScreen2.sprites[4].drawFrame(g, 5, GameScreen2.offsetX + GameScreen2.sprites[4].frameWidth(3), BaseCanvas.screenHeight - GameScreen2.sprites[4].frameHeight(5));

        // The side strips are masked last so the tiled rows do not spill outside the play area.
        GameScreen2.fillArea(g, 0, 0, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
        GameScreen2.fillArea(g, 0, GameScreen2.offsetX + 240, 0, GameScreen2.offsetX, BaseCanvas.screenHeight);
    }

    /**
     * Draws one 60-pixel row per rank. ranking[i] is the seat placed i-th, and it chooses the
     * avatar and the digit arrays. A row whose seat is 0 is filled with a highlight colour first.
     */
    private void drawPlayerPanels(Graphics g) {
        GameScreen2.fillScreen(g, 10799116);
        for (int i = 0; i < 4; i++) {
            if (GameScreen2.profile.ranking[i] == 0) {
                BaseCanvas.setColor(g, 16557133);
                g.fillRect(0, GameScreen2.offsetY + i * 60, BaseCanvas.screenWidth, 60);
            }
            int rowY = i * 60;
            int avatarW = 72;
            BaseCanvas.applyFont(g);
            BaseCanvas.setColor(g, 8445951);
            // A 2-pixel divider runs to the right of the 72-pixel avatar column, with lines along
            // the top and bottom of the row.
            g.fillRect(GameScreen2.offsetX + avatarW - 2, GameScreen2.offsetY + rowY, 2, 60);
            g.drawLine(GameScreen2.offsetX + avatarW, GameScreen2.offsetY + rowY, BaseCanvas.screenWidth, GameScreen2.offsetY + rowY);
            g.drawLine(GameScreen2.offsetX + avatarW, GameScreen2.offsetY + rowY + 60 - 1, BaseCanvas.screenWidth, GameScreen2.offsetY + rowY + 60 - 1);
            GameScreen2.sprites[8 + playerSkins[GameScreen2.profile.ranking[i]]].drawFrame(g, 0, GameScreen2.offsetX, GameScreen2.offsetY + i * 60 - 6);

            GameScreen2.sprites[7].drawFrame(g, 12, GameScreen2.offsetX + 72, GameScreen2.offsetY + i * 60 + 6);
            // The place frame is 13 plus profile.places[i], between fixed frames 12 and 18.
            GameScreen2.sprites[7].drawFrame(g, 13 + GameScreen2.profile.places[i], GameScreen2.offsetX + 72 + 24, GameScreen2.offsetY + i * 60 + 6);
            GameScreen2.sprites[7].drawFrame(g, 18, GameScreen2.offsetX + 72 + 48, GameScreen2.offsetY + i * 60 + 6);

            // round score, right aligned
            for (int j = 0; j < roundScoreDigits[GameScreen2.profile.ranking[i]][0]; j++) {
                GameScreen2.sprites[7].drawFrame(g, roundScoreDigits[GameScreen2.profile.ranking[i]][j + 1],
                        GameScreen2.offsetX + 226 - (GameScreen2.sprites[7].frameWidth(0) + 2) * (j + 1), GameScreen2.offsetY + i * 60);
            }

            // The total-score line sits one frame-12 height below the round-score line, with frame
            // 17 as its label.
            GameScreen2.sprites[7].drawFrame(g, 17, GameScreen2.offsetX + 72 + 12, GameScreen2.offsetY + i * 60 + 6 + GameScreen2.sprites[7].frameHeight(12));
            // total score, right aligned
            for (int j = 0; j < totalScoreDigits[GameScreen2.profile.ranking[i]][0]; j++) {
                GameScreen2.sprites[7].drawFrame(g, totalScoreDigits[GameScreen2.profile.ranking[i]][j + 1],
                        GameScreen2.offsetX + 226 - (GameScreen2.sprites[7].frameWidth(0) + 2) * (j + 1),
                        GameScreen2.offsetY + i * 60 + 6 + GameScreen2.sprites[7].frameHeight(12));
            }
        }
    }

    /**
     * Draws bubbles for the first count result rows, each 108x48 and 60 pixels below the last.
     * Each bubble uses sprite 18 frame 12 and sprite 25 frame 0 when its bonusFlags entry is set,
     * and frames 10 and 1 otherwise. Callers pass at most 4.
     */
    private void drawSlots(Graphics g, int count) {
        for (int j = 0; j < count; j++) {
            GameScreen2.drawSpriteArea(g, 6, GameScreen2.offsetX + 72 + 12, GameScreen2.offsetY + j * 60 + 1, 108, 48);
            GameScreen2.sprites[6].drawFrame(g, 9, GameScreen2.offsetX + 72 + 24, GameScreen2.offsetY + j * 60 + 48 - 1);
            GameScreen2.sprites[18].drawFrame(g, bonusFlags[j] ? 12 : 10, GameScreen2.offsetX + 72 + 18,
                    GameScreen2.offsetY + j * 60 + 1 + (48 - GameScreen2.sprites[18].frameHeight(9)) / 2);
            GameScreen2.sprites[25].drawFrame(g, bonusFlags[j] ? 0 : 1, GameScreen2.offsetX + 72 + 60,
                    GameScreen2.offsetY + j * 60 + 1 + (48 - GameScreen2.sprites[25].frameHeight(1)) / 2);
        }
    }

    /**
     * Draws the final result page: a filled play area, tiled edges, scroll panels, a bottom frame
     * from sprite 17, the top three ranked seats, and the animator on top.
     */
    private void drawResults(Graphics g) {
        GameScreen2.fillArea(g, 8445951, GameScreen2.offsetX, 0, 240, BaseCanvas.screenHeight);
        GameScreen2.drawTiled(g, 0, 1, GameScreen2.offsetX, 0, 0, BaseCanvas.screenHeight);
        GameScreen2.drawTiled(g, 0, 2, GameScreen2.offsetX + (240 - GameScreen2.sprites[0].frameWidth(2)), 0, 0, BaseCanvas.screenHeight);
        GameScreen2.drawScrollPanels(g, true, true, false, false, 0);

        GameScreen2.sprites[17].drawFrame(g, 0, (BaseCanvas.screenWidth - GameScreen2.sprites[17].frameWidth(0)) / 2,
                BaseCanvas.screenHeight - 12 - GameScreen2.sprites[17].frameHeight(0));
        // Ranks are drawn from third up to first, so the winner's sprite is drawn last and
        // overlaps the others.
        for (int i = 2; i >= 0; i--) {
            GameScreen2.sprites[8 + playerSkins[GameScreen2.profile.ranking[i]]].drawFrame(g, 0,
                    Layout.resultPositions[i << 1], Layout.resultPositions[1 + (i << 1)]);
        }
        animator.draw(g);
    }

    /**
     * Entering any phase clears phaseStep and moveConfirmed. Phase 1 also clears the trick as an
     * opening lead, and phase 5 restarts stateTick. The other phases keep their counters.
     */
    private void setPhase(short phaseMode) {
        this.phase = phaseMode;
        this.phaseStep = 0;
        this.moveConfirmed = false;
        switch (phaseMode) {
            case 1:
                resetRound(true);
                return;
            case 2:
                // Each entry to phase 2 (a human turn) starts musicTracks[4] with argument 1.
                GameScreen2.musicTracks[4].play(1);
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                this.stateTick = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Clears the trick: pass count, the counts to beat, the shown plays and every seat's played
     * tiles. firstLead picks moveMode 1 (opening lead) over 3 (free lead). setPhase(1) calls it
     * after a deal, and phase 3 calls it after three passes.
     */
    private void resetRound(boolean firstLead) {
        this.passCount = 0;
        for (int i = 0; i < this.pendingCounts.length; i++) {
            this.pendingCounts[i] = 0;
        }
        for (int i = 0; i < 4; i++) {
            this.seatOrder[i] = -1;
            this.players[i].clearPlayed();
        }
        this.cursor = -1;
        this.moveMode = firstLead ? 1 : 3;
    }

    /**
     * Moves to the next seat in order, wrapping 3 to 0. In skip mode a seat whose selected type is
     * 0 is stepped over and counted as a pass, by recursing to the seat after it. Every call
     * restarts the 10-step timer and clears the cursor.
     */
    private void advanceTurn() {
        this.nextPlayer++;
        if (this.nextPlayer >= 4) {
            this.nextPlayer = 0;
        }
        if (GameScreen2.profile.isSkipMode() && this.players[this.nextPlayer].selectedType() == 0) {
            this.passCount++;
            advanceTurn();
        }
        this.timer = 10;
        this.cursor = -1;
    }

    /**
     * Rebuilds the selection when the human changes move type. Pass (0) gets the empty selection.
     * The follow type is matched against pendingCounts, types 5 and 6 against any counts, and all
     * other types against pendingCounts. The followType check comes first, so a 5 or 6 that equals
     * followType is matched against pendingCounts.
     */
    private void selectTiles(int type) {
        if (type == 0) {
            this.selection = Layout.emptySelection();
            return;
        }
        if (type == this.followType) {
            this.selection = this.players[this.currentPlayer].findMove(type, this.pendingCounts, false, false, this.moveMode == 1);
            return;
        }
        if (type == 6) {
            this.selection = this.players[this.currentPlayer].findMove(type, Layout.anyCounts, false, false, this.moveMode == 1);
            return;
        }
        if (type == 5) {
            this.selection = this.players[this.currentPlayer].findMove(type, Layout.anyCounts, false, false, this.moveMode == 1);
            return;
        }
        this.selection = this.players[this.currentPlayer].findMove(type, this.pendingCounts, false, false, this.moveMode == 1);
    }

    /**
     * When the search finds a move (first entry >= 0), it marks the type legal and makes it the
     * current type and selection, so among a series of calls the last successful one sets the
     * default. Type 0 is never searched.
     */
    private void tryMoveType(int playerIndex, int type, int[] counts, int[] results) {
        int[] move;
        if (type > 0 && (move = this.players[playerIndex].findMove(type, counts, false, false, false))[0] >= 0) {
            this.legalMoves[type] = true;
            this.players[this.currentPlayer].setSelectedType(type);
            this.selection = move;
        }
    }

    /**
     * Runs the game loop until a screen to switch to is chosen. Each pass does one step of
     * gameState, then handles at most one key, then sleeps delay milliseconds. Fast frames sleep
     * with frameDelay and count down passTimer; other frames use idleDelay.
     */
    protected final BaseCanvas nextScreen() {
        this.gameState = 4;
        this.subState = 0;
        BaseCanvas.resetKeys();
        while (true) {
            boolean fastFrame = false;
            int delay = 100;
            stateSwitch:
            switch (this.gameState) {
                case 4:
                case 5: {
                    // Setup builds the animator, loads the sprites for the lineup, creates the
                    // four players and lets the profile prepare the round before anything is
                    // drawn.
                    this.animator = new Animator(GameScreen2.sprites[20]);
                    GameScreen2.loadSprites(playerSkins);
                    this.players = GameScreen2.profile.createPlayers(playerSkins);
                    this.menuY = 48;
                    this.arrowOffsets[2] = this.arrowOffsets[0] / 2;
                    GameScreen2.profile.prepareRound();
                    this.stateTick = 0;
                    this.timer = 10;
                    // In the campaign, a round number that is a multiple of 10 (0, 10, 20…) first
                    // calls profile.settle(true, null) and plays the intro (state 6). Every other
                    // round goes straight to the banner (state 7).
                    if (GameScreen2.profile.isCampaign() && GameScreen2.profile.round % 10 == 0) {
                        GameScreen2.profile.settle(true, null);
                        this.gameState = 6;
                        GameScreen2.loadSprite(24, null);
                    } else {
                        this.gameState = 7;
                    }
                    this.subState = 0;
                    break;
                }
                case 6: {
                    // round / 10 picks the tier: 0 gives 1, 1 and 3 give 4, 2 gives 2, and 4 gives
                    // 3. Any other value keeps the previous roundTier.
                    switch (GameScreen2.profile.round / 10) {
                        case 0:
                            this.roundTier = 1;
                            break;
                        case 1:
                        case 3:
                            this.roundTier = 4;
                            break;
                        case 2:
                            this.roundTier = 2;
                            break;
                        case 4:
                            this.roundTier = 3;
                            break;
                        default:
                            break;
                    }
                    // The intro lasts 15 ticks, at 250 ms for the first six and 200 ms after that,
                    // and then hands over to the round banner.
                    if (this.stateTick < 15) {
                        if (this.stateTick < 6) {
                            delay = 250;
                        } else {
                            delay = 200;
                        }
                        this.stateTick++;
                        fastFrame = true;
                        break;
                    }
                    this.gameState = 7;
                    this.subState = 0;
                    this.stateTick = 0;
                    break;
                }
                case 7:
                    switch (this.subState) {
                        case 0:
                            // Deals only once the profile reports ready; until then the loop keeps
                            // polling subState 0.
                            if (GameScreen2.profile.isReady()) {
                                for (int i = 0; i < 4; i++) {
                                    this.players[i].reset();
                                }
                                GameScreen2.profile.deal(this.players);
                                for (int i = 0; i < 4; i++) {
                                    // The seat holding the starting tile leads and becomes leader.
                                    // If more than one seat reports it, the highest index wins
                                    // because the loop does not stop early.
                                    if (this.players[i].hasStartingTile()) {
                                        this.currentPlayer = i;
                                        this.nextPlayer = i;
                                        this.leader = i;
                                    }
                                    this.players[i].sortHand();
                                }
                                // Entering phase 1 resets the trick as an opening lead (moveMode
                                // 1) before state 8 starts.
                                setPhase((short) 1);
                                this.subState++;
                            }
                            break;
                        case 1:
                            // A campaign round holds the banner for 15 ticks; otherwise it moves
                            // on at once.
                            if (GameScreen2.profile.isCampaign()) {
                                if (this.stateTick < 15) {
                                    this.stateTick++;
                                    fastFrame = true;
                                    break;
                                }
                                this.subState++;
                                this.stateTick = 0;
                                break;
                            }
                            this.subState++;
                            this.stateTick = 0;
                            break;
                        case 2:
                            // A short pause of six more ticks, then play starts in state 8 with
                            // string 19 on the soft key.
                            if (this.stateTick <= 5) {
                                this.stateTick++;
                                fastFrame = true;
                                break;
                            }
                            this.gameState = 8;
                            this.subState = 0;
                            setSoftKeyLabels(GameScreen2.strings[19], "");
                            break;
                        default:
                            break;
                    }
                    break;
                case 8:
                    delay = 100;
                    fastFrame = true;
                    switch (this.phase) {
                        case 1:
                            // The deal runs two counting passes of 14 ticks each (stateTick 0 to
                            // 13). paint shows them as the hands filling up. After the second
                            // pass, a pending notice goes to phase 6, otherwise to phase 3.
                            switch (this.phaseStep) {
                                case 0:
                                    this.stateTick = 0;
                                    this.phaseStep++;
                                    break;
                                case 1:
                                    GameScreen2.musicTracks[1].play(1);
                                    if (this.stateTick < 13) {
                                        this.stateTick++;
                                        break;
                                    }
                                    this.phaseStep++;
                                    break;
                                case 2:
                                    this.stateTick = 0;
                                    this.phaseStep++;
                                    break;
                                case 3:
                                    if (this.stateTick < 13) {
                                        this.stateTick++;
                                        break;
                                    }
                                    if (GameScreen2.profile.noticePending) {
                                        setPhase((short) 6);
                                        break;
                                    }
                                    setPhase((short) 3);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            this.arrowTick++;
                            // timerSub counts frames and timer drops by one every 10 of them. For
                            // example, 30 frames take a fresh timer of 10 down to 7.
                            if (++this.timerSub % 10 == 0) {
                                this.timer--;
                                this.timerSub = 0;
                            }
                            if (this.cursor >= 0) {
                                if (this.blinkCounter == 12) {
                                    if (this.shakeOffset < 0) {
                                        this.shakeOffset++;
                                    } else {
                                        this.cursor = -1;
                                    }
                                    this.blinkCounter = 0;
                                }
                                this.blinkCounter++;
                            }
                            // The first phase-2 frame only advances phaseStep, which is also what
                            // the fire handler waits for before it accepts a confirmation.
                            if (this.phaseStep < 1) {
                                this.phaseStep++;
                                break;
                            }
                            if (this.moveConfirmed) {
                                // A confirmed pass is submitted as the empty selection, whatever
                                // selection was shown before.
                                if (this.players[this.currentPlayer].selectedType() == 0) {
                                    this.selection = Layout.emptySelection();
                                }
                                setPhase((short) 8);
                            }
                            break;
                        case 3:
                            // Phase 3 waits five frames (phaseStep 0–4) before choosing the next
                            // player.
                            if (this.phaseStep < 5) {
                                this.phaseStep++;
                                break;
                            }
                            // everyone else passed: the leader starts a new trick
                            if (this.passCount >= 3) {
                                resetRound(false);
                                this.nextPlayer = this.leader;
                            }
                            this.currentPlayer = this.nextPlayer;
                            // A human gets the legal move types worked out here. Every other seat
                            // decides without input.
                            if (this.players[this.currentPlayer].isHuman()) {
                                for (int i = 0; i < 8; i++) {
                                    this.legalMoves[i] = false;
                                }
                                // When following, the selection starts at pass (0). Type 6 is
                                // tried unless followType is 6, and type 5 unless followType is 5
                                // or 6; then the follow type is tried against pendingCounts. Pass
                                // is always offered. The last type that finds a move becomes the
                                // preselected one.
                                if (this.moveMode != 1 && this.moveMode != 3) {
                                    this.players[this.currentPlayer].setSelectedType(0);
                                    if (this.followType != 6) {
                                        tryMoveType(this.currentPlayer, 6, Layout.anyCounts, GameScreen2.profile.lastMove);
                                        if (this.followType != 5) {
                                            tryMoveType(this.currentPlayer, 5, Layout.anyCounts, GameScreen2.profile.lastMove);
                                        }
                                    }
                                    tryMoveType(this.currentPlayer, this.followType, this.pendingCounts, GameScreen2.profile.lastMove);
                                    this.legalMoves[0] = true;
                                } else {
                                    // When leading, types 6 down to 1 are checked against any
                                    // counts, and pass is not offered. The loop ends at type 1, so
                                    // lastMove and the selection hold the type-1 search, matching
                                    // the default selection of 1.
                                    for (int i = 6; i > 0; i--) {
                                        GameScreen2.profile.lastMove = this.players[this.currentPlayer].findMove(i, Layout.anyCounts, false, false, this.moveMode == 1);
                                        if (GameScreen2.profile.lastMove[0] >= 0) {
                                            this.legalMoves[i] = true;
                                        }
                                    }
                                    this.players[this.currentPlayer].setSelectedType(1);
                                    this.selection = GameScreen2.profile.lastMove;
                                }
                                // The arrow animation restarts and the legal types are recounted,
                                // so each human turn begins fresh.
                                this.arrowTick = 0;
                                this.legalCount = 0;
                                for (int i = 0; i < 8; i++) {
                                    if (this.legalMoves[i]) {
                                        this.legalCount++;
                                    }
                                }
                                setPhase((short) 2);
                            } else {
                                // Seats that are neither human nor computer keep the current
                                // selection as their move.
                                if (this.players[this.currentPlayer].isComputer()) {
                                    this.selection = this.players[this.currentPlayer].chooseMove(this.players, this.moveMode, this.followType, this.pendingCounts);
                                }
                                setPhase((short) 8);
                            }
                            // Slows this frame to 400 ms, so turns pass at a visible pace.
                            delay = 400;
                            break;
                        case 4:
                            switch (this.subState) {
                                case 0:
                                    this.stateTick = 0;
                                    this.subState++;
                                    break;
                                case 1:
                                    if (this.stateTick < 10) {
                                        this.stateTick++;
                                        break;
                                    }
                                    // After ten ticks, the winner's round score picks the result
                                    // state: 10 when positive, 9 otherwise. Result subState 1 then
                                    // plays track 6 or track 2 to match.
                                    if (this.players[this.currentPlayer].roundScore > 0) {
                                        this.gameState = 10;
                                    } else {
                                        this.gameState = 9;
                                    }
                                    this.subState = 0;
                                    this.stateTick = 0;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 5:
                            switch (this.subState) {
                                // The special-play animation runs 20 frames when animationOn is set
                                // and is skipped otherwise. Its sound starts at frame 6.
                                case 0:
                                    this.stateTick = 0;
                                    this.animLength = 20;
                                    this.subState++;
                                    break;
                                case 1:
                                    // When the animation is off, subState 5 runs at once: it
                                    // clears the counters and returns to phase 3.
                                    if (GameScreen2.animationOn) {
                                        this.subState = 3;
                                        break;
                                    }
                                    this.subState = 5;
                                    break;
                                case 3:
                                    if (this.stateTick < this.animLength) {
                                        if (this.stateTick == 6) {
                                            GameScreen2.musicTracks[5].play(1);
                                        }
                                        this.stateTick++;
                                        fastFrame = true;
                                        break;
                                    }
                                    this.subState = 5;
                                    break;
                                case 5:
                                    this.animLength = 0;
                                    this.stateTick = 0;
                                    this.subState = 0;
                                    setPhase((short) 3);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 6:
                            // The notice stays up for 30 ticks. Then the pending flag is cleared
                            // and turns begin in phase 3.
                            if (this.stateTick < 30) {
                                this.stateTick++;
                                break;
                            }
                            this.stateTick = 0;
                            GameScreen2.profile.noticePending = false;
                            setPhase((short) 3);
                            break;
                        case 8:
                            // Raises moveRequested and moves to phase 9, where the move is
                            // submitted. This frame uses the slow idle delay.
                            GameScreen2.profile.moveRequested = true;
                            setPhase((short) 9);
                            fastFrame = false;
                            break;
                        case 9:
                            if (GameScreen2.profile.moveRequested) {
                                // profile.submitMove sets lastMove. A first entry below 0 means
                                // the move was not accepted, and the turn counts as a pass.
                                GameScreen2.profile.submitMove(this.players[this.currentPlayer], this.selection);
                                if (GameScreen2.profile.lastMove[0] < 0) {
                                    if (this.players[this.currentPlayer].isHuman()) {
                                        // Only a human pass is recorded on the player and starts
                                        // the 6-frame pass bubble.
                                        this.players[this.currentPlayer].pass();
                                        this.passTimer = 6;
                                    }
                                    this.passCount++;
                                    setPhase((short) 3);
                                } else {
                                    this.followType = this.players[this.currentPlayer].selectedType();
                                    // Any accepted play turns the trick into a follow, so later
                                    // seats must answer followType.
                                    this.moveMode = 2;
                                    // move the current player to the front of the play order
                                    for (int j = 0; j < 4; j++) {
                                        if (this.seatOrder[j] == this.currentPlayer) {
                                            this.seatOrder[j] = -1;
                                        }
                                    }
                                    // Example: seatOrder {2,1,-1,-1} with currentPlayer 1 first
                                    // becomes {2,-1,-1,-1}. The shift turns that into
                                    // {-1,2,-1,-1}, and then index 0 gets 1, giving {1,2,-1,-1}.
                                    for (int j = 3; j > 0; j--) {
                                        if (this.seatOrder[j] == -1) {
                                            this.seatOrder[j] = this.seatOrder[j - 1];
                                            this.seatOrder[j - 1] = -1;
                                        }
                                    }
                                    this.seatOrder[0] = this.currentPlayer;
                                    if (this.players[this.currentPlayer].cardsLeft() > 0) {
                                        // The accepted play's counts become the counts to beat.
                                        // Only as many entries as pendingCounts holds (five) are
                                        // copied from lastMove.
                                        for (int j = 0; j < this.pendingCounts.length; j++) {
                                            this.pendingCounts[j] = GameScreen2.profile.lastMove[j];
                                        }
                                        this.leader = this.currentPlayer;
                                        this.passCount = 0;
                                        // Types 5 and 6 play the special animation (phase 5)
                                        // before the next turn; other types go straight to phase
                                        // 3.
                                        if (this.followType >= 5) {
                                            setPhase((short) 5);
                                        } else {
                                            setPhase((short) 3);
                                        }
                                    } else {
                                        // the current player emptied the hand: collect the others' penalties
                                        int winner = this.currentPlayer;
                                        int total = 0;
                                        // fullHands counts the seats still holding all 13 tiles
                                        // and is passed to each loser's penaltyFor. The three
                                        // losers' penalties are summed into the winner's score
                                        // before the profile settles the round.
                                        int fullHands = 0;
                                        for (int k = 0; k < 4; k++) {
                                            if (this.players[k].cardsLeft() == 13) {
                                                fullHands++;
                                            }
                                        }
                                        for (int k = 0; k < 4; k++) {
                                            if (k != winner) {
                                                total += this.players[k].penaltyFor(fullHands);
                                            }
                                        }
                                        this.players[winner].addScore(total);
                                        GameScreen2.profile.settle(false, this.players);
                                        setPhase((short) 4);
                                    }
                                }
                                // The turn moves on unless the round ended, which keeps
                                // currentPlayer on the winner for phase 4.
                                if (this.phase != 4) {
                                    advanceTurn();
                                }
                                GameScreen2.profile.moveRequested = false;
                                fastFrame = true;
                                break;
                            }
                            // With no move requested, phase 9 idles at the slow delay.
                            fastFrame = false;
                            break;
                        default:
                            break;
                    }
                    break;
                case 9:
                case 10:
                    switch (this.subState) {
                        case 0: {
                            this.stateTick = 0;
                            this.waitLimit = 0;
                            this.subState++;
                            GameScreen2.profile.computeScores();
                            // On a tenth round (round + 1 divisible by 10), bonus flags are set
                            // for the first two result rows, or for the first three when round + 1
                            // is 50.
                            if ((GameScreen2.profile.round + 1) % 10 == 0) {
                                for (int i = 0; i < 4; i++) {
                                    if (i < (GameScreen2.profile.round + 1 == 50 ? 3 : 2)) {
                                        this.bonusFlags[i] = true;
                                    }
                                }
                            }
                            // The arrays allocated here are replaced row by row with the arrays
                            // toDigits returns: round scores use width 6 with the true flag,
                            // totals width 7 with the false flag.
                            this.roundScoreDigits = new byte[4][6];
                            this.totalScoreDigits = new byte[4][7];
                            for (int i = 0; i < 4; i++) {
                                this.roundScoreDigits[i] = GameScreen2.toDigits(this.players[i].roundScore, 6, true);
                                this.totalScoreDigits[i] = GameScreen2.toDigits(GameScreen2.profile.totalScores[i], 7, false);
                            }
                            boolean eliminated = false;
                            // Elimination is checked only once the score limit is reached. The
                            // same result is stored in returnToMenu, so an eliminated player goes
                            // back to the menu after confirming.
                            if (GameScreen2.profile.isScoreLimitReached()) {
                                eliminated = this.returnToMenu = GameScreen2.profile.isPlayerEliminated();
                            }
                            if (GameScreen2.profile.isScoreLimitReached() && eliminated) {
                                this.waitLimit = 15;
                            } else {
                                this.waitLimit = 10;
                            }
                            setSoftKeyLabels(GameScreen2.strings[22], "");
                            // Leaving through break stateSwitch skips the fastFrame assignment at
                            // the end of this case, so subStates 0 and 1 run as slow frames.
                            break stateSwitch;
                        }
                        case 1: {
                            this.subState++;
                            SoundPlayer.stop();
                            int track = 6;
                            // A losing round (state 9) plays track 2; a winning round (state 10)
                            // plays track 6.
                            if (this.gameState == 9) {
                                track = 2;
                            }
                            GameScreen2.musicTracks[track].play(1);
                            break stateSwitch;
                        }
                        case 2:
                            this.resultView = 2;
                            if (this.stateTick < this.waitLimit) {
                                this.stateTick++;
                                break;
                            }
                            // Once waitLimit ticks have passed, the screen goes to the confirm
                            // wait (6) if the score limit is reached or the round is not a tenth
                            // one. Otherwise it goes to subState 5, which waits for a key before
                            // showing the bonus slots.
                            if (GameScreen2.profile.isScoreLimitReached()) {
                                this.subState = 6;
                            } else if ((GameScreen2.profile.round + 1) % 10 != 0) {
                                this.subState = 6;
                            } else {
                                this.subState = 5;
                            }
                            this.stateTick = 0;
                            this.confirmKeyPressed = false;
                            break;
                        case 3:
                            this.resultView = 3;
                            // The slots take 16 ticks; the first five run at 300 ms so that each
                            // slot appears slowly.
                            if (this.stateTick < 16) {
                                if (this.stateTick < 5) {
                                    delay = 300;
                                }
                                this.stateTick++;
                                break;
                            }
                            // After the round-50 slots, the run ends. If seat 0 is outside the top
                            // three, the loss track plays and the game returns to the menu.
                            // Otherwise the final results (subState 4) play with track 3.
                            if (GameScreen2.profile.round + 1 == 50) {
                                if (GameScreen2.profile.ranking[0] != 0 && GameScreen2.profile.ranking[1] != 0 && GameScreen2.profile.ranking[2] != 0) {
                                    SoundPlayer.stop();
                                    GameScreen2.musicTracks[2].play(1);
                                    this.returnToMenu = true;
                                    this.confirmKeyPressed = false;
                                    this.subState = 6;
                                    break stateSwitch;
                                }
                                this.subState = 4;
                                this.stateTick = 0;
                                this.confirmKeyPressed = false;
                                GameScreen2.musicTracks[3].play(1);
                                break stateSwitch;
                            }
                            this.subState = 6;
                            this.stateTick = 0;
                            this.confirmKeyPressed = false;
                            break stateSwitch;
                        case 4:
                            this.resultView = 4;
                            // The final results run for 15 ticks, then wait for confirmation with
                            // returnToMenu set.
                            if (this.stateTick < 15) {
                                this.stateTick++;
                                break;
                            }
                            this.returnToMenu = true;
                            this.subState = 6;
                            this.stateTick = 0;
                            this.confirmKeyPressed = false;
                            break stateSwitch;
                        case 5:
                            // At rounds 10 and 30 the slots show without changing returnToMenu. At
                            // round 50, seat 0 must be in the top three to continue; at the other
                            // tenth rounds it must be in the top two.
                            if (this.confirmKeyPressed) {
                                this.confirmKeyPressed = false;
                                if (GameScreen2.profile.round + 1 != 10 && GameScreen2.profile.round + 1 != 30) {
                                    this.confirmKeyPressed = false;
                                    if (GameScreen2.profile.round + 1 == 50) {
                                        this.subState = 3;
                                        if (GameScreen2.profile.ranking[0] != 0 && GameScreen2.profile.ranking[1] != 0 && GameScreen2.profile.ranking[2] != 0) {
                                            this.returnToMenu = true;
                                        }
                                        break stateSwitch;
                                    }
                                    this.subState = 3;
                                    if (GameScreen2.profile.ranking[0] != 0 && GameScreen2.profile.ranking[1] != 0) {
                                        this.returnToMenu = true;
                                    }
                                    break stateSwitch;
                                }
                                this.subState = 3;
                                break stateSwitch;
                            }
                            fastFrame = true;
                            break stateSwitch;
                        case 6:
                            if (this.confirmKeyPressed) {
                                SoundPlayer.stop();
                                // If Authorize.a(3) differs from the compared literal and at least
                                // one round has been played, the dialog is shown. Choice 1 passes
                                // Authorize.a(5) to showPage. Either way the game then goes to the
                                // menu.
                                if (!Authorize.a(3).equals("CHT") && GameScreen2.profile.round >= 1) {
                                    Dialog.show("\u8a0a\u606f",
                                            "Woops\uff01 \u73a9\u4e0d\u904e\u766e\u55ce\uff1f\u4e2d\u83ef\u96fb\u4fe1\u5ba2\u6236\u5feb\u4e0aemome\u904a\u6232\u53f0\uff0c\u5343\u6b3e\u624b\u6a5f\u904a\u6232\u4efb\u4f60\u6311\uff0c\u4e0b\u8f09\u4e0d\u6536\u50b3\u8f38\u8cbb\u5594\uff01",
                                            "\u9023\u5230emome", "\u53d6\u6d88", null, BaseCanvas.dialogForeground, BaseCanvas.dialogBackground);
                                    if (BaseCanvas.dialogResult() == 1) {
                                        BaseCanvas.showPage(Authorize.a(5), null);
                                    }
                                    this.gameState = 12;
                                    break stateSwitch;
                                }
                                if (this.returnToMenu) {
                                    this.gameState = 12;
                                    this.returnToMenu = false;
                                    this.subState = 0;
                                    break stateSwitch;
                                }
                                // Moving on starts the next round. A campaign round that opens a
                                // new block of ten picks new opponents: the flag is false when
                                // seat 0 was outside the top two, true otherwise. The lineup,
                                // round and level are then saved and synced.
                                GameScreen2.profile.round++;
                                if (GameScreen2.profile.isCampaign() && GameScreen2.profile.round % 10 == 0) {
                                    if (GameScreen2.profile.ranking[0] != 0 && GameScreen2.profile.ranking[1] != 0) {
                                        GameScreen2.profile.chooseOpponents(false, playerSkins, playerAvatars);
                                    } else {
                                        GameScreen2.profile.chooseOpponents(true, playerSkins, playerAvatars);
                                    }
                                    GameScreen2.savedRound = GameScreen2.profile.round;
                                    for (int i = 0; i < 4; i++) {
                                        GameScreen2.savedSkins[i] = playerSkins[i];
                                        GameScreen2.savedAvatars[i] = playerAvatars[i];
                                    }
                                    GameScreen2.savedLevel = GameScreen2.profile.level;
                                    GameScreen2.syncSettings(true);
                                }
                                // State 11 returns a new screen on the next pass of the loop.
                                this.gameState = 11;
                                break stateSwitch;
                            }
                            fastFrame = true;
                            break stateSwitch;
                        case 7:
                            if (this.confirmKeyPressed) {
                                BaseCanvas.quit(1, null);
                                break stateSwitch;
                            }
                            break;
                        default:
                            break stateSwitch;
                    }
                    // The subStates that count ticks fall through here and run as fast frames.
                    fastFrame = true;
                    break;
                case 11:
                    // Both flags are false, so the new instance keeps the static lineup set during
                    // this round.
                    return new GameScreen(false, false);
                case 12:
                    // Loading an empty sprite list before returning the menu screen.
                    GameScreen2.loadSprites(new int[0]);
                    return new MenuScreen(0);
                default:
                    break;
            }

            // Key codes -6 and -7 are handled as soft keys; any other key is read as a game
            // action. Either branch ends with resetKeys, so each press is acted on only once.
            if (BaseCanvas.keyCode != -6 && BaseCanvas.keyCode != -7) {
                switch (this.gameState) {
                    case 8:
                        // Move selection answers only during a human turn (phase 2) and only until
                        // the move is confirmed.
                        if (this.phase == 2) {
                            switch (BaseCanvas.gameAction) {
                                case 1:
                                case 2:
                                case 5:
                                case 6:
                                case 8: {
                                    int action = BaseCanvas.gameAction;
                                    if (!this.moveConfirmed) {
                                        switch (action) {
                                            case 1: {
                                                // previous available move type, wrapping through "pass"
                                                int start = this.players[this.currentPlayer].selectedType() == 0 ? 8
                                                        : this.players[this.currentPlayer].selectedType();
                                                int type;
                                                for (type = start - 1; type >= 1; type--) {
                                                    if (this.legalMoves[type]) {
                                                        this.players[this.currentPlayer].setSelectedType(type);
                                                        selectTiles(type);
                                                        break;
                                                    }
                                                }
                                                if (type <= 0) {
                                                    if (this.legalMoves[0]) {
                                                        this.players[this.currentPlayer].setSelectedType(0);
                                                        selectTiles(0);
                                                        break;
                                                    }
                                                    for (int k = 7; k > start; k--) {
                                                        if (this.legalMoves[k]) {
                                                            this.players[this.currentPlayer].setSelectedType(k);
                                                            selectTiles(k);
                                                            break;
                                                        }
                                                    }
                                                }
                                                break;
                                            }
                                            case 2:
                                            case 5: {
                                                int[] adjusted;
                                                // Actions 2 and 5 ask adjustMove for another tile
                                                // set of the same type. The result is kept only if
                                                // its first entry is >= 0. A pass has nothing to
                                                // adjust.
                                                if (this.players[this.currentPlayer].selectedType() != 0
                                                        && (adjusted = this.players[this.currentPlayer].adjustMove(
                                                                this.players[this.currentPlayer].selectedType(), action, this.selection,
                                                                this.pendingCounts, this.moveMode == 1,
                                                                this.players[this.currentPlayer].selectedType() == this.followType))[0] >= 0) {
                                                    this.selection = adjusted;
                                                }
                                                break;
                                            }
                                            case 6: {
                                                // next available move type
                                                int k = this.players[this.currentPlayer].selectedType() + 1;
                                                while (k < 8 + this.players[this.currentPlayer].selectedType()) {
                                                    int type = k % 8;
                                                    if (this.legalMoves[type]) {
                                                        this.players[this.currentPlayer].setSelectedType(type);
                                                        selectTiles(type);
                                                        break;
                                                    }
                                                    k++;
                                                }
                                                break;
                                            }
                                            case 8:
                                                // Fire confirms only from the second phase-2 frame
                                                // onward. The state step acts on the confirmation on
                                                // the next pass of the loop.
                                                if (this.phaseStep >= 1) {
                                                    this.moveConfirmed = true;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        break;
                    case 9:
                    case 10:
                        // On result screens any of these actions counts as confirmation.
                        switch (BaseCanvas.gameAction) {
                            case 1:
                            case 2:
                            case 5:
                            case 6:
                            case 8:
                                this.confirmKeyPressed = true;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                BaseCanvas.resetKeys();
            } else {
                // soft key: pause menu or confirm
                switch (this.gameState) {
                    // In the intro, banner, play and next-round states, a soft key stops sound and
                    // opens MenuScreen(4) with this screen as parent. Choosing item 2 or 6 leaves
                    // for the menu, and item 6 first saves and syncs the lineup. Any other item
                    // stays in the game.
                    case 6:
                    case 7:
                    case 8:
                    case 11: {
                        SoundPlayer.stop();
                        MenuScreen menu = new MenuScreen(4);
                        menu.setParent(this);
                        BaseCanvas.resetKeys();
                        BaseCanvas.showScreen(menu);
                        if (menu.currentItem() != 2 && menu.currentItem() != 6) {
                            break;
                        }
                        if (menu.currentItem() == 6) {
                            for (int i = 0; i < 4; i++) {
                                GameScreen2.savedSkins[i] = playerSkins[i];
                                GameScreen2.savedAvatars[i] = playerAvatars[i];
                            }
                            GameScreen2.syncSettings(true);
                        }
                        this.gameState = 12;
                        break;
                    }
                    case 9:
                    // On result screens a soft key confirms, the same way an action key does.
                    case 10:
                        this.confirmKeyPressed = true;
                        break;
                    default:
                        break;
                }
                BaseCanvas.resetKeys();
            }
            // Leaving for the menu always waits with the slow idle delay.
            if (this.gameState == 12) {
                fastFrame = false;
            }
            if (fastFrame) {
                BaseCanvas.frameDelay(delay);
                // passTimer counts down only on fast frames, so the length of the pass bubble
                // depends on how many fast frames follow the pass.
                this.passTimer--;
                continue;
            }
            BaseCanvas.idleDelay(delay);
        }
    }

    /**
     * When appState reports 2, sound stops and keyCode is set to the soft key -6. On the loop's
     * next pass that opens the pause menu, if the game is in one of the states that handle it.
     */
    protected final void onHide() {
        super.onHide();
        if (BaseCanvas.appState() == 2) {
            SoundPlayer.stop();
            BaseCanvas.keyCode = -6;
        }
    }

    /**
     * Builds a fresh round screen. useSlots copies the saved seat lineup into the static arrays.
     * useProfile then replaces them with the profile lineup, and replaces the avatars only in the
     * campaign. With both false, the lineup of the previous instance stays in place.
     */
    public GameScreen(boolean useSlots, boolean useProfile) {
        BaseCanvas.setFullScreen(true);
        this.players = new Player[4];
        this.resultView = 0;
        this.moveMode = 0;
        this.phase = 0;
        this.timer = 10;
        this.timerSub = 0;
        // Five entries, matching the prefix of lastMove that is copied into it after an accepted
        // play.
        this.pendingCounts = new int[]{0, 0, 0, 0, 0};
        this.seatOrder = new int[4];
        this.legalMoves = new boolean[8];
        this.legalCount = 0;
        this.passTimer = 0;
        this.idleTimer = 0;
        this.cursor = -1;
        this.shakeOffset = 0;
        this.roundTier = -1;
        this.subState = 0;
        this.layoutPair = new int[]{0, 3};
        this.menuY = 0;
        this.arrowOffsets = new int[]{0, 0, 0};
        this.arrowSizes = new int[]{12, 12, 14};
        this.bonusFlags = new boolean[]{false, false, false, false};
        this.phaseStep = 0;
        this.moveConfirmed = false;
        // Requests a garbage collection before the per-round objects and sprites are created.
        System.gc();
        if (useSlots) {
            for (int i = 0; i < 4; i++) {
                playerSkins[i] = GameScreen2.savedSkins[i];
                playerAvatars[i] = GameScreen2.savedAvatars[i];
            }
        }
        if (useProfile) {
            playerSkins = GameScreen2.profile.loadLineup(true);
            if (GameScreen2.profile.isCampaign()) {
                playerAvatars = GameScreen2.profile.loadLineup(false);
            }
        }
    }
}
