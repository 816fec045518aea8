package app.util;

/**
 * A continuation that takes a value or a failure and reports the context it runs in.
 */
public interface Resumable {
    ExecutionContext getContext();

    // result: a value, or a failure made by KotlinHelpers.createFailure
    void resumeWith(Object result);
}
