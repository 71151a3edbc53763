package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The closing scene: eight petals fall down the 240-pixel column, each turning through the 20
 * frames of the sprite.
 */
public class Animator {
    private final Sprite sprite;
    private int tick;

    public Animator(Sprite sprite) {
        this.sprite = sprite;
    }

    public void draw(Graphics g) {
        this.tick++;
        for (int i = 0; i < 8; i++) {
            this.sprite.drawFrame(g, (this.tick + i) % 20, GameScreen2.offsetX + i * 30 + 6,
                    (this.tick * 12 + i * 53) % BaseCanvas.screenHeight);
        }
    }
}
