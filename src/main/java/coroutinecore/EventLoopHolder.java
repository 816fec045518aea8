/*
 * Gives each thread its own event loop, created on first request. When a loop's use count drops to
 * zero on its own thread, the slot is cleared, so the next request makes a fresh loop.
 */
package coroutinecore;

public final class EventLoopHolder {
    private static final ThreadLocal<BlockingEventLoop> LOOP = new ThreadLocal<>();

    private EventLoopHolder() {
    }

    public static BlockingEventLoop getEventLoop() {
        BlockingEventLoop loop = LOOP.get();
        if (loop == null) {
            loop = new BlockingEventLoop();
            LOOP.set(loop);
        }
        return loop;
    }

    static void forget(BlockingEventLoop loop) {
        if (LOOP.get() == loop) {
            LOOP.remove();
        }
    }
}
