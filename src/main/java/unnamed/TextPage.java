/*
 * Collects typed characters into buffer by polling the key state every 100 ms inside nextScreen
 * and repainting after each key. nextScreen returns null both on a confirmed entry of at least min
 * characters and on cancel, so the caller reads cancelled and buffer to tell the two apart.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Takes min to max characters from the phone keys. The left soft key or fire confirms, the right
 * soft key cancels; too short a text shows MinLengthHint until the next key.
 */
public final class TextPage extends BaseCanvas {

    boolean cancelled;
    StringBuffer buffer = new StringBuffer();
    private final int min;
    private final int max;
    private MinLengthHint hint;

    public TextPage(int min, int max) {
        this.min = min;
        this.max = max;
    }

    protected void paint(Graphics g) {
        setColor(g, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        applyFont(g);
        setColor(g, 0xffffff);
        g.drawRect(12, screenHeight / 2 - 16, screenWidth - 25, getFont().getHeight() + 8);
        drawString(g, buffer.toString(), 16, screenHeight / 2 - 12);
        if (hint != null) {
            hint.paint(g);
        }
    }

    protected BaseCanvas nextScreen() {
        setSoftKeyLabels(GameScreen2.strings[20], "\u53d6\u6d88");
        while (true) {
            sleep(100L);
            int key = keyCode;
            int action = gameAction;
            if (key == 0) {
                continue;
            }
            resetKeys();
            hint = null;
            if (key == -7) {
                cancelled = true;
                return null;
            }
            // Fire arrives as a negative key code whose game action is 8, the value of
            // Canvas.FIRE, so a character key never confirms.
            if (key == -6 || key < 0 && action == 8) {
                if (buffer.length() >= min) {
                    return null;
                }
                hint = new MinLengthHint();
            } else if (key > 0 && buffer.length() < max) {
                // A positive key code is appended as that character, so the 1 key, code 49, adds
                // '1'; at max length further characters are ignored.
                buffer.append((char) key);
            }
            refresh();
        }
    }
}
