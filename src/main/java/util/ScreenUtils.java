package util;

public class ScreenUtils {
    /**
     * Whether the screen keeps its navigation layout; no screen here does.
     */
    public static boolean keepsNavigationLayout() {
        return false;
    }
}
