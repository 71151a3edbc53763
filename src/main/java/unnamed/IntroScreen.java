package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The white view between loading and the first menu, shown for one frame.
 */
public final class IntroScreen extends BaseCanvas {

    protected void paint(Graphics g) {
        setColor(g, 0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }
}
