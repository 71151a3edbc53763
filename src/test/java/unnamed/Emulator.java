package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's Headless host, with an in-memory record
 * store, and presses its keys the way the device does.
 */
final class Emulator {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** Addresses handed to the platform, e.g. the browser. */
    static final Vector requests = new Vector();

    private static boolean started;

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320", "unnamed.GameMIDlet"});
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            requests.addElement(args[0]);
                            return Boolean.FALSE;
                        }
                        return method.invoke(host, args);
                    }
                }));
    }

    /** Presses and releases a key, then gives the screen's loop time to take it. */
    static void key(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        pause(450);
    }

    static void keys(int code, int times) {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
        }
    }

    /** Waits for a screen of the given class to be the current one. */
    static BaseCanvas waitFor(Class type) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; pause(50)) {
            BaseCanvas screen = BaseCanvas.current;
            if (type.isInstance(screen)) {
                return screen;
            }
        }
        fail("no " + type.getName() + " but " + BaseCanvas.current);
        return null;
    }

    /** Waits for a MenuScreen of the given type. */
    static MenuScreen waitForMenu(int type) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; pause(50)) {
            BaseCanvas screen = BaseCanvas.current;
            if (screen instanceof MenuScreen && ((Integer) get(screen, "screenType")).intValue() == type) {
                return (MenuScreen) screen;
            }
        }
        fail("no menu " + type + " but " + BaseCanvas.current);
        return null;
    }

    /** From the start or any main menu: the main menu once its opening slide has ended. */
    static MenuScreen mainMenu() throws Exception {
        start();
        BaseCanvas screen = waitFor(MenuScreen.class);
        if (((Integer) get(screen, "screenType")).intValue() == 5) {
            key(FIRE);
        }
        MenuScreen menu = waitForMenu(0);
        while (((Boolean) get(menu, "animating")).booleanValue()
                && ((Integer) get(menu, "frameTick")).intValue() < GameScreen2.scrollBase + GameScreen2.scrollCount + 2) {
            pause(100);
        }
        return menu;
    }

    /** Scrolls the main menu to an item code and picks it. */
    static void pick(MenuScreen menu, int code) {
        for (int i = 0; i < 12 && menu.currentItem() != code; i++) {
            key(DOWN);
        }
        key(FIRE);
    }

    static Object get(Object target, String name) throws Exception {
        for (Class type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ex) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
