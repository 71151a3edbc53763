/*
 * Builds and runs one menu screen whose item codes, panel size and label position are chosen by
 * the screenType given to the constructor. nextScreen sets the display flags for that type and
 * sets ready, so paint starts drawing. It then loops once per 200 ms tick, reading gameAction and
 * keyCode to move the cursor, scroll, toggle settings or turn the eight-character carousel. When a
 * pending selection has waited long enough, it acts on currentItem(): it either opens a sub-screen
 * and stays, or returns the next BaseCanvas or null. The three static flags and cellCache are
 * shared by every instance.
 */
package unnamed;

import au.Authorize;

import javax.microedition.lcdui.Graphics;

/**
 * Types 1 and 3 show the character carousel and draw no item labels. Types 2 and 9 lay their items
 * out in one horizontal row, and the remaining types stack them vertically.
 */
public final class MenuScreen extends BaseCanvas {
    /**
     * Selects the branch taken in the constructor, paint and nextScreen; the constructor has cases
     * for 0 to 7 and 9.
     */
    private int screenType;
    /**
     * Index of the highlighted row within the visible window, from 0 to visibleCount - 1;
     * currentItem adds scrollOffset to turn it into an item code.
     */
    private int cursor;
    /**
     * Rotation of itemCodes: visible row i shows itemCodes[(i + scrollOffset) % itemCount]. It
     * changes only when visibleCount is below itemCount, which the constructor sets up only for
     * type 0.
     */
    private int scrollOffset;
    /**
     * Rows drawn at once: 1 for type 0, so that menu shows one item and scrolls through the rest;
     * every other type shows all its items.
     */
    private int visibleCount;
    private int itemCount;
    /**
     * 0 when the carousel is idle. 1 after a gameAction 2 turn, whose order rotation has already
     * been applied. 2 after a gameAction 5 turn, whose rotation is applied when the turn ends.
     */
    private int moveState;
    /**
     * False until nextScreen has set the display flags; paint draws nothing before then.
     */
    private boolean ready;
    /**
     * Chooses sprite 27 frames over outlined strings for item labels; the constructor leaves it
     * true.
     */
    private boolean imageLabels;
    /**
     * These three flags are handed to GameScreen2.drawScrollPanels on types 0 and 7; nextScreen
     * clears all three for types 2, 4, 5, 6 and 9.
     */
    private boolean showTopPanel;
    private boolean showTiles;
    private boolean showBottomPanel;
    /**
     * Set only for the first type-0 screen. While it is set, paint holds back the panel and the
     * items until frameTick passes the scroll length.
     */
    private boolean animating;
    /**
     * Both arrow flags are passed to GameScreen2.drawArrows beside the cursor row.
     */
    private boolean showLeftArrow;
    private boolean showRightArrow;
    /**
     * True during a three-tick carousel turn; paint then reads positions from cellCache instead of
     * slotPositions and hides the side arrows and the name label.
     */
    private boolean turning;
    /**
     * Set only by fire on types 1 and 3, when the pick is complete. The same key pass then returns
     * a type-9 screen.
     */
    private boolean canAdvance;
    private boolean paused;
    /**
     * Set by nextScreen to the width of sprite 27 frame 0 and passed to drawArrows.
     */
    private int arrowGap;
    /**
     * Pixel position of the first label. itemX and itemY are recomputed from baseX and baseY,
     * which are stored as offsets from the screen size, so relayout can redo them after a size
     * change.
     */
    private int itemX;
    private int itemY;
    private int baseX;
    private int baseY;
    /**
     * Panel size in 12-pixel cells; panelWidth and panelHeight are these values times 12.
     */
    private int slotWidth;
    private int slotRows;
    private int panelWidth;
    private int panelHeight;
    /**
     * Height of one text line; it spaces the description rows and divides the panel height to give
     * pageSize.
     */
    private int itemHeight;
    /**
     * Item codes in display order. Each code indexes itemLabels for drawing and is the value
     * nextScreen switches on when the item is selected.
     */
    private byte[] itemCodes;
    /**
     * Description of the front character, wrapped to the panel width less 12 pixels on each side;
     * it is rebuilt whenever the front character changes.
     */
    private String[] lines;
    /**
     * Number of description lines shown at once, and the step used by page scrolling.
     */
    private int pageSize;
    /**
     * Index in lines of the first description row drawn.
     */
    private int firstVisible;
    /**
     * Counts 200 ms ticks. A carousel turn resets it to 0, so values 0 to 2 pick the turn frames
     * and 3 ends the turn; it also paces the type-0 scroll-in and the background strip.
     */
    private int frameTick;
    /**
     * Counts ticks for the arrow nudge and for the selection delay; it is reset to 0 whenever a
     * selection becomes pending.
     */
    private int arrowTick;
    /**
     * Number of characters switched to state 0 on a type-3 screen, capped at 3.
     */
    private int pickedCount;
    /**
     * 1 marks a selection waiting for the arrowTick delay; it is reset to 0 each time menuLoop
     * restarts.
     */
    private int pendingAction;
    /**
     * Static, so only the first type-0 screen created in the process plays the scroll-in
     * animation.
     */
    private static boolean firstRun = true;
    /**
     * Static settings, flipped by items 12 and 13 and read when those items are selected, when
     * item 6 stores savedLevel, and when paint picks their status frames.
     */
    private static boolean freePlayOption = true;
    private static boolean campaignOption = true;

    /**
     * Has 30 entries, so every item code assigned in the constructor (0 to 26) has a label.
     */
    private static final byte[] itemLabels = {
        0, 1, 4, 3, 2, 5, 6, 7,
        8, 9, 10, 11, 16, 17, 24, 23,
        25, 26, 27, 0, 10, 18, 19, 28,
        29, 30, 31, 12, 14, 18
    };

    /**
     * Resting x, y offsets of the eight carousel slots inside a 240-pixel-wide area. Slot 7, at
     * (84, 84), is the lowest and is drawn last, so it is the front character whose name and
     * description are shown.
     */
    private static final short[][] slotPositions = {
        { 84, 12 }, { 18, 24 }, { 150, 24 }, { -6, 48 },
        { 174, 48 }, { 18, 72 }, { 150, 72 }, { 84, 84 }
    };

