package app.util;

import continuations.SuspendBase;
import functions.Lambda2;
import helpers.KotlinHelpers;

// Test helper: a suspend block from a Java function (block, result of the last resumption).
// label counts the steps that ran before this one.
final class Block extends SuspendBase {
    private final Lambda2 body;
    Object receiver;
    int label;

    Block(Lambda2 body) {
        this(body, null);
    }

    private Block(Lambda2 body, Resumable completion) {
        super(completion);
        this.body = body;
    }

    /**
     * Each call makes a fresh block that shares the body and has its own completion and receiver.
     */
    public Resumable create(Object receiver, Resumable completion) {
        Block block = new Block(body, completion);
        block.receiver = receiver;
        return block;
    }

    public Object invokeSuspend(Object result) {
        // A failed resumption fails the test here instead of reaching the body.
        if (result instanceof KotlinHelpers.Failure) {
            throw new AssertionError(((KotlinHelpers.Failure) result).exception);
        }
        // The body receives this block, so it can read and advance label.
        return body.invoke(this, result);
    }
}
