package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The screen engine. Every screen extends this class, but only one Canvas, the host, is on the
 * display: it paints the current screen (over its parents), takes the keys and runs the loop in
 * which each screen's logic returns the next screen, null ending the MIDlet.
 */
public abstract class BaseCanvas extends Canvas implements Runnable {

    static int screenWidth;
    static int screenHeight;
    /**
     * The last key pressed or repeated and its game action (1 up, 2 left, 5 right, 6 down, 8
     * fire). The next sleep clears them, so a screen's loop sees each press once.
     */
    static volatile int keyCode;
    static volatile int gameAction;
    static int dialogForeground = 0xffffff;
    static int dialogBackground = 0x000000;

    private static MIDlet midlet;
    private static BaseCanvas host;
    static volatile BaseCanvas current;
    private static BaseCanvas queued;
    private static int state;
    static int result;
    private static String leftLabel = "";
    private static String rightLabel = "";
    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    private BaseCanvas parent;

    /**
     * Puts the host on the display and starts the loop on a thread of its own.
     */
    static void start(MIDlet owner) {
        midlet = owner;
        host = new Host();
        host.setFullScreenMode(true);
        screenWidth = host.getWidth();
        screenHeight = host.getHeight();
        Display.getDisplay(owner).setCurrent(host);
        new Thread(host).start();
    }

    /**
     * The loop, from GameScreen2 (made here, once the screen size is known): show a screen, run
     * its logic and go to the screen it returns. A queued screen runs before that one.
     */
    public void run() {
        BaseCanvas screen = new GameScreen2();
        while (screen != null) {
            current = screen;
            state = 2;
            resetKeys();
            refresh();
            BaseCanvas next = screen.nextScreen();
            screen.dispose();
            if (queued != null) {
                BaseCanvas intro = queued;
                queued = null;
                showScreen(intro);
            }
            screen = next;
        }
        quit(0, null);
    }

    /**
     * The screen's logic: it blocks until the screen is left and returns the next screen.
     */
    protected BaseCanvas nextScreen() {
        return null;
    }

    protected void dispose() {
    }

    protected void relayout() {
    }

    protected void onHide() {
    }

    final void setParent(BaseCanvas screen) {
        parent = screen;
    }

    /**
     * Shows a screen over the caller, runs its logic, then shows the caller again with its state
     * and soft key labels.
     */
    static void showScreen(BaseCanvas screen) {
        BaseCanvas caller = current;
        int callerState = state;
        String left = leftLabel;
        String right = rightLabel;
        current = screen;
        resetKeys();
        refresh();
        screen.nextScreen();
        screen.dispose();
        current = caller;
        state = callerState;
        setSoftKeyLabels(left, right);
        resetKeys();
        refresh();
    }

    static void queueScreen(BaseCanvas screen) {
        queued = screen;
    }

    static int appState() {
        return state;
    }

    static void setState(int n) {
        state = n;
    }

    /**
     * Sets the state for the screen now shown; showScreen gives the caller its own back.
     */
    static void setMode(int n) {
        state = n;
    }

    static int dialogResult() {
        return result;
    }

    static void resetKeys() {
        keyCode = 0;
        gameAction = 0;
    }

    static void refresh() {
        if (host != null) {
            host.repaint();
            host.serviceRepaints();
        }
    }

    /**
     * Repaints, then waits: the screens' loops move their animations a step per wait.
     */
    static void sleep(long ms) {
        resetKeys();
        refresh();
        idleDelay((int) ms);
    }

    /**
     * A fast frame of GameScreen: repaints, then waits.
     */
    static void frameDelay(int ms) {
        sleep(ms);
    }

    /**
     * An idle frame waits without repainting.
     */
    static void idleDelay(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
        }
    }

    static void setFullScreen(boolean on) {
        host.setFullScreenMode(on);
    }

    static void setSoftKeyLabels(String left, String right) {
        leftLabel = left == null ? "" : left;
        rightLabel = right == null ? "" : right;
    }

    /**
     * Hands the address to the platform, e.g. the browser.
     */
    static void showPage(String url, Object unused) {
        try {
            midlet.platformRequest(url);
        } catch (Exception ex) {
        }
    }

    static void quit(int code, Object unused) {
        midlet.notifyDestroyed();
    }

    static void showDialog(String title, String text) {
        Dialog.show(title, text, GameScreen2.strings[20], null, null, dialogForeground, dialogBackground);
    }

    static Font getFont() {
        return font;
    }

    static int stringWidth(Font f, String text) {
        return f.stringWidth(text);
    }

    static int fontHeight(boolean bold) {
        return Font.getFont(font.getFace(), bold ? Font.STYLE_BOLD : Font.STYLE_PLAIN, font.getSize()).getHeight();
    }

    static void applyFont(Graphics g) {
        g.setFont(font);
    }

    static void drawString(Graphics g, String text, int x, int y) {
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Breaks text into lines no wider than width pixels, at '\n' and wherever a line is full.
     */
    static String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (i > start && font.substringWidth(text, start, i - start + 1) > width) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    static void setColor(Graphics g, int rgb) {
        g.setColor(rgb);
    }

    static void resetClip(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    static void drawImage(Graphics g, Image img, int x, int y) {
        g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws a frame placed by a Graphics anchor: HCENTER or RIGHT, VCENTER or BOTTOM move it left
     * and up from x, y.
     */
    static void drawSprite(Graphics g, Sprite sprite, int frame, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= sprite.frameWidth(frame) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= sprite.frameWidth(frame);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= sprite.frameHeight(frame) / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= sprite.frameHeight(frame);
        }
        sprite.drawFrame(g, frame, x, y);
    }

    private static void paintScreen(BaseCanvas screen, Graphics g) {
        if (screen.parent != null) {
            paintScreen(screen.parent, g);
        }
        resetClip(g);
        screen.paint(g);
    }

    /**
     * The one Canvas on the display.
     */
    private static final class Host extends BaseCanvas {

        protected void paint(Graphics g) {
            BaseCanvas screen = current;
            if (screen == null) {
                return;
            }
            paintScreen(screen, g);
            resetClip(g);
            applyFont(g);
            setColor(g, 0xffffff);
            int y = screenHeight - font.getHeight();
            drawString(g, leftLabel, 2, y);
            drawString(g, rightLabel, screenWidth - 2 - font.stringWidth(rightLabel), y);
        }

        protected void keyPressed(int code) {
            int action = 0;
            try {
                action = getGameAction(code);
            } catch (Exception ex) {
            }
            gameAction = action;
            keyCode = code;
        }

        protected void keyRepeated(int code) {
            keyPressed(code);
        }

        protected void sizeChanged(int w, int h) {
            screenWidth = w;
            screenHeight = h;
            for (BaseCanvas screen = current; screen != null; screen = screen.parent) {
                screen.relayout();
            }
            repaint();
        }

        protected void hideNotify() {
            if (current != null) {
                current.onHide();
            }
        }
    }
}
