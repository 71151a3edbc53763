package au;

/**
 * Stand-in for the carrier's authorization library, which cannot be had here. a(3), the carrier
 * check, never answers "CHT", so the trial stays in force. a(4), a(5) and a(6) are link addresses
 * under the setting au.base (a system property, by default this machine).
 */
public final class Authorize {

    public static String a(int key) {
        if (key >= 4 && key <= 6) {
            String base = System.getProperty("au.base");
            return (base == null ? "http://localhost/" : base) + key;
        }
        return "";
    }
}
