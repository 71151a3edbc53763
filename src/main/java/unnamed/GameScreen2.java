/*
 * A startup canvas that shows two splash images for about two seconds and then loads strings,
 * music and sprites while a FrameLoop paints loading progress. It then queues an intro screen,
 * reads the stored settings and returns a menu screen. It also holds state shared across the game:
 * the loaded resources, the settings kept in record 0, and static drawing helpers that place a
 * 240-pixel-wide area centred by offsetX and offsetY. The helpers index into sprites, so they need
 * the loading in nextScreen (or loadSprite) to have filled the slots they use.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends BaseCanvas {
	
	/**
	 * Left edge of the centred 240-pixel area: a 320-wide screen gives 40. It is set at class load
	 * and recomputed by computeOffsets.
	 */
	static int offsetX = ( screenWidth - 240 ) / 2;
	
	
	/**
	 * Top edge of the centred area. It is negative when the screen is shorter than 240, for
	 * example -10 for a height of 220.
	 */
	static int offsetY = (screenHeight - 240) / 2;
	
    
    
    /**
     * The first boolean of record 0. A stored false makes syncSettings replace the values it read
     * with defaults.
     */
    static private boolean settingsStored;

    // digits[0] holds the count, the digits follow from the least significant; 10 and 11 mark the sign
    public static final byte[] toDigits(int value,int size,boolean signed) {
        int rest = Math.abs(value);
        // size must leave room for the count slot, every digit and a possible sign. With signed
        // false, -305 fills five slots as {4, 5, 0, 3, 11}.
        final byte digits[] = new byte[size];
        int k = 0;
        // A do-while, so zero still yields one digit: toDigits(0, 3, false) gives {1, 0, 0}.
        do {
            k++;
            digits[k] = (byte)(rest % 10);
        } while((rest /= 10) != 0);
        // With signed set a sign code is always appended, 10 for zero or positive. Without it only
        // negatives get one.
        if(signed) {
            k++;
            if(value >= 0) {
                digits[k] = 10;
            } else {
                //minus
                digits[k] = 11;
            }
        }
        else if(value < 0) {
            k++;
            digits[k] = 11;
        }
        // The count includes the sign slot when there is one, so digits[1] through
        // digits[digits[0]] are the used entries.
        digits[0] = (byte)k;
        return digits;
    }

   
	
	
    /**
     * These four flags are saved in record 0 in this order after settingsStored, and nextScreen
     * adds them up into flagCount.
     */
    public static boolean animationOn;

    public static boolean secondFlag;
    public static boolean thirdFlag;
    /**
     * Flipped by toggleSound. When it is true after loading, nextScreen opens MenuScreen(5)
     * instead of MenuScreen(0).
     */
    public static boolean soundOff;


    /**
     * Saved in record 0 after the flags and set to 0 by resetSettings.
     */
    public static int savedLevel = 0;
    

    public static int savedRound = 0;
   
    /**
     * Four slots saved after savedRound. resetSettings does not touch them, so a failed read can
     * leave values partly read or still -1.
     */
    public static int[] savedSkins = { -1, -1, -1, -1 };
  
    public static int[] savedAvatars = { -1, -1, -1, -1 };

    
    /**
     * Created once by nextScreen after all loading is finished.
     */
    public static Layout  profile;

    
    public static boolean b_sb = false;

    
    /**
     * The player is enabled exactly when soundOff turns false.
     */
    public final static void toggleSound(final int i) {
        soundOff = !soundOff;
        SoundPlayer.setEnabled(!soundOff);
    }

   
    protected final void paint(Graphics g) {
        // With both splash images cleared, the screen is white plus the loading indicator while
        // frameLoop exists. Otherwise the splash view runs for ticks 0 to 19, and at 20 or more
        // with the images still set nothing is painted.
        if(splashFirst == null && splashSecond == null) {
            setColor(g, 16777215);
            g.fillRect(0, 0, screenWidth, screenHeight);
            if(frameLoop != null ) {
                frameLoop.drawFrame(g);
            }
        } else if(splashTicks < 20) {
            setColor(g, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // Ticks 0 to 10 centre the first image and ticks 11 to 19 the second on a black
            // background.
            if(splashTicks < 11) {
                drawImage(g, splashFirst, (screenWidth - splashFirst.getWidth()) / 2, (screenHeight - splashFirst.getHeight()) / 2);
                return;
            }
            drawImage(g, splashSecond, (screenWidth - splashSecond.getWidth()) / 2, (screenHeight - splashSecond.getHeight()) / 2);
        }
    }

   
   
    protected final BaseCanvas nextScreen() {
        setState(-1);
        // The indicator counts from 0 to 125. frameIndex only reaches 125 through advanceFrame or
        // when the loop stops.
        frameLoop = new FrameLoop(this, 125, new LoadingIndicator());
        // White, the same colour paint fills behind the indicator.
        frameLoop.backgroundColor = 16777215;
        ResourceLoader.prepare(200);
        splashFirst = ResourceLoader.loadImage("t1");
        splashSecond = ResourceLoader.loadImage("t2");
        splashTicks = 0;
        // Twenty 100 ms waits, about two seconds, during which paint steps through both splashes.
        for(int tick = 0; tick < 20; ++tick) {
            BaseCanvas.sleep(100L);
            splashTicks++;

        }

        // Dropping the splash images switches paint to the loading view and lets them be
        // collected before the sprites load.
        if(splashTicks == 20) {
            splashFirst = null;
            splashSecond = null;
        }
        // The loop starts only after the splash images are dropped, so its repaints show the
        // loading view. Each loader below gets the loop so progress can be reported while this
        // thread blocks.
        frameLoop.start();
        strings = ResourceLoader.loadStrings("str", frameLoop);

        musicTracks = ResourceLoader.loadSounds("mid", frameLoop);

        sprites = new Sprite[29];
        // The name image is kept in nameImage and cut into the eight bands of nameFrames.
        nameLabels = Sprite.fromImage(nameImage = ResourceLoader.loadImage("na"), nameFrames, frameLoop);
        // Slot 23 is left unloaded here. Each of the other 28 ids waits 100 ms before loading,
        // about 2.9 s in all.
        for(int id = 0; id < 29; id++) {
            BaseCanvas.sleep(100L);
            if(id != 23) {
                loadSprite(id, frameLoop);
            }
            
        }
        
        // Blocks until the loop thread has made its final full-progress refresh. Clearing the
        // field afterwards makes paint show plain white.
        frameLoop.stop();
        frameLoop = null;
        BaseCanvas.queueScreen(new IntroScreen());
        profile = Layout.create();

        // Settings must be read before flagCount and the menu choice use them.
        syncSettings(false);
        flagCount = (animationOn ? 1 : 0) + (secondFlag ? 1 : 0) + (thirdFlag ? 1 : 0) + (soundOff ? 1 : 0);
        
        // MenuScreen gets 5 when sound is off and 0 otherwise.
        if(soundOff) {
            return new MenuScreen(5);
        } else {
            return new MenuScreen(0);
        }
        
    }

    protected final void relayout() {
        // Runs when the canvas is laid out again, so the centred area follows the new screen size.
        computeOffsets();
    }

    public static  void computeOffsets() {
    	
    	
    	offsetX = (screenWidth - 240) / 2;
    	 offsetY = (screenHeight - 240) / 2;
    	
    	
    }

    

    public static void loadSprite(int index, FrameLoop frameloop) {
        // Tries up to three times and stops once the slot is filled, so a sprite that is already
        // loaded is not loaded again. Sprite.load errors of any Throwable kind are caught, so
        // three failures leave the slot null.
        for(int attempt = 0; attempt < 3 && sprites[index] == null; attempt++) {
            System.gc();
            // Indices 0-7 use spriteNames[index]. 8-15 use spriteNames[8] followed by 1 to 8. 16-28
            // use spriteNames[index - 7], so 28 maps to entry 21.
            String name = index >= 8 ? (index < 16 ? new StringBuffer().append(spriteNames[8]).append((index - 8) + 1).toString() : spriteNames[(index - 8) + 1]) : spriteNames[index];
            try {
                // Sprites 8-15 share the frame table spriteFrames[8]. The others use the same row
                // as their name.
                sprites[index] = Sprite.load(name, index >= 8 ? (index < 16 ? spriteFrames[8] : spriteFrames[(index - 8) + 1]) : spriteFrames[index], frameloop);
            } catch(Throwable t) {
            }
        }

    }

    /**
     * Each entry of groups, which must be 0 to 7, selects sprite 8 + entry. Repeats collapse in
     * used, so {2, 2, 5} loads sprites 10 and 13 once each. No progress loop is passed.
     */
    public static final void loadSprites(int groups[]) {
        int used[] = {
                0, 0, 0, 0, 0, 0, 0, 0
        };
        for(int index = 0; index < groups.length; index++) {
            used[groups[index]] = 1;
        }

        for(int index = 0; index < used.length; index++) {
            if(used[index] == 1) {
                loadSprite(index + 8, null);
            }
        }

    }

    /**
     * Defaults set all four flags, so sound starts disabled. savedSkins and savedAvatars are left
     * as they are.
     */
    private static void resetSettings() {
        settingsStored = true;
        animationOn = true;
        secondFlag = true;
        thirdFlag = true;
        soundOff = true;
        savedLevel = 0;
        savedRound = 0;
    }

    // false reads the stored settings, true writes them
    public static void syncSettings(boolean save) {
        if(!save) {
            DataInputStream stream = null;
            try {
                // Record 0 holds five booleans, savedLevel and savedRound, then four ints of
                // savedSkins and four of savedAvatars. Reader and writer must keep this order.
                stream = ResourceLoader.openInput(0);
                // These reads must match the writes below field for field.
                settingsStored = stream.readBoolean();
                animationOn = stream.readBoolean();
                secondFlag = stream.readBoolean();
                thirdFlag = stream.readBoolean();
                soundOff = stream.readBoolean();
                savedLevel = stream.readInt();
                savedRound = stream.readInt();
                for(int index = 0; index < 4; index++) {
                    savedSkins[index] = stream.readInt();
                }
                for(int index = 0; index < 4; index++) {
                    savedAvatars[index] = stream.readInt();
                }
                // A false settingsStored marks the record as unset, so defaults replace what was
                // read.
                if(!settingsStored) {
                    resetSettings();
                }
            } catch(Exception ex) {
                // Any read failure, such as a missing or short record, restores the defaults.
                // Skins and avatars read before the failure keep those values.
                resetSettings();
            } finally {
                try {
                    // If openInput failed, stream is still null and close throws, which the empty
                    // catch absorbs.
                    stream.close();
                } catch(Exception ex) {
                }
            }
            return;
        }
        DataOutputStream stream = null;
        try {
            stream = ResourceLoader.openOutput(0);
            // Always stores true, so the next read keeps these values instead of resetting them.
            stream.writeBoolean(true);
            stream.writeBoolean(animationOn);
            stream.writeBoolean(secondFlag);
            stream.writeBoolean(thirdFlag);
            stream.writeBoolean(soundOff);
            stream.writeInt(savedLevel);
            stream.writeInt(savedRound);
            for(int index = 0; index < 4; index++) {
                stream.writeInt(savedSkins[index]);
            }
            for(int index = 0; index < 4; index++) {
                stream.writeInt(savedAvatars[index]);
            }
        } catch(Exception ex) {
            // strings[5] is the message shown, so strings must already be loaded before any save.
            showDialog("", strings[5]);
        } finally {
            try {
                stream.close();
            } catch(Exception ex) {
            }
        }
    }

    public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color) {
        resetClip(g);
        setColor(g, 0);
        // cell % 3 - 1 and cell / 3 - 1 walk the 3x3 neighbourhood, for example cell 5 gives (x +
        // 1, y). Cell 4, the centre, is skipped so the black copies form a one-pixel outline
        // around the text drawn last in color.
        for(int cell = 0; cell < 9; cell++) {
            if(cell != 4) {
                drawString(g, text, x - 1 + cell % 3, y - 1 + cell / 3);
            }
        }
        for(int dx = -1; dx < 2; dx++) {
            for(int dy = -1; dy < 2; dy++) {
                if(dx != 0 || dy != 0) {
                    drawString(g, text, x + dx, y + dx);
                }
            }
        }
        setColor(g, color);
        drawString(g, text, x, y);
    }

    public static void fillArea(Graphics g, int color, int x, int y, int width, int height) {
        resetClip(g);
        setColor(g, color);
        g.fillRect(x, 0, width, height);
    }

    public static void fillScreen(Graphics g, int color) {
        resetClip(g);
        setColor(g, color);
        // Covers the whole screen, not just the centred 240-pixel area.
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public static void drawScrollPanels(Graphics g, boolean top, boolean tiled, boolean bottom, boolean animate, int tick) {
        int bottomShift = 0;
        int topShift = 0;
        // For scrollBase ticks the bottom panel rises. After that, the top panel drops for
        // scrollCount ticks, the last six of which shake. Without animate, or past both phases,
        // both shifts stay 0.
        if(animate && tick < scrollBase + scrollCount) {
            if(tick < scrollBase) {
                // sprites[1] frame 0 is 180 high, so the shift is 168 at tick 0 and falls by 12
                // each tick, reaching 0 at tick 14. Meanwhile the top shift of minus (60 + 12)
                // puts sprites[0] at y = -60, just above the screen.
                bottomShift = sprites[1].frameHeight(0) - 12 - tick * 12;
                topShift = -(sprites[0].frameHeight(0) + 12);
            } else {
                bottomShift = 0;
            }
            if(tick >= scrollBase) {
                // With k = tick - scrollBase, the top shift is 12k - 72, which reaches 0 at k = 6.
                // The last six ticks of the phase pick an offset by (tick + 1) % 6 from the ±8,
                // ±6, ±3 table.
                if(tick - scrollBase < scrollCount - 6) {
                    topShift = (tick - scrollBase) * 12 - (sprites[0].frameHeight(0) + 12);
                } else if(tick - scrollBase < scrollCount) {
                    // shake before settling
                    switch((tick + 1) % 6) {
                        case 0:
                            topShift = -8;
                            break;
                        case 1:
                            topShift = 8;
                            break;
                        case 2:
                            topShift = -6;
                            break;
                        case 3:
                            topShift = 6;
                            break;
                        case 4:
                            topShift = -3;
                            break;
                        case 5:
                            topShift = 3;
                            break;
                        default:
                            break;
                    }
                } else {
                    topShift = 0;
                }
            }
        }
        if(tiled) {
            // One row of frame 5 of sprites[0] (36 high) tiled from offsetX to the screen's right
            // edge. The row rests on the screen bottom and moves down with the bottom panel.
            drawTiled(g, 0, 5, offsetX, screenHeight - sprites[0].frameHeight(5) + bottomShift, screenWidth, 0);
        }
        // Black bars of width offsetX fill both sides of the 240 area, covering the part of the
        // tiled row past its right edge.
        fillArea(g, 0, 0, 0, offsetX, screenHeight);
        fillArea(g, 0, offsetX + 240, 0, offsetX, screenHeight);
        if(top) {
            // Both panels are centred horizontally in the 240 area and kept 12 pixels from their
            // screen edge once their shift is 0.
            sprites[0].drawFrame(g, 0, offsetX + (240 - sprites[0].frameWidth(0)) / 2, topShift + 12);
        }
        if(bottom) {
            sprites[1].drawFrame(g, 0, offsetX + (240 - sprites[1].frameWidth(0)) / 2, screenHeight - sprites[1].frameHeight(0) - 12 + bottomShift);
        }
    }

    // a zero right or bottom limit draws a single column or row
    public static void drawTiled(Graphics g, int sprite, int frame, int x, int y, int right, int bottom) {
        int dx = 0;
        if(right == 0) {
            right = x + 1;
        }
        if(bottom == 0) {
            bottom = y + 1;
        }
        // Steps by the frame size and draws while the tile's start is before the limit, so the
        // last tile can overhang: x 0, right 30 and width 12 draw at 0, 12 and 24.
        for(; x + dx < right; dx += sprites[sprite].frameWidth(frame)) {
            for(int dy = 0; y + dy < bottom; dy += sprites[sprite].frameHeight(frame)) {
                sprites[sprite].drawFrame(g, frame, x + dx, y + dy);
            }
        }
    }

    /**
     * Fills a panel with a sprite's frames 0-8, a 3x3 grid of cells: corners, edges and middle.
     */
    public static void drawSpriteArea(Graphics g, int sprite, int x, int y, int width, int height) {
        int cell = sprites[sprite].frameWidth(0);
        for(int dy = 0; dy < height; dy += cell) {
            // The first step uses row 0, a step whose tile reaches the bottom uses row 2, and the
            // rest use row 1. With cell 12 and height 36, the rows are 0, 1 and 2. A height of
            // cell or less draws only row 0. Square frames are assumed, since frameWidth sets both
            // steps.
            int row = dy == 0 ? 0 : (dy + cell >= height ? 2 : 1);
            for(int dx = 0; dx < width; dx += cell) {
                int col = dx == 0 ? 0 : (dx + cell >= width ? 2 : 1);
                sprites[sprite].drawFrame(g, row * 3 + col, x + dx, y + dy);
            }
        }
    }

    public static void drawSpriteByIndex(Graphics g, int sprite, int frame, int x, int y, int anchor) {
        BaseCanvas.drawSprite(g, sprites[sprite], frame, x, y, anchor);
    }

    public static void drawArrows(Graphics g, int x, int y, boolean left, boolean right, int gap, int tick) {
        // tick % 12 / 3 steps 0 to 3 once every three ticks. For example, tick 7 gives
        // arrowFrames[2], which is frame 3. A negative tick gives a negative index.
        short frame = arrowFrames[tick % 12 / 3];
        if(left) {
            sprites[2].drawFrame(g, frame, x, y);
        }
        if(right) {
            // The second arrow starts one frame height (24, since the frames are square) plus gap
            // to the right of the first.
            sprites[2].drawFrame(g, frame, x + sprites[2].frameHeight(0) + gap, y);
        }
    }

    public static void drawScanlines(Graphics g) {
        resetClip(g);
        setColor(g, 0);
        // Draws a black line on each odd row, 1, 3, 5 and so on, darkening every other line of the
        // whole screen.
        for(int y = 1; y < screenHeight; y += 2) {
            g.drawLine(0, y, screenWidth, y);
        }
    }

    /**
     * Set only while nextScreen is loading. paint reads it to draw the indicator.
     */
    private FrameLoop frameLoop;
    private Image splashFirst;
    private Image splashSecond;
    /**
     * Counts the 100 ms splash waits from 0 to 20. paint uses it to choose the splash image.
     */
    private int splashTicks;
    private static Image nameImage;
    public static Sprite nameLabels;
    public static SoundPlayer[] musicTracks;
    public static String[] strings;
    /**
     * 29 slots, indexed as loadSprite maps ids to spriteNames and spriteFrames.
     */
    public static Sprite sprites[];

    /**
     * Entries 0-7 name sprites 0-7. Entry 8 is the base for sprites 8-15, and entries 9-21 name
     * sprites 16-28. spriteFrames rows follow the same indices.
     */
    private static String spriteNames[] = {
        "tl", "ar", "pt", "bdg", "bg", "sl", "dg", "rk", "r", "cd", "se", "f", "rt", "pf", "sp",
        "smu", "w", "et", "m", "gmu", "mu", "ho"
    };

    /**
     * Frame sequence for drawArrows, played in the order 0, 1, 3, 2.
     */
    private static short arrowFrames[] = {
            0, 1, 3, 2
    };
    
    
/**
 * Eight 72x24 bands down the x = 0 column, used for nameLabels. Frame 0 is the band at y =
 * 96 and frame 4 the band at y = 0.
 */
private static short nameFrames[][] = {
    { 72, 24,   0, 96 },
    { 72, 24,   0, 120 },
    { 72, 24,  0, 144 },
    { 72, 24, 0, 168 },
    { 72, 24,0, 0 },
   { 72, 24,0, 24 },
   { 72, 24, 0, 48 },
   { 72, 24, 0, 72 }
};

// frame rectangles per sprite: width, height, x, y
private static short spriteFrames[][][] = {
    {
        { 240, 60,   0,   0 },
        {  84, 24,   0,  60 },
        {  84, 24,  84,  60 },
        {  84, 24,   0,  84 },
        {  84, 24,  84,  84 },
        {  36, 36, 168,  60 }
    },
    {
        { 240, 180, 0, 0 }
    },
    {
        {  24, 24,  0,  0 },
        {  24, 24, 24,  0 },
        {  24, 24, 48,  0 },
        {  24, 24, 72,  0 }
    },
    {
        { 12, 12,  0,  0 },
        { 12, 12, 12,  0 },
        { 12, 12, 24,  0 },
        { 12, 12,  0, 12 },
        { 12, 12, 12, 12 },
        { 12, 12, 24, 12 },
        { 12, 12,  0, 24 },
        { 12, 12, 12, 24 },
        { 12, 12, 24, 24 },
        { 48, 36, 36,  0 },
        { 24, 24, 84,  0 },
        { 24, 24,108,  0 }
    },
    {
        {  24, 84,   0,   0 },
        {  96, 84,  24,   0 },
        { 120, 24,   0,  84 },
        { 120, 24,   0, 108 },
        { 120, 36,   0, 132 },
        { 120, 36,   0, 168 }
    },
    {
        {  72, 24,   0, 0 },
        {  48, 24,  72, 0 },
        {  48, 12, 120, 0 }
    },
    {
        { 12, 12,  0,  0 },
        { 12, 12, 12,  0 },
        { 12, 12, 24,  0 },
        { 12, 12,  0, 12 },
        { 12, 12, 12, 12 },
        { 12, 12, 24, 12 },
        { 12, 12,  0, 24 },
        { 12, 12, 12, 24 },
        { 12, 12, 24, 24 },
        { 12, 12, 36,  0 },
        { 12, 12, 48,  0 },
        { 12, 12, 36, 12 },
        { 12, 12, 48, 12 },
        { 36, 12, 36, 24 },
        { 12, 36, 72,  0 },
        { 12, 36, 84,  0 }
    },
    {
        { 12, 24,   0,  0 },
        { 12, 24,  12,  0 },
        { 12, 24,  24,  0 },
        { 12, 24,  36,  0 },
        { 12, 24,  48,  0 },
        { 12, 24,  60,  0 },
        { 12, 24,  72,  0 },
        { 12, 24,  84,  0 },
        { 12, 24,  96,  0 },
        { 12, 24, 108,  0 },
        { 12, 24, 120,  0 },
        { 12, 24, 132,  0 },
        { 24, 24,   0, 24 },
        { 24, 24,  72, 24 },
        { 24, 24,  96, 24 },
        { 24, 24, 144,  0 },
        { 24, 24, 168,  0 },
        { 72, 24, 120, 24 },
        { 24, 24,  48, 24 },
        { 24, 24,  24, 24 }
    },
    {
        {  72, 84,   0,   0 }
    },
    {
        { 12, 12,   0,  0 },
        { 12, 12,  12,  0 },
        { 12, 12,  24,  0 },
        { 12, 12,  36,  0 },
        { 12, 12,  48,  0 },
        { 12, 12,  60,  0 },
        { 12, 12,  72,  0 },
        { 12, 12,  84,  0 },
        { 12, 12,  96,  0 },
        { 12, 12, 108,  0 },
        { 12, 12, 120,  0 },
        { 12, 12, 132,  0 },
        { 12, 12, 144,  0 },
        { 24, 24,   0, 12 },
        { 24, 24,  24, 12 },
        { 24, 24,  48, 12 },
        { 24, 24,  72, 12 },
        { 48, 60,  96, 12 },
        { 24, 36,   0, 36 },
        { 24, 36,  24, 36 }
    },
    {
        { 192, 72, 0, 0 }
    },
    {
        { 36, 36,   0,  0 },
        { 36, 36,  36,  0 },
        { 36, 36,  72,  0 },
        { 36, 36, 108,  0 },
        { 36, 36, 144,  0 },
        { 36, 36, 180,  0 },
        { 36, 36, 216,  0 },
        { 36, 36,   0, 36 },
        { 36, 36,  36, 36 },
        { 36, 36,  72, 36 },
        { 36, 36, 108, 36 },
        { 36, 36, 144, 36 },
        { 36, 36, 180, 36 },
        { 36, 36, 216, 36 }
    },
    {
        {  96, 48,  0,  0 },
        { 168, 48, 96,  0 },
        {  96, 48,  0, 48 },
        { 192, 48, 96, 48 }
    },
    {
        { 18,18,  0,  0 },
        { 18,18,  0, 18 },
        { 18,18,  0, 36 },
        { 18,18,  0, 54 },
        { 18,18,  0, 72 },
        { 18,18, 18,  0 },
        { 18,18, 18, 18 },
        { 18,18, 18, 36 },
        { 18,18, 18, 54 },
        { 18,18, 18, 72 },
        { 18,18, 36,  0 },
        { 18,18, 36, 18 },
        { 18,18, 36, 36 },
        { 18,18, 36, 54 },
        { 18,18, 36, 72 },
        { 18,18, 54,  0 },
        { 18,18, 54, 18 },
        { 18,18, 54, 36 },
        { 18,18, 54, 54 },
        { 18,18, 54, 72 }
    },
    {
        {  72, 96,   0, 0 },
        {  72, 60,  72, 0 },
        { 108, 84, 144, 0 },
        { 108, 84, 252, 0 }
    },
    {
        { 48, 24,   0, 0 },
        { 72, 24,  48, 0 },
        { 72, 24, 120, 0 }
    },
    {
        { 18,18,  0,  0 }, { 18,18, 18,  0 }, { 18,18, 36,  0 }, { 18,18, 54,  0 }, { 18,18, 72,  0 }, { 18,18, 90,  0 },
        { 18,18,108,  0 }, { 18,18,126,  0 }, { 18,18,144,  0 }, { 18,18,162,  0 }, { 18,18,180,  0 },
        { 18,18,  0, 18 }, { 18,18, 18, 18 }, { 18,18, 36, 18 }, { 18,18, 54, 18 }, { 18,18, 72, 18 }, { 18,18, 90, 18 },
        { 18,18,108, 18 }, { 18,18,126, 18 }, { 18,18,144, 18 }, { 18,18,162, 18 }, { 18,18,180, 18 },
        { 18,18,  0, 36 }, { 18,18, 18, 36 }, { 18,18, 36, 36 }, { 18,18, 54, 36 }, { 18,18, 72, 36 }, { 18,18, 90, 36 },
        { 18,18,108, 36 }, { 18,18,126, 36 }, { 18,18,144, 36 }, { 18,18,162, 36 }, { 18,18,180, 36 },
        { 18,18,  0, 54 }, { 18,18, 18, 54 }, { 18,18, 36, 54 }, { 18,18, 54, 54 }, { 18,18, 72, 54 }, { 18,18, 90, 54 },
        { 18,18,108, 54 }, { 18,18,126, 54 }, { 18,18,144, 54 }, { 18,18,162, 54 }, { 18,18,180, 54 },
        { 18,18,  0, 72 }, { 18,18, 18, 72 }, { 18,18, 36, 72 }, { 18,18, 54, 72 }, { 18,18, 72, 72 }, { 18,18, 90, 72 },
        { 18,18,108, 72 }, { 18,18,126, 72 }, { 18,18,144, 72 }, { 18,18,162, 72 }, { 18,18,180, 72 },
        { 18,18,  0, 90 }, { 18,18, 18, 90 }, { 18,18, 36, 90 }, { 18,18, 54, 90 }, { 18,18, 72, 90 }, { 18,18, 90, 90 },
        { 18,18,108, 90 }, { 18,18,126, 90 }, { 18,18,144, 90 }, { 18,18,162, 90 }, { 18,18,180, 90 },
        { 18,18,  0,108 }, { 18,18, 18,108 }, { 18,18, 36,108 }, { 18,18, 54,108 }, { 18,18, 72,108 }, { 18,18, 90,108 },
        { 18,18,108,108 }, { 18,18,126,108 }, { 18,18,144,108 }, { 18,18,162,108 }, { 18,18,180,108 },
        { 18,18,  0,126 }, { 18,18, 18,126 }, { 18,18, 36,126 }, { 18,18, 54,126 }, { 18,18, 72,126 }, { 18,18, 90,126 },
        { 18,18,108,126 }, { 18,18,126,126 }, { 18,18,144,126 }, { 18,18,162,126 }, { 18,18,180,126 },
        { 18,18,  0,144 }, { 18,18, 18,144 }, { 18,18, 36,144 }, { 18,18, 54,144 }, { 18,18, 72,144 }, { 18,18, 90,144 },
        { 18,18,108,144 }, { 18,18,126,144 }, { 18,18,144,144 }, { 18,18,162,144 }, { 18,18,180,144 },
        { 18,18,  0,162 }, { 18,18, 18,162 }, { 18,18, 36,162 }, { 18,18, 54,162 }, { 18,18, 72,162 }, { 18,18, 90,162 },
        { 18,18,108,162 }, { 18,18,126,162 }, { 18,18,144,162 }, { 18,18,162,162 }, { 18,18,180,162 },
        { 18,18,  0,180 }, { 18,18, 18,180 }, { 18,18, 36,180 }, { 18,18, 54,180 }, { 18,18, 72,180 }, { 18,18, 90,180 },
        { 18,18,108,180 }, { 18,18,126,180 }, { 18,18,144,180 }, { 18,18,162,180 }, { 18,18,180,180 },
        { 18,18,  0,198 }, { 18,18, 18,198 }, { 18,18, 36,198 }, { 18,18, 54,198 }, { 18,18, 72,198 }, { 18,18, 90,198 },
        { 18,18,108,198 }, { 18,18,126,198 }, { 18,18,144,198 }, { 18,18,162,198 }, { 18,18,180,198 },
        { 18,18,  0,216 }, { 18,18, 18,216 }, { 18,18, 36,216 }, { 18,18, 54,216 }, { 18,18, 72,216 }, { 18,18, 90,216 },
        { 18,18,108,216 }, { 18,18,126,216 }, { 18,18,144,216 }, { 18,18,162,216 }
    },
    {
        { 72, 48,   0,  0 },
        { 72, 24,  72,  0 },
        { 72, 24, 144,  0 },
        { 72, 24,  72, 24 },
        { 72, 24, 144, 24 }
    },
    {
        { 54, 36,   0, 0 },
        { 54, 36,  54, 0 },
        { 72, 36, 108, 0 }
    },
    {
        { 48, 24,   0,  0 },
        { 36, 24,   0, 24 },
        { 36, 24,  36, 24 },
        { 36, 24,  72, 24 },
        { 36, 24,   0, 48 },
        { 36, 24,  36, 48 },
        { 48, 24,  48,  0 },
        { 48, 24,  72, 48 }
    },
    {
        { 72,24,   0,   0 },
        { 72,24,   0,  24 },
        { 72,24,   0,  48 },
        { 72,24,   0,  72 },
        { 72,24,   0,  96 },
        { 72,24,   0, 120 },
        { 72,24,   0, 144 },
        { 72,24,   0, 168 },
        { 72,24,  72,   0 },
        { 72,24,  72,  24 },
        { 72,24,  72,  48 },
        { 72,24,  72,  72 },
        { 36,24,  72,  96 },
        { 36,24, 108,  96 },
        { 36,24,  72, 120 },
        { 36,24, 108, 120 },
        { 72,24,  72, 144 },
        { 72,24,  72, 168 },
        { 36,24,   0, 192 },
        { 36,24,  36, 192 },
        { 36,24,  72, 192 },
        { 36,24, 108, 192 },
        { 96,24,   0, 216 },
        { 24,24,  96, 216 },
        { 24,24, 120, 216 },
        { 36,24,   0, 240 },
        { 36,24,  36, 240 },
        { 72,24,  72, 240 },
        { 72,24,   0, 264 },
        { 72,24,  72, 264 },
        { 84,24,   0, 288 },
        { 72,24,   0, 312 }
    },
    {
        { 60,12, 0, 0 }
    }
};

    /**
     * Number of set flags among animationOn, secondFlag, thirdFlag and soundOff, as computed
     * after loading.
     */
    public static int flagCount;
    /**
     * Number of ticks in drawScrollPanels's bottom-panel phase. scrollCount counts the top-panel phase
     * including its six shake ticks.
     */
    static int scrollBase = 0;
    /**
     * Both start at 0, so until they are set, any non-negative tick draws the panels at rest with
     * no shift.
     */
    static int scrollCount = 0;

}
