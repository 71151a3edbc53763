/*
 * Shows a modal box over the current screen. show builds the box and makes the current screen its
 * parent, so the host paints that screen underneath. It then runs the box through showScreen,
 * which gives the caller back its state and soft key labels when the box closes. nextScreen checks
 * the keys every 100 ms until it sets the shared result.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A modal box over the current screen with a title, text and one or two buttons: the left soft
 * key or fire gives dialogResult() 1, the right soft key 2.
 */
public final class Dialog extends BaseCanvas {

    private final String title;
    private final String[] lines;
    private final String left;
    private final String right;
    private final int foreground;
    private final int background;

    private Dialog(String title, String text, String left, String right, int foreground, int background) {
        this.title = title;
        this.lines = wrapText(text, screenWidth - 32);
        this.left = left;
        this.right = right;
        this.foreground = foreground;
        this.background = background;
    }

    static void show(String title, String text, String left, String right, Object unused, int foreground, int background) {
        Dialog dialog = new Dialog(title, text, left, right, foreground, background);
        // Without this parent link only the box would be painted, on an uncleared screen.
        dialog.setParent(current);
        showScreen(dialog);
    }

    protected void paint(Graphics g) {
        int line = getFont().getHeight();
        // One font line each for the title, the wrapped lines and the button row, plus 16 pixels;
        // e.g. three lines at 16 pixels give 5*16+16 = 96.
        int height = (lines.length + 2) * line + 16;
        int top = (screenHeight - height) / 2;
        setColor(g, background);
        g.fillRect(8, top, screenWidth - 16, height);
        setColor(g, foreground);
        g.drawRect(8, top, screenWidth - 17, height - 1);
        applyFont(g);
        drawString(g, title, 16, top + 4);
        for (int i = 0; i < lines.length; i++) {
            drawString(g, lines[i], 16, top + 4 + (i + 1) * line);
        }
        int y = top + height - 4 - line;
        if (left != null) {
            drawString(g, left, 16, y);
        }
        if (right != null) {
            drawString(g, right, screenWidth - 16 - stringWidth(getFont(), right), y);
        }
    }

    protected BaseCanvas nextScreen() {
        // Cleared first so a result left by an earlier dialog cannot end this one at once.
        result = 0;
        while (result == 0) {
            sleep(100L);
            // && binds tighter than ||, so fire counts only with a negative key code.
            if (keyCode == -6 || keyCode < 0 && gameAction == 8) {
                result = 1;
            } else if (keyCode == -7) {
                result = 2;
            }
        }
        return null;
    }
}