    /**
     * For each slot, three x, y pairs that paint steps through during a turn, one pair per tick.
     * Row 0 runs (66, 13), (49, 15), (33, 19), moving from slot 0 at (84, 12) toward slot 1 at
     * (18, 24).
     */
    private static final short[][] cellCorners = {
        { 66, 13, 49, 15, 33, 19 },
        { 8, 29, 1, 34, -4, 40 },
        { 135, 19, 119, 15, 102, 13 },
        { -4, 56, 1, 62, 8, 67 },
        { 172, 40, 167, 34, 160, 29 },
        { 33, 77, 49, 81, 66, 83 },
        { 160, 67, 167, 62, 172, 56 },
        { 102, 83, 119, 81, 135, 77 }
    };

    /**
     * Working copy of cellCorners, refilled on every carousel key. For gameAction 2 the first and
     * last pair of each row are swapped, so the turn plays backward.
     */
    private static short[][] cellCache = new short[slotPositions.length][cellCorners[0].length];

    /**
     * Only chooses items and layout; nothing is drawn until nextScreen sets ready.
     */
    public MenuScreen(int screenType) {
        super();
        this.cursor = 0;
        this.scrollOffset = 0;
        this.moveState = 0;
        this.ready = false;
        this.imageLabels = false;
        this.showTopPanel = true;
        this.showTiles = true;
        this.showBottomPanel = true;
        this.animating = false;
        this.turning = false;
        this.canAdvance = false;
        this.paused = false;
        this.arrowGap = 0;
        this.itemHeight = BaseCanvas.fontHeight(true);
        this.pageSize = 2;
        this.frameTick = 0;
        this.pickedCount = 0;
        this.screenType = screenType;
        this.imageLabels = true;

        switch (this.screenType) {
            case 0:
                this.slotWidth = 12;
                this.slotRows = 3;
                // scrollBase and scrollCount are sprite heights counted in 12-pixel steps, used by
                // paint as tick thresholds for the type-0 scroll-in; a 120-pixel frame gives 10,
                // and scrollCount adds 9 more ticks.
                GameScreen2.scrollBase = GameScreen2.sprites[1].frameHeight(0) / 12;
                GameScreen2.scrollCount = GameScreen2.sprites[0].frameHeight(0) / 12 + 9;
                // Code 7 is offered first only while a round is saved.
                if (GameScreen2.savedRound > 0) {
                    this.itemCodes = new byte[] { 7, 0, 18, 24, 25, 26, 3, 5, 23, 4 };
                } else {
                    this.itemCodes = new byte[] { 0, 18, 24, 25, 26, 3, 5, 23, 4 };
                }
                break;
            case 1:
            case 2:
            case 3:
            case 9:
                this.slotWidth = 20;
                this.slotRows = 6;
                // The text area is the panel height minus two cells, 48 pixels, split into lines;
                // with a 16-pixel font, 48 / 16 gives 3 lines per page.
                this.pageSize = 12 * (this.slotRows - 2) / this.itemHeight;
                if (this.screenType == 9) {
                    this.itemCodes = new byte[] { 16, 17 };
                } else {
                    this.itemCodes = new byte[] { 15, 14 };
                }
                GameScreen2.loadSprites(GameScreen2.profile.order);
                break;
            case 4:
                this.slotWidth = 16;
                this.slotRows = 12;
                // Code 6 is offered unless the profile is cleared, or it has progress at round
                // 0.
                if (GameScreen2.profile.isCleared() || (GameScreen2.profile.hasProgress() && GameScreen2.profile.round == 0)) {
                    this.itemCodes = new byte[] { 1, 3, 8, 2 };
                } else {
                    this.itemCodes = new byte[] { 1, 3, 8, 6, 2 };
                }
                break;
            case 5:
                this.slotWidth = 0;
                this.slotRows = 0;
                this.itemCodes = new byte[] { 8 };
                break;
            case 6:
                this.slotWidth = 16;
                this.slotRows = 11;
                // Type 6 ends with 9 rows, which gives a 108-pixel panel.
                this.slotRows -= 2;
                this.itemCodes = new byte[] { 8, 10, 2 };
                break;
            case 7:
                this.slotWidth = 16;
                this.slotRows = 6;
                // Code 13 is added as a second item only when Authorize.a(3) equals the literal
                // compared here.
                if (Authorize.a(3).equals("CHT")) {
                    this.itemCodes = new byte[] { 12, 13 };
                } else {
                    this.itemCodes = new byte[] { 12 };
                }
                break;
        }

        // For example, type 4 gives 16 by 12 cells, a panel 192 pixels wide and 144 tall.
        this.panelWidth = 12 * this.slotWidth;
        this.panelHeight = 12 * this.slotRows;
        this.cursor = 0;
        this.scrollOffset = 0;
        this.itemCount = this.itemCodes.length;

        // Type 0 shows one item at a time, so up and down scroll the whole list past a single
        // visible row.
        if (this.screenType == 0) {
            this.visibleCount = 1;
        } else {
            this.visibleCount = this.itemCount;
        }

        if (this.screenType == 5) {
            // Type 5 centres its label, an 18-pixel gap and the status frame 12 that paint draws
            // after it; the negated total width halved with the screen width gives the left edge.
            this.baseX = -(GameScreen2.sprites[27].frameWidth(0) + GameScreen2.sprites[27].frameWidth(12) + 18);
            this.itemX = (BaseCanvas.screenWidth + this.baseX) / 2;
            // A -24 offset halved with the screen height centres one 24-pixel row vertically.
            this.baseY = -24;
            this.itemY = (BaseCanvas.screenHeight + this.baseY) / 2;
        } else if (this.screenType == 2) {
            // Type 2 keeps its row of buttons 36 pixels above the bottom; itemX is set per item in
            // paint.
            this.baseY = -(24 + 12);
            this.itemY = BaseCanvas.screenHeight + this.baseY;
        } else if (this.screenType == 9) {
            // Centres the button row inside the bottom panel. Type 9 has a 72-pixel panel, so if
            // frame 25 is 24 pixels tall, baseY = -72 + 24 = -48.
            this.baseY = (-this.panelHeight) + (this.panelHeight - GameScreen2.sprites[27].frameHeight(25)) / 2;
            this.itemY = BaseCanvas.screenHeight + this.baseY;
        } else {
            // (screenWidth + baseX) / 2 works out to the panel's left edge plus the arrow frame
            // width plus 12, leaving room for the cursor arrows drawn 24 pixels left of the label.
            this.baseX = (-this.panelWidth) + 2 * GameScreen2.sprites[2].frameWidth(0) + 24;
            this.itemX = (BaseCanvas.screenWidth + this.baseX) / 2;
            // Centres visibleCount 24-pixel rows inside a panel that ends 24 pixels above the
            // bottom. For type 4 with 4 items, baseY = -24 - 144 + (144 - 96) / 2 = -144, so on a
            // 320-pixel screen itemY is 176, within the panel spanning 152 to 296.
            this.baseY = -24 - this.panelHeight + (this.panelHeight - 24 * this.visibleCount) / 2;
            this.itemY = BaseCanvas.screenHeight + this.baseY;
        }
    }

