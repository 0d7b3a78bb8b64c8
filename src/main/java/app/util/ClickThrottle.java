package app.util;

public final class ClickThrottle {
    public static long lastCallTime;
    public static int lastType;

    /**
     * Treats a second tap of the same type within 300 ms as a repeat.
     */
    public static boolean isRepeatTap(int type) {
        return isRepeatedWithin(type, 300L);
    }

    // A call of another type resets the timer, so only repeats of the same type count.
    public static boolean isRepeatedWithin(int type, long interval) {
        if(type != lastType) {
            lastCallTime = 0L;
        }

        // Both fields are static and unsynchronized, so all callers share one timer.
        lastType = type;
        long now = System.currentTimeMillis();
        long elapsed = now - lastCallTime;
        lastCallTime = now;
        return elapsed <= interval;
    }
}
