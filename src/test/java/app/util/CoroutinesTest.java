/*
 * Tests for InternalUtilsKt's coroutine runtime: runBlockingCoroutine, withContext,
 * launchCoroutine, cancellable and intercepted continuations, and context composition by key.
 * Steps are written as Block lambdas; the Name element exposes thread state installed by a
 * context, and hand-built dispatchers and Resumables let tests control when work runs.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import coroutinecore.CancellableResumable;
import coroutinecore.ContextCombiner;
import coroutinecore.CopyableElement;
import coroutinecore.DispatcherRegistry;
import coroutinecore.FailedResult;
import coroutinecore.JobBase;
import coroutinecore.JobKey;
import coroutinecore.LaunchedCoroutine;
import coroutinecore.TaskDispatcher;
import coroutineinternal.DispatchedResumable;
import coroutineinternal.ThreadContextElement;
import functions.Lambda2;
import suspension.CoroutineMarkers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class CoroutinesTest {
    /**
     * Fails a test after 20 seconds, since a broken dispatch would leave a latch wait or polling
     * loop hanging.
     */
    @Rule
    public final Timeout timeout = Timeout.seconds(20);

    private static final ContextKey NAME_KEY = new ContextKey() {};
    /**
     * Set by Name while its coroutine runs and restored afterwards, so tests can read which name
     * is active on the current thread.
     */
    private static final ThreadLocal<String> THREAD_NAME = new ThreadLocal<>();

    // A ThreadContextElement that sets THREAD_NAME while its coroutine runs.
    static final class Name implements ThreadContextElement, CopyableElement {
        final String value;

        Name(String value) {
            this.value = value;
        }

        public ContextKey getKey() {
            return NAME_KEY;
        }

        /**
         * Returns the previous value so restoreThreadContext can put it back, keeping nested names
         * correct.
         */
        public Object updateThreadContext(ExecutionContext context) {
            String old = THREAD_NAME.get();
            THREAD_NAME.set(value);
            return old;
        }

        public void restoreThreadContext(ExecutionContext context, Object oldState) {
            THREAD_NAME.set((String) oldState);
        }

        public CopyableElement copyForChild() {
            // The appended prime tells a child copy from its original: "a" becomes "a'".
            return new Name(value + "'");
        }
    }

    /**
     * A Resumable with the given context that ignores resumption, letting withContext be called
     * directly with that context as the caller's.
     */
    private static Resumable caller(ExecutionContext context) {
        return new Resumable() {
            public ExecutionContext getContext() {
                return context;
            }

            public void resumeWith(Object result) {
            }
        };
    }

    @Test
    public void runBlockingReturnsTheValueOrThrows() {
        // A block that returns without suspending gives its value directly; a thrown exception
        // comes back as the same instance.
        assertEquals("done", InternalUtilsKt.runBlockingCoroutine(new Block((block, result) -> "done")));
        IllegalStateException failure = new IllegalStateException("boom");
        try {
            InternalUtilsKt.runBlockingCoroutine(new Block((block, result) -> {
                throw failure;
            }));
            fail();
        } catch (IllegalStateException e) {
            assertSame(failure, e);
        }
        // With the interrupt flag set and a block that suspends and is never resumed, the blocking
        // wait fails with InterruptedException instead of hanging; the catch takes Throwable and
        // checks the type.
        Thread.currentThread().interrupt();
        try {
            InternalUtilsKt.runBlockingCoroutine(new Block((block, result) -> CoroutineMarkers.COROUTINE_SUSPENDED));
            fail();
        } catch (Throwable e) {
            assertTrue(e instanceof InterruptedException);
        }
    }

    @Test
    public void withContextMovesToThePoolAndBack() {
        Thread runner = Thread.currentThread();
        List<Thread> threads = new ArrayList<>();
        CountDownLatch returned = new CountDownLatch(1);
        Lambda2 inner = new Block((block, result) -> {
            threads.add(Thread.currentThread());
            // The inner block waits until withContext has returned in the outer block, so it
            // cannot finish inline on the runner thread; running it there would block until the
            // timeout.
            try {
                returned.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return 42;
        });
        Object value = InternalUtilsKt.runBlockingCoroutine(new Block((block, result) -> {
            Block self = (Block) block;
            // label is 0 on the first run, which starts withContext; the second run is the
            // resumption and receives the inner block's 42 as result.
            if (self.label++ == 0) {
                Object step = InternalUtilsKt.withContext(self, DispatcherRegistry.DEFAULT, inner);
                returned.countDown();
                // Returning the suspended marker makes the blocking driver wait for the
                // resumption.
                assertSame(CoroutineMarkers.COROUTINE_SUSPENDED, step);
                return step;
            }
            threads.add(Thread.currentThread());
            return result;
        }));
        assertEquals(42, value);
        // threads holds the daemon thread the inner block ran on first, then the runner thread
        // where the outer block resumed.
        assertTrue(threads.get(0).isDaemon());
        assertNotSame(runner, threads.get(0));
        assertSame(runner, threads.get(1));
    }

    @Test
    public void withContextRunsInPlaceWithThreadStateOrRefusesACancelledJob() {
        Object value = InternalUtilsKt.runBlockingCoroutine(new Block((block, result) -> {
            Resumable self = (Resumable) block;
            // With the caller's own context the block runs in place, so own is the current thread;
            // adding a Name installs "inner" only for the nested block, after which THREAD_NAME is
            // null again.
            Object own = InternalUtilsKt.withContext(self, self.getContext(), new Block((b, r) -> Thread.currentThread()));
            Object named = InternalUtilsKt.withContext(self, new Name("inner"), new Block((b, r) -> THREAD_NAME.get()));
            return own + " " + named + " " + THREAD_NAME.get();
        }));
        assertEquals(Thread.currentThread() + " inner null", value);

        LaunchedCoroutine job = new LaunchedCoroutine(EmptyContext.INSTANCE, true);
        IllegalStateException cause = new IllegalStateException("stop");
        // Cancelling the job before withContext makes it throw CancellationException whose cause
        // is the cancel cause, without running the block.
        job.cancelWith(cause);
        try {
            InternalUtilsKt.withContext(caller(job.context), DispatcherRegistry.DEFAULT, new Block((b, r) -> {
                throw new AssertionError("ran");
            }));
            fail();
        } catch (CancellationException e) {
            assertSame(cause, e.getCause());
        }
    }

    @Test
    public void launchEndsWithTheValueOrAFailure() throws InterruptedException {
        LaunchedCoroutine done = InternalUtilsKt.launchCoroutine(() -> EmptyContext.INSTANCE, new Block((block, result) -> Thread.currentThread()));
        RuntimeException failure = new RuntimeException("failed");
        LaunchedCoroutine failed = InternalUtilsKt.launchCoroutine(() -> EmptyContext.INSTANCE, new Block((block, result) -> {
            throw failure;
        }));
        // Polls until both launched coroutines finish; the timeout rule bounds the wait.
        while (done.isActive() || failed.isActive()) {
            Thread.sleep(5);
        }
        // A completed job's state is its value, here the daemon thread the block ran on; a failed
        // job's state is a FailedResult holding the same exception.
        assertTrue(((Thread) done.getState()).isDaemon());
        assertSame(failure, ((FailedResult) failed.getState()).cause);
    }

    @Test
    public void continuationsAreReusedAndInterceptedOnce() {
        List<Runnable> tasks = new ArrayList<>();
        // Queues tasks without running them, so the test decides when a dispatched resumption is
        // delivered.
        TaskDispatcher dispatcher = new TaskDispatcher() {
            public void dispatch(ExecutionContext context, Runnable task) {
                tasks.add(task);
            }
        };
        List<Object> results = new ArrayList<>();
        Resumable target = new Resumable() {
            public ExecutionContext getContext() {
                return dispatcher;
            }

            public void resumeWith(Object result) {
                results.add(result);
            }
        };
        DispatchedResumable dispatched = new DispatchedResumable(dispatcher, target);
        CancellableResumable first = InternalUtilsKt.getOrCreateCancellableContinuation(dispatched);
        assertSame(CoroutineMarkers.COROUTINE_SUSPENDED, first.getResult());
        // Resuming only queues a task; running that task hands "a" to target.
        first.resumeWith("a");
        tasks.remove(0).run();
        assertEquals(List.of("a"), results);
        CancellableResumable again = InternalUtilsKt.getOrCreateCancellableContinuation(dispatched);
        // Asking again for the same DispatchedResumable returns the same object, reset to the
        // suspended result; a plain Resumable gets a different one.
        assertSame(first, again);
        assertSame(CoroutineMarkers.COROUTINE_SUSPENDED, again.getResult());
        assertNotSame(first, InternalUtilsKt.getOrCreateCancellableContinuation(target));

        Block suspended = (Block) new Block((b, r) -> r).create(null, target);
        Resumable intercepted = InternalUtilsKt.getIntercepted(suspended);
        assertTrue(intercepted instanceof DispatchedResumable);
        // A second getIntercepted call returns the same wrapper, so interception happens once per
        // continuation.
        assertSame(intercepted, InternalUtilsKt.getIntercepted(suspended));
    }

    @Test
    public void contextsAddReplaceAndRemoveByKey() {
        LaunchedCoroutine job = new LaunchedCoroutine(EmptyContext.INSTANCE, true);
        Name name = new Name("a");
        // The context holds three elements: the job, the name and the default dispatcher.
        ExecutionContext context = job.plusContext(name).plusContext(DispatcherRegistry.DEFAULT);
        assertSame(job, context.getElement(JobKey.INSTANCE));
        assertSame(name, context.getElement(NAME_KEY));
        Name other = new Name("b");
        // Adding an element whose key is present replaces it and keeps the count at three; adding
        // the identical element returns the same context object.
        ExecutionContext replaced = context.plusContext(other);
        assertSame(other, replaced.getElement(NAME_KEY));
        assertEquals(3, (int) (Integer) replaced.foldElements(0, (count, element) -> (Integer) count + 1));
        assertSame(context, context.plusContext(name));
        // minusKey removes only the given key; a lone element minus its own key is EmptyContext,
        // and minus another key it is itself.
        assertNull(context.minusKey(NAME_KEY).getElement(NAME_KEY));
        assertSame(job, context.minusKey(NAME_KEY).getElement(JobKey.INSTANCE));
        assertSame(EmptyContext.INSTANCE, name.minusKey(NAME_KEY));
        assertSame(name, name.minusKey(JobKey.INSTANCE));

        // Combining with copying on replaces the copyable Name with its child copy "a'"; with
        // copying off the original instance stays.
        ExecutionContext child = ContextCombiner.combine(context, EmptyContext.INSTANCE, true);
        assertEquals("a'", ((Name) child.getElement(NAME_KEY)).value);
        assertSame(name, ContextCombiner.combine(context, EmptyContext.INSTANCE, false).getElement(NAME_KEY));
        // The job alone holds no copyable element, so this fold yields false.
        assertFalse((Boolean) job.foldElements(false, coroutinecore.CopyableElementCheck.INSTANCE));
    }
}
