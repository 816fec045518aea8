/*
 * Runs one Step through runBlockingCoroutine and prints its string, then prints results from three
 * InternalUtilsKt arithmetic helpers. The outer Step's first pass calls withContext on the shared
 * scheduler with an inner Step that only reports its thread. A later pass appends the name of the
 * thread it resumed on.
 */
import app.util.InternalUtilsKt;
import app.util.Resumable;
import continuations.SuspendBase;
import coroutinecore.DispatcherRegistry;
import suspension.CoroutineMarkers;

import java.math.RoundingMode;

// Calls a few of the library's jobs the way a caller would and prints what they return.
public class Example {
    // A suspend block of one or two steps: the first may suspend in withContext.
    static final class Step extends SuspendBase {
        /**
         * False makes invokeSuspend return at once. True makes it run the inner block through
         * withContext first.
         */
        private final boolean moves;
        /**
         * Read and then bumped, so withContext is entered only when the old value is 0. After a
         * suspension, the next resumeWith call sees 1 and skips straight to building the string.
         */
        private int label;

        Step(boolean moves, Resumable completion) {
            super(completion);
            this.moves = moves;
        }

        /**
         * Each invoke through SuspendBase gets a fresh copy with label 0 that keeps the same moves
         * flag.
         */
        public Resumable create(Object receiver, Resumable completion) {
            return new Step(moves, completion);
        }

        public Object invokeSuspend(Object result) {
            if (!moves) {
                return "computed on " + Thread.currentThread().getName();
            }
            if (label++ == 0) {
                result = InternalUtilsKt.withContext(this, DispatcherRegistry.DEFAULT, new Step(false, null));
                if (result == CoroutineMarkers.COROUTINE_SUSPENDED) {
                    return result;
                }
            }
            // On both paths result holds the inner block's string: either withContext returned it
            // directly, or the resumption passed it in.
            return result + ", resumed on " + Thread.currentThread().getName();
        }
    }

    public static void main(String[] args) {
        System.out.println("runBlockingCoroutine: " + InternalUtilsKt.runBlockingCoroutine(new Step(true, null)));
        System.out.println("gcd(84, 36) = " + InternalUtilsKt.gcd(84, 36));
        System.out.println("divideRounded(7, 2, HALF_EVEN) = " + InternalUtilsKt.divideRounded(7, 2, RoundingMode.HALF_EVEN));
        System.out.println("divideRounded(-7, 2, FLOOR) = " + InternalUtilsKt.divideRounded(-7, 2, RoundingMode.FLOOR));
    }
}
