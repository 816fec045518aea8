/*
 * Unit tests for InternalUtilsKt's checks and arithmetic: null, cast and lateinit failures,
 * function arity, boxed classes, closeFinally, saturating and checked long math, gcd, rounded
 * division, byte regions, buffer bounds and radix limits. The expect helper demands an exception
 * of an exact class whose message contains given text.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import errors.LateinitException;
import functions.Lambda1;
import functions.Lambda2;
import reflection.ClassRef;
import reflection.FunctionWithArity;

import java.io.Closeable;
import java.io.IOException;
import java.math.RoundingMode;

import org.junit.Test;

public class ChecksTest {
    /**
     * Passes only for the exact class, not a subclass, and returns the throwable for further
     * checks; a call that completes normally fails the test.
     */
    private static Throwable expect(Class<? extends Throwable> type, String text, Runnable call) {
        try {
            call.run();
        } catch (Throwable e) {
            assertSame(type, e.getClass());
            // String.valueOf turns a null message into "null", so the text "null" also accepts a
            // missing message; the actual message is shown as the failure text.
            assertTrue(e.getMessage(), String.valueOf(e.getMessage()).contains(text));
            return e;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // the trace starts at the caller, not in InternalUtilsKt
    private static void expectFromCaller(Class<? extends Throwable> type, String text, Runnable call) {
        // Element 0 of the trace is the frame that threw, so its class must be ChecksTest, where
        // the lambda passed as call is declared.
        assertEquals(ChecksTest.class.getName(), expect(type, text, call).getStackTrace()[0].getClassName());
    }

    /**
     * Pairs a one-argument Lambda1 with FunctionWithArity so a test object can report an arity
     * that differs from the interface it implements.
     */
    interface ArityTwo extends Lambda1, FunctionWithArity {
    }

    @Test
    public void nullAndCastChecksThrowFromTheCaller() {
        // The parameter message names the calling method, which here is a lambda inside
        // ChecksTest.
        expectFromCaller(NullPointerException.class, "method app.util.ChecksTest.lambda$", () -> InternalUtilsKt.checkNotNullParameter(null, "p"));
        expectFromCaller(NullPointerException.class, "p must not be null", () -> InternalUtilsKt.checkNotNullMessage(null, "p"));
        expectFromCaller(NullPointerException.class, "given", () -> InternalUtilsKt.checkNotNullWithMessage(null, "given"));
        expectFromCaller(NullPointerException.class, "null", () -> InternalUtilsKt.checkNotNull(null));
        expectFromCaller(ClassCastException.class, "java.lang.String cannot be cast to T", () -> InternalUtilsKt.throwClassCastException("s", "T"));
        expectFromCaller(LateinitException.class, "lateinit property x has not been initialized", () -> InternalUtilsKt.throwUninitializedPropertyAccess("x"));
        InternalUtilsKt.checkNotNullParameter("value", "p");

        Lambda1 one = a -> a;
        // A null function passes the arity requirement, as does a Lambda2 for arity 2; a Lambda1
        // fails with a message naming Function2.
        InternalUtilsKt.requireFunctionArity(2, null);
        InternalUtilsKt.requireFunctionArity(2, (Lambda2) (a, b) -> a);
        expect(ClassCastException.class, "kotlin.jvm.functions.Function2", () -> InternalUtilsKt.requireFunctionArity(2, one));
        ArityTwo declared = new ArityTwo() {
            public Object invoke(Object a) {
                return a;
            }

            public int getArity() {
                return 2;
            }
        };
        // The declared getArity value decides, not the Lambda1 interface: arity 2 matches and 1
        // does not, and a Runnable is not taken as arity 0.
        assertTrue(InternalUtilsKt.isFunctionOfArity(2, declared));
        assertFalse(InternalUtilsKt.isFunctionOfArity(1, declared));
        assertFalse(InternalUtilsKt.isFunctionOfArity(0, (Runnable) () -> { }));

        // Primitive class references map to their wrapper classes; other classes come back
        // unchanged.
        assertSame(Integer.class, InternalUtilsKt.getBoxedJavaClass(new ClassRef(int.class)));
        assertSame(Boolean.class, InternalUtilsKt.getBoxedJavaClass(new ClassRef(boolean.class)));
        assertSame(String.class, InternalUtilsKt.getBoxedJavaClass(new ClassRef(String.class)));
        // With -1234567890 as the second argument the provider's 7 is returned, while with -1 the
        // argument itself is returned.
        assertEquals(7, InternalUtilsKt.resolveDefault(() -> 7, -1234567890));
        assertEquals(-1, InternalUtilsKt.resolveDefault(() -> 7, -1));
        assertTrue(InternalUtilsKt.areEqual(null, null));
        assertFalse(InternalUtilsKt.areEqual("a", null));
    }

    @Test
    public void closeFinallySuppressesOrThrows() throws IOException {
        IOException closeFailure = new IOException("close");
        Closeable failing = () -> {
            throw closeFailure;
        };
        Exception cause = new Exception("cause");
        // With a cause, the close failure is attached to it as suppressed and not thrown; with a
        // null cause the same instance is thrown.
        InternalUtilsKt.closeFinally(failing, cause);
        assertArrayEquals(new Throwable[] {closeFailure}, cause.getSuppressed());
        try {
            InternalUtilsKt.closeFinally(failing, null);
            fail("no IOException");
        } catch (IOException e) {
            assertSame(closeFailure, e);
        }
    }

    @Test
    public void longArithmetic() {
        assertEquals(15L, InternalUtilsKt.saturatedMultiply(3, 5));
        // 3,000,000,000 × -2 = -6,000,000,000 fits in a long and stays exact.
        assertEquals(-6_000_000_000L, InternalUtilsKt.saturatedMultiply(3_000_000_000L, -2));
        // Long.MAX_VALUE / 2 × 3 exceeds the range and clamps to MAX_VALUE, or to MIN_VALUE when
        // the factor is -3; MIN_VALUE × -1 would be 2^63, one past MAX_VALUE.
        assertEquals(Long.MAX_VALUE, InternalUtilsKt.saturatedMultiply(Long.MAX_VALUE / 2, 3));
        assertEquals(Long.MIN_VALUE, InternalUtilsKt.saturatedMultiply(Long.MAX_VALUE / 2, -3));
        assertEquals(Long.MAX_VALUE, InternalUtilsKt.saturatedMultiply(Long.MIN_VALUE, -1));
        assertEquals(Long.MIN_VALUE, InternalUtilsKt.saturatedMultiply(Long.MIN_VALUE, 1));
        assertEquals(5L, InternalUtilsKt.checkedAdd2(2, 3));
        // MAX_VALUE + MIN_VALUE = -1 stays in range, while MAX_VALUE + 1 and MIN_VALUE - 1 must
        // throw with "overflow".
        assertEquals(-1L, InternalUtilsKt.checkedAdd2(Long.MAX_VALUE, Long.MIN_VALUE));
        expect(ArithmeticException.class, "overflow", () -> InternalUtilsKt.checkedAdd2(Long.MAX_VALUE, 1));
        expect(ArithmeticException.class, "overflow", () -> InternalUtilsKt.checkedAdd2(Long.MIN_VALUE, -1));

        assertEquals(6L, InternalUtilsKt.gcd(12, 18));
        assertEquals(1L, InternalUtilsKt.gcd(17, 5));
        // A zero operand yields the other one, gcd(0, 0) is 0, and a negative b is rejected with a
        // message mentioning b.
        assertEquals(9L, InternalUtilsKt.gcd(0, 9));
        assertEquals(0L, InternalUtilsKt.gcd(0, 0));
        expect(IllegalArgumentException.class, "b", () -> InternalUtilsKt.gcd(4, -2));

        // Row 0 is 7 / 2 = 3.5 and row 1 is -7 / 2 = -3.5; HALF_EVEN picks the even neighbor, 4
        // and -4.
        long[][] expected = {
            // mode order: UP, DOWN, CEILING, FLOOR, HALF_UP, HALF_DOWN, HALF_EVEN
            {4, 3, 4, 3, 4, 3, 4},
            {-4, -3, -3, -4, -4, -3, -4},
        };
        RoundingMode[] modes = {RoundingMode.UP, RoundingMode.DOWN, RoundingMode.CEILING, RoundingMode.FLOOR,
            RoundingMode.HALF_UP, RoundingMode.HALF_DOWN, RoundingMode.HALF_EVEN};
        for (int i = 0; i < modes.length; i++) {
            assertEquals(modes[i].name(), expected[0][i], InternalUtilsKt.divideRounded(7, 2, modes[i]));
            assertEquals(modes[i].name(), expected[1][i], InternalUtilsKt.divideRounded(-7, 2, modes[i]));
        }
        // 2.5 rounds half-even to 2, and 8 / 3 ≈ 2.67 is not a tie, so HALF_DOWN still gives 3.
        assertEquals(2L, InternalUtilsKt.divideRounded(5, 2, RoundingMode.HALF_EVEN));
        assertEquals(3L, InternalUtilsKt.divideRounded(8, 3, RoundingMode.HALF_DOWN));
        // UNNECESSARY allows only exact quotients: 6 / -2 = -3 passes while 7 / 2 throws.
        assertEquals(-3L, InternalUtilsKt.divideRounded(6, -2, RoundingMode.UNNECESSARY));
        expect(ArithmeticException.class, "UNNECESSARY", () -> InternalUtilsKt.divideRounded(7, 2, RoundingMode.UNNECESSARY));
    }

    @Test
    public void byteAndRadixChecks() {
        byte[] a = {1, 2, 3, 4};
        byte[] b = {9, 2, 3, 9};
        // Offsets 1 and 1 over 2 bytes compare {2, 3} with {2, 3}; from offset 0 it is {1, 2}
        // against {9, 2}; a zero count matches with nothing compared.
        assertTrue(InternalUtilsKt.regionMatchesBytes(1, 1, 2, a, b));
        assertFalse(InternalUtilsKt.regionMatchesBytes(0, 0, 2, a, b));
        assertTrue(InternalUtilsKt.regionMatchesBytes(3, 0, 0, a, b));
        // Offset 7 plus 3 bytes ends exactly at size 10 and passes; offset 8 would end at 11 and
        // throws.
        InternalUtilsKt.checkBufferBounds(10, 7, 3);
        expect(ArrayIndexOutOfBoundsException.class, "size=10 offset=8 byteCount=3", () -> InternalUtilsKt.checkBufferBounds(10, 8, 3));
        expect(ArrayIndexOutOfBoundsException.class, "offset=-1", () -> InternalUtilsKt.checkBufferBounds(10, -1, 3));
        InternalUtilsKt.checkRadix(2);
        InternalUtilsKt.checkRadix(36);
        expect(IllegalArgumentException.class, "radix 37 was not in valid range 2..36", () -> InternalUtilsKt.checkRadix(37));
        // Radix 2 through 36 is accepted; the trailing space keeps "radix 1 " from matching a
        // message about radix 10 or above.
        expect(IllegalArgumentException.class, "radix 1 ", () -> InternalUtilsKt.checkRadix(1));
    }
}
