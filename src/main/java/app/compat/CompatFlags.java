package app.compat;

public class CompatFlags {

    public static void init() {
        // This method is intentionally empty.
    }

    /**
     * Returns false unconditionally, whether or not init has run.
     */
    public static boolean isEnabled() {
        return false;
    }
}
