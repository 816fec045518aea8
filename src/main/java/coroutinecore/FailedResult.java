package coroutinecore;

// The stored state of a failed or cancelled coroutine.
public final class FailedResult {
    /**
     * getCancellationException returns this as-is when it is a CancellationException.
     */
    public final Throwable cause;

    public FailedResult(Throwable cause) {
        this.cause = cause;
    }

    public String toString() {
        return "FailedResult[" + cause + "]";
    }
}
