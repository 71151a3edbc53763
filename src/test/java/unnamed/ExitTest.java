/*
 * Picks the main menu's exit item, code 4, and expects the viewer's first one or two lines joined
 * to equal strings[4], allowing the text to wrap once. After fire and a 1.5 s wait, the current
 * displayable must no longer be a BaseCanvas.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit shows the closing text, then the MIDlet ends.
 */
public class ExitTest {

    @Test
    public void exitShowsTheClosingTextThenEndsTheMidlet() throws Exception {
        MenuScreen menu = Emulator.mainMenu();
        Emulator.pick(menu, 4);
        TextViewer viewer = (TextViewer) Emulator.waitFor(TextViewer.class);
        assertEquals(GameScreen2.strings[4], viewer.lines[0] + (viewer.lines.length > 1 ? viewer.lines[1] : ""));
        Emulator.key(Emulator.FIRE);
        Emulator.pause(1500);
        assertFalse(MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof BaseCanvas);
    }
}
