/*
 * The stored result of a finished resumable; getResult hands back its result field.
 */
package coroutinecore;

public final class CompletedResumable {
    public final Object result;
    public final Object resumeToken;

    public CompletedResumable(Object result, Object resumeToken) {
        this.result = result;
        this.resumeToken = resumeToken;
    }
}