    /**
     * Draws the background for the type, then the item labels; every value comes from fields set
     * by the constructor, nextScreen and relayout.
     */
    protected final void paint(Graphics g) {
        if (!this.ready) {
            return;
        }

        switch (this.screenType) {
            case 0:
            case 5:
            case 7:
                // Types 0, 5 and 7 fill a 240-pixel column starting at offsetX, then tile sprite 0
                // frames 1 and 2 down its left and right edges.
                GameScreen2.fillArea(g, 0x80DFFF, GameScreen2.offsetX, 0, 8 * 30, BaseCanvas.screenHeight);
                GameScreen2.drawTiled(g, 0, 1, GameScreen2.offsetX, 0, 0, BaseCanvas.screenHeight);
                GameScreen2.drawTiled(g, 0, 2, GameScreen2.offsetX + (8 * 30 - GameScreen2.sprites[0].frameWidth(2)), 0, 0, BaseCanvas.screenHeight);

                if (this.screenType != 5) {
                    GameScreen2.drawScrollPanels(g, this.showTopPanel, this.showTiles, this.showBottomPanel, this.animating, this.frameTick);

                    // During the type-0 scroll-in, nothing beyond the panels is drawn until
                    // frameTick reaches scrollBase + scrollCount + 2 ticks. With 5 and 14, that is
                    // 21 ticks, about 4.2 seconds.
                    if (this.animating && this.frameTick < GameScreen2.scrollBase + GameScreen2.scrollCount + 2) {
                        return;
                    }

                    GameScreen2.drawSpriteArea(g, 3, (screenWidth - this.panelWidth) / 2, screenHeight - this.panelHeight - 24,
                        this.panelWidth, this.panelHeight);
                }
                break;

            case 1:
            case 2:
            case 3:
            case 9:
                // The top strip alternates every two ticks between x offset 0 and minus half the
                // width of frame 1.
                GameScreen2.drawTiled(g, 4, 1, this.frameTick / 2 % 2 == 0 ? 0 : -(GameScreen2.sprites[4].frameWidth(1) / 2), 0, screenWidth, 0);
                GameScreen2.drawTiled(g, 3, 9, 0, GameScreen2.sprites[4].frameHeight(1), screenWidth, screenHeight);
                GameScreen2.sprites[4].drawFrame(g, 2, GameScreen2.offsetX, 72);
                GameScreen2.sprites[4].drawFrame(g, 3, GameScreen2.offsetX + GameScreen2.sprites[4].frameWidth(2), 72);
                // Black bars cover the area on both sides of the 240-pixel column.
                GameScreen2.fillArea(g, 0, 0, 0, GameScreen2.offsetX, screenHeight);
                GameScreen2.fillArea(g, 0, GameScreen2.offsetX + 8 * 30, 0, GameScreen2.offsetX, screenHeight);

                // Slots are drawn from 0 to 7, so the front slot 7 is painted over the others.
                for (int charIndex = 0; charIndex < 8; charIndex++) {
                    short charX, charY;

                    if (this.turning) {
                        // frameTick % 3 << 1 evaluates the remainder first and picks column 0, 2
                        // or 4; ticks 0, 1 and 2 of a turn give the first, second and third pair.
                        charX = cellCache[charIndex][this.frameTick % 3 << 1];
                        charY = cellCache[charIndex][(this.frameTick % 3 << 1) + 1];
                    } else {
                        charX = slotPositions[charIndex][0];
                        charY = slotPositions[charIndex][1];
                    }

                    // Sprite 28 is drawn 78 pixels below and 6 pixels right of each character,
                    // with the character drawn over it.
                    GameScreen2.sprites[28].drawFrame(g, 0, (screenWidth - 8 * 30) / 2 + charX + 6, charY + 78);
                    GameScreen2.sprites[8 + GameScreen2.profile.order[charIndex]].drawFrame(g, 0, (screenWidth - 8 * 30) / 2 + charX, charY);

                    // State 1 puts frame 0 of sprite 5 above the character and state 0 puts frame
                    // 1 there, each centred over a 72-pixel cell and raised 2 pixels; other states
                    // show no marker.
                    if (GameScreen2.profile.states[GameScreen2.profile.order[charIndex]] == 1) {
                        GameScreen2.sprites[5].drawFrame(g, 0, (screenWidth - 8 * 30) / 2 + charX + (72 - GameScreen2.sprites[5].frameWidth(0)) / 2,
                            charY - GameScreen2.sprites[5].frameHeight(0) - 2);
                    } else if (GameScreen2.profile.states[GameScreen2.profile.order[charIndex]] == 0) {
                        GameScreen2.sprites[5].drawFrame(g, 1, (screenWidth - 8 * 30) / 2 + charX + (72 - GameScreen2.sprites[5].frameWidth(1)) / 2,
                            charY - GameScreen2.sprites[5].frameHeight(1) - 2);
                    }

                    // Types 2 and 9 overlay scanlines on the carousel and show no side arrows.
                    if (this.screenType == 2 || this.screenType == 9) {
                        GameScreen2.drawScanlines(g);
                    } else if (!this.turning && charIndex == 8 - 1) {
                        // Arrows on both sides of the front character, nudged every other tick
                        int arrowX = (screenWidth - 8 * 30) / 2 + charX;
                        int[] leftArrow = { 0, 0 };
                        int[] rightArrow = { 0, 0 };
                        int[] shift = { 0, 0 };
                        leftArrow[0] = arrowX - 12;
                        // Centres the arrows on an 84-pixel-tall character, then lowers them 4
                        // pixels.
                        leftArrow[1] = charY + (84 - GameScreen2.sprites[6].frameHeight(15)) / 2 + 4;
                        rightArrow[0] = arrowX + 72;
                        rightArrow[1] = leftArrow[1];

                        // For arrowTick 0 and 1, shift is -2, so the right arrow moves 2 pixels
                        // right and the left arrow 2 pixels left; for 2 and 3 it stays 0, so the
                        // arrows pulse every two ticks.
                        switch (this.arrowTick / 2 % 2) {
                            case 0:
                                shift[0] = -2;
                                break;

                            case 6:
                                shift[0] = 0;
                                break;
                        }

                        GameScreen2.sprites[6].drawFrame(g, 14, rightArrow[0] - shift[0], rightArrow[1] + shift[1]);
                        GameScreen2.sprites[6].drawFrame(g, 15, leftArrow[0] + shift[0], leftArrow[1] + shift[1]);
                    }

                    if (!this.turning) {
                        // The name label is chosen by the character in the front slot, index
                        // 8 - 1.
                        GameScreen2.nameLabels.drawFrame(g, GameScreen2.profile.order[8 - 1],
                            (screenWidth - GameScreen2.nameLabels.frameWidth(0)) / 2,
                            slotPositions[8 - 1][1] + 78 + 12);
                    }

                    GameScreen2.drawSpriteArea(g, 3, (screenWidth - this.panelWidth) / 2, screenHeight - this.panelHeight,
                        this.panelWidth, this.panelHeight);

                    if (this.screenType != 2 && this.screenType != 9) {
                        BaseCanvas.applyFont(g);
                        BaseCanvas.setColor(g, 0x80DFFF);

                        // Draws up to pageSize rows starting at firstVisible and stops early at
                        // the end of lines.
                        for (int rowIdx = 0; rowIdx < this.pageSize; rowIdx++) {
                            if (this.firstVisible + rowIdx < this.lines.length) {
                                BaseCanvas.drawString(g, this.lines[this.firstVisible + rowIdx],
                                    (screenWidth - this.panelWidth) / 2 + 12,
                                    screenHeight - this.panelHeight + 12 + rowIdx * this.itemHeight);
                            }
                        }

                        // Frame 10 of sprite 3 appears when earlier description lines are scrolled
                        // away.
                        if (this.firstVisible != 0) {
                            GameScreen2.sprites[3].drawFrame(g, 10,
                                (screenWidth - this.panelWidth) / 2 + this.panelWidth - GameScreen2.sprites[3].frameWidth(10),
                                screenHeight - GameScreen2.sprites[3].frameHeight(10));
                        }

                        // Frame 11 of sprite 3 appears when lines remain past the current page.
                        if (this.firstVisible + this.pageSize < this.lines.length) {
                            GameScreen2.sprites[3].drawFrame(g, 11,
                                (screenWidth - this.panelWidth) / 2 + this.panelWidth - GameScreen2.sprites[3].frameWidth(10),
                                screenHeight - GameScreen2.sprites[3].frameHeight(10));
                        }
                    }

                    if (this.screenType == 2) {
                        // Type 2 centres frames 20 and 22 of sprite 27 side by side, 12 pixels
                        // below the top of the panel.
                        int keyboardWidth = GameScreen2.sprites[27].frameWidth(20) + GameScreen2.sprites[27].frameWidth(22);
                        int keyPadding = 12;
                        int keyboardX = (screenWidth - keyboardWidth) / 2;
                        GameScreen2.sprites[27].drawFrame(g, 20, keyboardX, screenHeight - this.panelHeight + keyPadding);
                        GameScreen2.sprites[27].drawFrame(g, 22, keyboardX + GameScreen2.sprites[27].frameWidth(20), screenHeight - this.panelHeight + keyPadding);
                    }
                }
                break;

            case 4:
            case 6:
                GameScreen2.drawSpriteArea(g, 3, (screenWidth - this.panelWidth) / 2, screenHeight - this.panelHeight - 24,
                    this.panelWidth, this.panelHeight);
                break;
        }

        // Draws visible rows only, mapping each row through scrollOffset to an item code.
        for (int itemIdx = 0; itemIdx < this.visibleCount; itemIdx++) {
            // For example, on type 0 with 9 codes and scrollOffset 8, row 0 shows itemCodes[8],
            // code 4.
            byte itemCode = this.itemCodes[(itemIdx + this.scrollOffset) % this.itemCount];

            // While the type-0 scroll-in runs, no label is drawn before frameTick reaches
            // scrollBase + scrollCount.
            if (this.animating && this.frameTick < GameScreen2.scrollBase + GameScreen2.scrollCount) {
                return;
            }

            // Types 2 and 9 place each button by its code within a row as wide as both frames plus
            // 36 pixels; the other types keep the itemX fixed at layout time.
            if (this.screenType == 2) {
                int buttonsWidth = GameScreen2.sprites[27].frameWidth(23) + GameScreen2.sprites[27].frameWidth(24);
                int rowWidth = buttonsWidth + 36;

                switch (itemCode) {
                    case 14:
                        this.itemX = (screenWidth - rowWidth) / 2 + 60;
                        break;

                    case 15:
                        this.itemX = (screenWidth - rowWidth) / 2;
                        break;
                }
            } else if (this.screenType == 9) {
                int buttonsWidth = GameScreen2.sprites[27].frameWidth(25) + GameScreen2.sprites[27].frameWidth(26);
                int rowWidth = buttonsWidth + 36;

                switch (itemCode) {
                    case 16:
                        this.itemX = (screenWidth - rowWidth) / 2;
                        break;

                    case 17:
                        this.itemX = (screenWidth - rowWidth) / 2 + 72;
                        break;
                }
            }

            if (this.screenType != 1 && this.screenType != 3) {
                // itemLabels maps an item code to a frame of sprite 27 and to an index into
                // strings. For example, code 18 maps to 27.
                byte textId = itemLabels[itemCode];
                int drawX = this.itemX;
                // Horizontal rows share itemY, while vertical lists step down by the height of
                // sprite 27 frame 0 for each row.
                int drawY = (this.screenType == 2 || this.screenType == 9) ? this.itemY : this.itemY + GameScreen2.sprites[27].frameHeight(0) * itemIdx;
                boolean asImage = this.imageLabels;
                boolean isCursor = itemIdx == this.cursor;

                // The arrows sit 24 pixels left of the cursor row, vertically centred in a
                // 24-pixel row.
                if (isCursor) {
                    GameScreen2.drawArrows(g, drawX - 24,
                        drawY + (24 - GameScreen2.sprites[2].frameHeight(0)) / 2,
                        this.showLeftArrow, this.showRightArrow, this.arrowGap, this.arrowTick);
                }

                if (asImage) {
                    GameScreen2.sprites[27].drawFrame(g, textId, drawX, drawY);

                    // Toggle items get a second frame 18 pixels after the label, chosen by the
                    // flag that applyItem or fire changes.
                    switch (textId) {
                        case 8:
                            GameScreen2.sprites[27].drawFrame(g, GameScreen2.soundOff ? 12 : 13,
                                drawX + GameScreen2.sprites[27].frameWidth(0) + 18, drawY);
                            break;

                        case 9:
                            GameScreen2.sprites[27].drawFrame(g, GameScreen2.secondFlag ? 12 : 13,
                                drawX + GameScreen2.sprites[27].frameWidth(0) + 18, drawY);
                            break;

                        case 10:
                            GameScreen2.sprites[27].drawFrame(g, GameScreen2.animationOn ? 12 : 13,
                                drawX + GameScreen2.sprites[27].frameWidth(0) + 18, drawY);
                            break;

                        case 11:
                            GameScreen2.sprites[27].drawFrame(g, GameScreen2.thirdFlag ? 14 : 15,
                                drawX + GameScreen2.sprites[27].frameWidth(0) + 18, drawY);
                            break;

                        case 16:
                            GameScreen2.sprites[27].drawFrame(g, freePlayOption ? 18 : 19,
                                drawX + GameScreen2.sprites[27].frameWidth(0) + 18, drawY);
                            break;

                        case 17:
                            GameScreen2.sprites[27].drawFrame(g, campaignOption ? 18 : 19,
                                drawX + GameScreen2.sprites[27].frameWidth(0) + 18, drawY);
                            break;
                    }
                } else {
                    // The text path draws GameScreen2.strings[textId] outlined, and for string ids
                    // 37 to 46 appends the matching on or off string 18 pixels after the label.
                    GameScreen2.drawOutlinedText(g, GameScreen2.strings[textId], drawX, drawY, 0, 0xFFF200);

                    switch (textId) {
                        case 37:
                            GameScreen2.drawOutlinedText(g, GameScreen2.soundOff ? GameScreen2.strings[41] : GameScreen2.strings[42],
                                drawX + BaseCanvas.stringWidth(BaseCanvas.getFont(), GameScreen2.strings[37]) + 18, drawY, 0, 0xFFF200);
                            break;

                        case 38:
                            GameScreen2.drawOutlinedText(g, GameScreen2.secondFlag ? GameScreen2.strings[41] : GameScreen2.strings[42],
                                drawX + BaseCanvas.stringWidth(BaseCanvas.getFont(), GameScreen2.strings[38]) + 18, drawY, 0, 0xFFF200);
                            break;

                        case 39:
                            GameScreen2.drawOutlinedText(g, GameScreen2.animationOn ? GameScreen2.strings[41] : GameScreen2.strings[42],
                                drawX + BaseCanvas.stringWidth(BaseCanvas.getFont(), GameScreen2.strings[39]) + 18, drawY, 0, 0xFFF200);
                            break;

                        case 40:
                            GameScreen2.drawOutlinedText(g, GameScreen2.thirdFlag ? GameScreen2.strings[43] : GameScreen2.strings[44],
                                drawX + BaseCanvas.stringWidth(BaseCanvas.getFont(), GameScreen2.strings[40]) + 18, drawY, 0, 0xFFF200);
                            break;

                        case 45:
                            GameScreen2.drawOutlinedText(g, freePlayOption ? GameScreen2.strings[47] : GameScreen2.strings[48],
                                drawX + BaseCanvas.stringWidth(BaseCanvas.getFont(), GameScreen2.strings[45]) + 18, drawY, 0, 0xFFF200);
                            break;

                        case 46:
                            GameScreen2.drawOutlinedText(g, campaignOption ? GameScreen2.strings[47] : GameScreen2.strings[48],
                                drawX + BaseCanvas.stringWidth(BaseCanvas.getFont(), GameScreen2.strings[46]) + 18, drawY, 0, 0xFFF200);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Gives the code under the cursor. For example, on type 4 with codes {1, 3, 8, 6, 2}, cursor 4
     * and scrollOffset 0 give code 2; on type 0 the cursor stays 0, so scrollOffset alone decides.
     */
    public final int currentItem() {
        return this.itemCodes[(this.scrollOffset + this.cursor) % this.itemCount];
    }

    /**
     * Flips the shared flag of the current item; codes other than 8 to 13 do nothing.
     */
    private void applyItem() {
        // This matches on the item code, while paint chooses the status frame through
        // itemLabels[code]. For example, code 12 maps to frame 16, which shows freePlayOption, the
        // flag this case flips.
        switch (currentItem()) {
            case 8:
                GameScreen2.toggleSound(-1);
                break;

            case 9:
                GameScreen2.secondFlag = !GameScreen2.secondFlag;
                break;

            case 10:
                GameScreen2.animationOn = !GameScreen2.animationOn;
                break;

            case 11:
                GameScreen2.thirdFlag = !GameScreen2.thirdFlag;
                break;

            case 12:
                freePlayOption = !freePlayOption;
                break;

            case 13:
                campaignOption = !campaignOption;
                break;
        }
    }

    /**
     * Runs the screen until it leaves: it sets the flags for the type, then polls input once per
     * tick. It returns the screen to show next, or null, and may run sub-screens through
     * showScreen or showPage while it waits.
     */
    protected final BaseCanvas nextScreen() {
        this.showTopPanel = true;
        this.showTiles = true;
        this.showBottomPanel = true;
        this.animating = false;
        this.showLeftArrow = true;
        this.showRightArrow = true;
        // The arrows are spaced by the width of the widest label frame.
        this.arrowGap = GameScreen2.sprites[27].frameWidth(0);

        switch (this.screenType) {
            case 0:
                // Clearing the static flag here limits the scroll-in to the first type-0 screen,
                // even after later returns to type 0.
                if (firstRun) {
                    this.animating = true;
                    firstRun = false;
                } else {
                    this.animating = false;
                }
                break;

            case 1:
                // Type 1 resets the profile, then sets up the carousel state exactly like type 3.
                GameScreen2.profile.reset();
                // falls through

            case 3:
                this.canAdvance = false;
                // The description is the string at 9 plus the id of the front character, wrapped
                // to the panel's inner width.
                this.lines = BaseCanvas.wrapText(GameScreen2.strings[GameScreen2.profile.order[8 - 1] + 9], this.panelWidth - 2 * 12);
                this.arrowTick = 0;
                this.frameTick = 0;
                break;

            case 2:
            case 4:
            case 5:
            case 6:
            case 9:
                this.showTopPanel = false;
                this.showTiles = false;
                this.showBottomPanel = false;
                this.showRightArrow = false;

                switch (this.screenType) {
                    case 4:
                    case 6:
                        setMode(-1);
                        break;

                    case 5:
                        this.showLeftArrow = false;
                        break;
                }
                break;

            case 7:
                this.animating = false;
                this.showRightArrow = false;
                break;
        }

        setSoftKeyLabels(GameScreen2.strings[20], "");
        // Sound is enabled only while soundOff is false.
        SoundPlayer.setEnabled(!GameScreen2.soundOff);

        // Sets ready only after every flag above is set, so paint never draws a half-configured
        // screen.
        this.ready = true;
        refresh();

        menuLoop:
        while (true) {
            // Track 0 is started again each time menuLoop restarts, including returns from
            // sub-screens opened here.
            if (this.screenType == 0) {
                GameScreen2.musicTracks[0].play(0);
            }

            // Each pass of the outer loop drops any pending selection, so a sub-screen's return
            // starts from idle.
            this.pendingAction = 0;

            while (true) {
                if (this.pendingAction == 1) {
                    // A selection fires only after more than two further ticks, because arrowTick
                    // is reset to 0 when pendingAction becomes 1 (see below). This lets the cursor
                    // animation play for about 600 ms before the screen changes.
                    if (this.arrowTick > 2) {
                        int itemCode = currentItem();

                        // Codes that run a sub-screen in place continue menuLoop and stay on this
                        // screen, codes that build another screen return it, and codes 1, 2 and 6
                        // fall through to return null.
                        switch (itemCode) {
                            case 0:
                                return new MenuScreen(7);

                            case 1:
                            case 2:
                                break;

                            // Codes with no case, for example 9 to 11 on settings screens, restart
                            // the loop without acting.
                            default:
                                continue menuLoop;

                            case 3:
                                GameScreen2.loadSprite(0, null);
                                showScreen(new TextViewer(0));
                                continue menuLoop;

                            case 4:
                                showScreen(new TextViewer(2));
                                return null;

                            case 5:
                                // The settings sub-screen gets this screen as parent and runs
                                // inside showScreen; on return, menuLoop restarts here.
                                MenuScreen menuScreen = new MenuScreen(6);
                                menuScreen.setParent(this);
                                refresh();
                                showScreen(menuScreen);
                                continue menuLoop;

                            case 6:
                                // Item 6 stores the current round and a level from campaignOption,
                                // which item 7 later restores.
                                GameScreen2.savedRound = GameScreen2.profile.round;
                                // savedLevel is 0 when campaignOption is set, otherwise 1.
                                GameScreen2.savedLevel = campaignOption ? 0 : 1;
                                break;

                            case 7:
                                GameScreen2.profile.gameType = 1;
                                GameScreen2.profile.level = GameScreen2.savedLevel;
                                // The saved round is rounded down to a multiple of 10 before
                                // saving. For example, 47 becomes 40.
                                GameScreen2.profile.round = GameScreen2.savedRound / 10 * 10;
                                GameScreen2.profile.save();
                                SoundPlayer.stop();
                                return new GameScreen(true, false);

                            case 8:
                                if (this.screenType == 5) {
                                    return new MenuScreen(0);
                                }
                                continue menuLoop;

                            case 23:
                                GameScreen2.loadSprite(0, null);
                                showScreen(new TextViewer(1));
                                continue menuLoop;

                            case 25:
                                showPage(Authorize.a(6), null);
                                continue menuLoop;

                            case 24:
                                showPage(Authorize.a(5), null);
                                continue menuLoop;

                            case 26:
                                // A TextPage is shown first; its buffer goes to an InfoScreen only
                                // if it was not cancelled.
                                TextPage textPage = new TextPage(8, 10);
                                showScreen(textPage);
                                if (!textPage.cancelled) {
                                    String text = textPage.buffer.toString();
                                    showScreen(new InfoScreen(text));
                                }
                                continue menuLoop;

                            case 12:
                            case 13:
                                // Code 12 saves gameType 0 with freePlayOption, and code 13
                                // saves gameType 1 with campaignOption. In both cases the round
                                // restarts at 0.
                                GameScreen2.profile.gameType = itemCode == 12 ? 0 : 1;
                                GameScreen2.profile.level = (itemCode == 12 ? freePlayOption : campaignOption) ? 0 : 1;
                                GameScreen2.profile.round = 0;
                                GameScreen2.profile.save();
                                return new MenuScreen(1);

                            case 14:
                                return new MenuScreen(3);

                            case 15:
                                // Code 15 sets profile state 3, stops sound and starts a
                                // GameScreen(false, true).
                                GameScreen2.profile.setState(3);
                                SoundPlayer.stop();
                                return new GameScreen(false, true);

                            case 18:
                                showPage(Authorize.a(4), null);
                                continue menuLoop;

                            case 16:
                                // An unfinished profile with progress resumes the game directly,
                                // and one without progress asks again through a type-2 screen. A
                                // finished profile always starts the game.
                                if (!GameScreen2.profile.isFinished()) {
                                    if (GameScreen2.profile.hasProgress()) {
                                        GameScreen2.profile.setState(3);
                                        SoundPlayer.stop();
                                        return new GameScreen(false, true);
                                    } else {
                                        return new MenuScreen(2);
                                    }
                                } else {
                                    SoundPlayer.stop();
                                    return new GameScreen(false, true);
                                }

                            case 17:
                                if (!GameScreen2.profile.isFinished()) {
                                    // On an unfinished profile, every character in state 1 goes
                                    // back to -1 before returning to the type-1 picker.
                                    for (int slotIdx = 0; slotIdx < 8; ++slotIdx) {
                                        if (GameScreen2.profile.states[GameScreen2.profile.order[slotIdx]] == 1) {
                                            GameScreen2.profile.states[GameScreen2.profile.order[slotIdx]] = -1;
                                        }
                                    }

                                    return new MenuScreen(1);
                                } else {
                                    // On a finished profile, every character in state 0 goes back
                                    // to -1 before returning to the type-3 picker.
                                    for (int slotIdx = 0; slotIdx < 8; ++slotIdx) {
                                        if (GameScreen2.profile.states[GameScreen2.profile.order[slotIdx]] == 0) {
                                            GameScreen2.profile.states[GameScreen2.profile.order[slotIdx]] = -1;
                                        }
                                    }

                                    return new MenuScreen(3);
                                }
                        }

                        return null;
                    }
                } else if (gameAction != 0 || keyCode != 0) {
                    // List screens: key -6 requests a selection, key -7 stores pendingAction 2,
                    // and any other key is read as a game action.
                    if (this.screenType != 1 && this.screenType != 3) {
                        if (keyCode == -6) {
                            this.pendingAction = 1;
                        } else if (keyCode == -7) {
                            this.pendingAction = 2;
                        } else {
                            switch (gameAction) {
                                case 2:
                                    // On types 4, 5, 6 and 7, game action 2 toggles the current
                                    // setting instead of moving the cursor.
                                    if (this.screenType == 5 || this.screenType == 6 || this.screenType == 7 || this.screenType == 4) {
                                        this.applyItem();
                                        break;
                                    }
                                    // falls through: moves like up

                                case 1:
                                    // When the cursor is at the top of a partial window, the list
                                    // scrolls instead; adding itemCount keeps the % operand
                                    // non-negative. For example, with 9 codes, scrollOffset 0
                                    // becomes 8.
                                    if (this.cursor == 0 && this.visibleCount < this.itemCount) {
                                        this.scrollOffset = (this.scrollOffset - 1 + this.itemCount) % this.itemCount;
                                    } else {
                                        // A full list wraps the cursor: on type 4 with 5 items,
                                        // cursor 0 goes to 4.
                                        this.cursor = (this.cursor - 1 + this.visibleCount) % this.visibleCount;
                                    }
                                    break;

                                case 5:
                                    if (this.screenType == 5 || this.screenType == 6 || this.screenType == 7 || this.screenType == 4) {
                                        this.applyItem();
                                        break;
                                    }
                                    // falls through: moves like down

                                case 6:
                                    // At the bottom of a partial window the list scrolls;
                                    // otherwise the cursor wraps back to 0.
                                    if (this.cursor == this.visibleCount - 1 && this.visibleCount < this.itemCount) {
                                        this.scrollOffset = (this.scrollOffset + 1) % this.itemCount;
                                    } else {
                                        this.cursor = (this.cursor + 1) % this.visibleCount;
                                    }
                                    break;

                                case 8:
                                    // Fire counts the four flags. syncSettings runs only when
                                    // that count differs from flagCount, and then the current item
                                    // is selected.
                                    int enabledCount = (GameScreen2.animationOn ? 1 : 0)
                                        + (GameScreen2.secondFlag ? 1 : 0)
                                        + (GameScreen2.thirdFlag ? 1 : 0)
                                        + (GameScreen2.soundOff ? 1 : 0);
                                    if (enabledCount != GameScreen2.flagCount) {
                                        GameScreen2.flagCount = enabledCount;
                                        GameScreen2.syncSettings(true);
                                    }
                                    // Fire always leads to a selection, whether or not the
                                    // settings were synced.
                                    this.pendingAction = 1;
                                    break;
                            }
                        }

                        refresh();
                    } else {
                        // Carousel screens treat key -6 as fire, game action 8.
                        if (keyCode == -6) {
                            gameAction = 8;
                        }

                        // Key -7 only sets pendingAction 2 once the pick is complete.
                        if (keyCode == -7) {
                            if (this.canAdvance) {
                                this.pendingAction = 2;
                            }
                        } else {
                            switch (gameAction) {
                                case 1:
                                case 2:
                                case 5:
                                case 6:
                                case 8:
                                    // Refilling cellCache on every carousel key means a swap made
                                    // by an earlier gameAction 2 never carries into the next turn.
                                    for (int row = 0; row < cellCorners.length; ++row) {
                                        for (int col = 0; col < cellCorners[0].length; ++col) {
                                            cellCache[row][col] = cellCorners[row][col];
                                        }
                                    }

                                    switch (gameAction) {
                                        case 1:
                                            // Pages back by pageSize but not below 0. With
                                            // pageSize 3, firstVisible 6 goes to 3, and 3 goes to
                                            // 0.
                                            this.firstVisible = this.firstVisible > this.pageSize ? this.firstVisible - this.pageSize : 0;
                                            break;

                                        case 5:
                                        case 2:
                                            // Restarting frameTick begins a three-tick turn; the
                                            // description goes back to its first line because the
                                            // front character will change.
                                            this.frameTick = 0;
                                            this.firstVisible = 0;
                                            if (gameAction == 2) {
                                                // Rightward moves are applied late: the order
                                                // rotation for one happens when its animation ends,
                                                // at the check below. A left press arriving during
                                                // that animation (turning with moveState 2) skips
                                                // its own rotation, so the pending right move is
                                                // cancelled and the order is left unchanged.
                                                if (!this.turning || this.moveState != 2) {
                                                    // If an earlier gameAction 2 turn is cut short, its
                                                    // rotation has already happened but its description
                                                    // has not been rebuilt, because the rebuild waits
                                                    // for frameTick 3. This catches the text up before
                                                    // the next rotation.
                                                    if (this.turning && this.moveState == 1) {
                                                        this.lines = BaseCanvas.wrapText(GameScreen2.strings[GameScreen2.profile.order[8 - 1] + 9], this.panelWidth - 2 * 12);
                                                    }

                                                    // Adds 1 modulo 8 to every slot's character id, so
                                                    // each character takes the next id in the cycle, 7
                                                    // wrapping to 0.
                                                    for (int slotIdx = 0; slotIdx < 8; ++slotIdx) {
                                                        GameScreen2.profile.order[slotIdx] = (GameScreen2.profile.order[slotIdx] + 1) % 8;
                                                    }
                                                }

                                                // Swaps the first and last pair in each row. Row 0
                                                // becomes (33, 19), (49, 15), (66, 13), so
                                                // characters already in their new slots animate back
                                                // toward their resting positions.
                                                for (int row = 0; row < cellCorners.length; ++row) {
                                                    short[] swap = { cellCache[row][0], cellCache[row][1] };
                                                    cellCache[row][0] = cellCache[row][4];
                                                    cellCache[row][1] = cellCache[row][4 + 1];
                                                    cellCache[row][4] = swap[0];
                                                    cellCache[row][4 + 1] = swap[1];
                                                }

                                                this.moveState = 1;
                                            } else {
                                                // A second gameAction 5 during a pending one applies
                                                // the earlier turn's -1 rotation now, because the
                                                // restarted frameTick means the end check would see
                                                // only one turn.
                                                if (this.turning && this.moveState == 2) {
                                                    for (int slotIdx = 0; slotIdx < 8; ++slotIdx) {
                                                        GameScreen2.profile.order[slotIdx] = (GameScreen2.profile.order[slotIdx] + 8 - 1) % 8;
                                                    }

                                                    this.lines = BaseCanvas.wrapText(GameScreen2.strings[GameScreen2.profile.order[8 - 1] + 9], this.panelWidth - 2 * 12);
                                                }

                                                this.moveState = 2;
                                            }

                                            this.turning = true;
                                            break;

                                        case 6:
                                            // Pages forward only while another page start exists.
                                            // With 7 lines and pageSize 3, firstVisible goes 0, 3,
                                            // 6, then stays at 6.
                                            this.firstVisible = this.firstVisible + this.pageSize < this.lines.length ? this.firstVisible + this.pageSize : this.firstVisible;
                                            break;

                                        case 8:
                                            if (this.screenType == 1) {
                                                int slotIdx;
                                                // Type 1 keeps a single pick: the first state-1
                                                // character among slots 0 to 6 returns to -1 before
                                                // the front character toggles.
                                                for (slotIdx = 0; slotIdx < 8 - 1; ++slotIdx) {
                                                    if (GameScreen2.profile.states[GameScreen2.profile.order[slotIdx]] == 1) {
                                                        GameScreen2.profile.states[GameScreen2.profile.order[slotIdx]] = -1;
                                                        break;
                                                    }
                                                }

                                                // The front character flips between -1 and 1; a
                                                // front character in state 0 becomes -1.
                                                GameScreen2.profile.states[GameScreen2.profile.order[8 - 1]] = GameScreen2.profile.states[GameScreen2.profile.order[8 - 1]] == -1 ? 1 : -1;

                                                // Each pass overwrites canAdvance, so after the loop
                                                // it is true exactly when the front slot's character
                                                // is in state 1.
                                                for (slotIdx = 0; slotIdx < 8; ++slotIdx) {
                                                    if (GameScreen2.profile.states[GameScreen2.profile.order[slotIdx]] == 1) {
                                                        this.canAdvance = true;
                                                    } else {
                                                        this.canAdvance = false;
                                                    }
                                                }
                                            } else {
                                                // On type 3 up to three characters can be picked,
                                                // counted in pickedCount. A front character in
                                                // state 1 cannot change. State -1 becomes 0 while
                                                // fewer than three are picked, and any other state
                                                // becomes -1 again.
                                                if (GameScreen2.profile.states[GameScreen2.profile.order[8 - 1]] != 1) {
                                                    if (GameScreen2.profile.states[GameScreen2.profile.order[8 - 1]] == -1) {
                                                        if (this.pickedCount < 3) {
                                                            GameScreen2.profile.states[GameScreen2.profile.order[8 - 1]] = 0;
                                                            ++this.pickedCount;
                                                        }
                                                    } else {
                                                        GameScreen2.profile.states[GameScreen2.profile.order[8 - 1]] = -1;
                                                        --this.pickedCount;
                                                    }
                                                }

                                                // A type-3 pick is complete only when three
                                                // characters are in state 0.
                                                if (this.pickedCount < 3) {
                                                    this.canAdvance = false;
                                                } else {
                                                    this.canAdvance = true;
                                                }
                                            }

                                            // Fire ends any turn mode, so the end-of-turn check
                                            // applies no pending rotation.
                                            this.moveState = 0;
                                            break;
                                    }
                                    break;
                            }
                        }

                        refresh();
                    }

                    // After any key, a pending selection restarts the arrowTick delay. Otherwise
                    // a completed pick leaves this screen immediately for type 9.
                    if (this.pendingAction == 1) {
                        this.arrowTick = 0;
                    } else if (this.canAdvance) {
                        return new MenuScreen(9);
                    }
                }

                // Runs on every tick once frameTick reaches 3, not only when a turn ends; with
                // moveState 0 it only clears turning again.
                if ((this.screenType == 1 || this.screenType == 3) && this.frameTick >= 3) {
                    // Applies the delayed rotation of a gameAction 5 turn, subtracting 1 modulo 8
                    // from every id, adding 8 - 1 to stay non-negative.
                    if (this.moveState == 2) {
                        for (int slotIdx = 0; slotIdx < 8; ++slotIdx) {
                            GameScreen2.profile.order[slotIdx] = (GameScreen2.profile.order[slotIdx] + 8 - 1) % 8;
                        }
                    }

                    // The description is rebuilt once, on the tick the turn ends, for the new
                    // front character.
                    if (this.frameTick == 3) {
                        this.lines = BaseCanvas.wrapText(GameScreen2.strings[GameScreen2.profile.order[8 - 1] + 9], this.panelWidth - 2 * 12);
                    }

                    this.turning = false;
                    this.moveState = 0;
                }

                // One loop pass is one 200 ms tick. arrowTick and frameTick drive every animation
                // on this screen.
                sleep(200L);
                ++this.arrowTick;
                ++this.frameTick;
            }
        }
    }

    /**
     * Recomputes the label position from the stored offsets for the current screen size; type 5
     * halves both sums to stay centred.
     */
    protected final void relayout() {
        // Recomputes the shared offsets, including the offsetX that paint uses, before the items
        // are placed.
        GameScreen2.computeOffsets();

        if (this.screenType == 5) {
            this.itemY = (BaseCanvas.screenHeight + this.baseY) / 2;
        } else {
            this.itemY = BaseCanvas.screenHeight + this.baseY;
        }

        // For types 2 and 9 baseX is 0, so this gives half the screen width, which paint replaces
        // per button.
        this.itemX = (BaseCanvas.screenWidth + this.baseX) / 2;
    }
}
