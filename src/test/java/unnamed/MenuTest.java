/*
 * Drives the main menu with Emulator key presses and checks menu codes from currentItem and
 * private fields read reflectively. Entries are reached with Emulator.pick, which presses down
 * until the wanted code is current and then fire. Most tests end by checking that the same main
 * menu object is current again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The main menu's items: scrolling, options, help and about, the links and the text entry.
 */
public class MenuTest {

    @Test
    public void mainMenuScrollsThroughItsItemsAndOffersContinueOnlyWithASavedRound() throws Exception {
        MenuScreen menu = Emulator.mainMenu();
        // Up presses bring the menu to code 0 wherever an earlier test left it.
        while (menu.currentItem() != 0) {
            Emulator.key(Emulator.UP);
        }
        // Nine items in this order; the tenth entry, 0, shows that down wraps from the last item
        // to the first.
        int[] codes = {0, 18, 24, 25, 26, 3, 5, 23, 4, 0};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], menu.currentItem());
            Emulator.key(Emulator.DOWN);
        }
        // From 18, two up presses wrap back through 0 to the last item, 4.
        Emulator.key(Emulator.UP);
        Emulator.key(Emulator.UP);
        assertEquals(4, menu.currentItem());
        Emulator.key(Emulator.DOWN);
        // The menu is painted at 300x320 offscreen and the size reset before pixels near both
        // edges on row 300 are read; masking with 0xffffff ignores alpha.
        Image wide = Image.createImage(300, 320);
        resize(300, 320);
        menu.paint(wide.getGraphics());
        resize(240, 320);
        int[] corners = new int[2];
        wide.getRGB(corners, 0, 1, 5, 300, 1, 1);
        wide.getRGB(corners, 1, 1, 295, 300, 1, 1);
        assertEquals("on a wider screen the black bars cover both sides to the bottom", 0, (corners[0] | corners[1]) & 0xffffff);
        // A saved round makes a new main menu open on item 7; savedRound is reset so later tests
        // see none.
        GameScreen2.savedRound = 12;
        assertEquals(7, new MenuScreen(0).currentItem());
        GameScreen2.savedRound = 0;
    }

    @Test
    public void optionsToggleSoundAndAnimationOverTheMenuAndSaveThem() throws Exception {
        MenuScreen menu = Emulator.mainMenu();
        boolean sound = GameScreen2.soundOff;
        boolean animation = GameScreen2.animationOn;
        Emulator.pick(menu, 5);
        MenuScreen options = Emulator.waitForMenu(6);
        assertSame(menu, Emulator.get(options, "parent"));
        // Right on the first option and left on the second flip sound and animation; item 2
        // returns to the parent menu.
        Emulator.key(Emulator.RIGHT);
        Emulator.key(Emulator.DOWN);
        Emulator.key(Emulator.LEFT);
        Emulator.key(Emulator.DOWN);
        assertEquals(2, options.currentItem());
        Emulator.key(Emulator.FIRE);
        assertSame(menu, Emulator.waitForMenu(0));
        assertEquals(!sound, GameScreen2.soundOff);
        assertEquals(!animation, GameScreen2.animationOn);
        // With the fields set back by hand, syncSettings(false) must restore the flipped values
        // from what the options screen stored.
        GameScreen2.soundOff = sound;
        GameScreen2.animationOn = animation;
        GameScreen2.syncSettings(false);
        assertEquals("saved", !sound, GameScreen2.soundOff);
        assertEquals("saved", !animation, GameScreen2.animationOn);
    }

    @Test
    public void helpShowsTheDialogThenTheTrialTextAndPages() throws Exception {
        MenuScreen menu = Emulator.mainMenu();
        Emulator.pick(menu, 3);
        Dialog dialog = (Dialog) Emulator.waitFor(Dialog.class);
        assertEquals(GameScreen2.strings[17].substring(0, 4), ((String[]) Emulator.get(dialog, "lines"))[0].substring(0, 4));
        Emulator.key(Emulator.FIRE);
        TextViewer help = (TextViewer) Emulator.waitFor(TextViewer.class);
        // The help text wraps, so its first line is a non-empty prefix of strings[1].
        assertTrue(help.lines[0].length() > 0 && GameScreen2.strings[1].startsWith(help.lines[0]));
        Emulator.key(Emulator.DOWN);
        assertTrue(((Integer) Emulator.get(help, "scrollOffset")).intValue() > 0);
        Emulator.key(Emulator.UP);
        assertEquals(0, ((Integer) Emulator.get(help, "scrollOffset")).intValue());
        Emulator.key(Emulator.SOFT_RIGHT);
        assertSame(menu, Emulator.waitForMenu(0));

        // The about entry, code 23, also shows a dialog first, and fire in its viewer returns to
        // the menu.
        Emulator.pick(menu, 23);
        Emulator.waitFor(Dialog.class);
        Emulator.key(Emulator.FIRE);
        TextViewer about = (TextViewer) Emulator.waitFor(TextViewer.class);
        assertTrue(GameScreen2.strings[3].startsWith(about.lines[0]));
        Emulator.key(Emulator.FIRE);
        assertSame(menu, Emulator.waitForMenu(0));
    }

    @Test
    public void linksOpenTheirAddresses() throws Exception {
        MenuScreen menu = Emulator.mainMenu();
        Emulator.requests.removeAllElements();
        Emulator.pick(menu, 18);
        Emulator.pick(menu, 24);
        Emulator.pick(menu, 25);
        // The three picks make three platform requests in menu order.
        Emulator.pause(1000);
        assertEquals(3, Emulator.requests.size());
        assertEquals(au.Authorize.a(4), Emulator.requests.elementAt(0));
        assertEquals(au.Authorize.a(5), Emulator.requests.elementAt(1));
        assertEquals(au.Authorize.a(6), Emulator.requests.elementAt(2));
    }

    @Test
    public void textEntryTakesEightToTenCharactersAndShowsThem() throws Exception {
        MenuScreen menu = Emulator.mainMenu();
        Emulator.pick(menu, 26);
        TextPage page = (TextPage) Emulator.waitFor(TextPage.class);
        // Seven characters are one short of the minimum, so fire keeps the page and shows the
        // hint.
        typeDigits(7);
        Emulator.key(Emulator.FIRE);
        assertSame(page, BaseCanvas.current);
        assertTrue("the hint shows", Emulator.get(page, "hint") instanceof MinLengthHint);
        // Keys 1 to 4 follow; at the ten-character limit the 4 is dropped.
        typeDigits(4);
        assertEquals("an eleventh character is not taken", "1234567123", page.buffer.toString());
        Emulator.key(Emulator.FIRE);
        InfoScreen info = (InfoScreen) Emulator.waitFor(InfoScreen.class);
        assertEquals("1234567123", ((String[]) Emulator.get(info, "lines"))[0]);
        Emulator.key(Emulator.FIRE);
        assertSame(menu, Emulator.waitForMenu(0));
    }

    @Test
    public void textEntryCancelLeavesWithoutShowingTheText() throws Exception {
        MenuScreen menu = Emulator.mainMenu();
        Emulator.pick(menu, 26);
        TextPage page = (TextPage) Emulator.waitFor(TextPage.class);
        typeDigits(9);
        // Nine characters would be accepted, yet the right soft key leaves with cancelled set and
        // no InfoScreen.
        Emulator.key(Emulator.SOFT_RIGHT);
        assertSame(menu, Emulator.waitForMenu(0));
        assertTrue(page.cancelled);
        assertFalse(BaseCanvas.current instanceof InfoScreen);
    }

    /** Resizes the screen as the device does. */
    private static void resize(int width, int height) throws Exception {
        // Calls sizeChanged on the current screen's host object, found through its private field.
        Object host = Emulator.get(BaseCanvas.current, "host");
        Method sizeChanged = host.getClass().getDeclaredMethod("sizeChanged", new Class[] {int.class, int.class});
        sizeChanged.setAccessible(true);
        sizeChanged.invoke(host, new Object[] {new Integer(width), new Integer(height)});
    }

    private static void typeDigits(int count) {
        for (int i = 1; i <= count; i++) {
            // i % 10 gives the digits 1 to 9 and then 0, so count 4 types 1234 and count 10 ends
            // with 0.
            Emulator.key('0' + i % 10);
        }
    }
}
