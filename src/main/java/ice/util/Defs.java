package ice.util;

/**
 * Settings read from the system properties.
 */
public final class Defs {

    private Defs() {
    }

    /**
     * The system property name, or def when it is unset.
     */
    public static String sysProperty(String name, String def) {
        return System.getProperty(name, def);
    }
}
