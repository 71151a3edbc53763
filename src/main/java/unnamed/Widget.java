package unnamed;

/**
 * Base of the parts drawn on a screen: the screen that owns it and its background colour.
 */
public class Widget {

    protected BaseCanvas canvas;
    int backgroundColor;

    public Widget(BaseCanvas canvas, int size) {
        this.canvas = canvas;
    }
}
