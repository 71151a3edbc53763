/*
 * Shows wrapped white text on black; its logic waits for any key press and returns null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows a text until a key is pressed.
 */
public final class InfoScreen extends BaseCanvas {

    private final String[] lines;

    public InfoScreen(String text) {
        lines = wrapText(text, screenWidth - 24);
    }

    protected void paint(Graphics g) {
        setColor(g, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        applyFont(g);
        setColor(g, 0xffffff);
        for (int i = 0; i < lines.length; i++) {
            drawString(g, lines[i], 12, 24 + i * getFont().getHeight());
        }
    }

    protected BaseCanvas nextScreen() {
        // sleep clears keyCode before each wait, so only a press during a wait ends the loop.
        while (keyCode == 0) {
            sleep(100L);
        }
        return null;
    }
}
