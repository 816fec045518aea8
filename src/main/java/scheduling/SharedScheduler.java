package scheduling;

import app.util.ExecutionContext;
import coroutinecore.TaskDispatcher;

import java.util.concurrent.ForkJoinPool;

// Runs tasks on the JDK's shared pool of daemon threads.
public final class SharedScheduler extends TaskDispatcher {
    public void dispatch(ExecutionContext context, Runnable task) {
        // The context is ignored; every task goes to the common pool.
        ForkJoinPool.commonPool().execute(task);
    }

    public String toString() {
        return "SharedScheduler";
    }
}
