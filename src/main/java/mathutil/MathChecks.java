/*
 * Argument check: a negative value throws, with a message such as "length (-1) must be >= 0".
 */
package mathutil;

public final class MathChecks {
    private MathChecks() {
    }

    public static void checkNonNegative(String role, long value) {
        if (value < 0L) {
            throw new IllegalArgumentException(role + " (" + value + ") must be >= 0");
        }
    }
}
