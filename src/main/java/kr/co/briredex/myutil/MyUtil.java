/*
 * Exposes the JVM's monotonic nanosecond clock through one static method.
 */
package kr.co.briredex.myutil;

public final class MyUtil {
    private static final String TAG = "MyUtil";

    public static long getSystemNanoTime() {
        return System.nanoTime();
    }
}
