/*
 * Unchecked exception that carries a message and no cause.
 */
package errors;

public class LateinitException extends RuntimeException {
    public LateinitException(String message) {
        super(message);
    }
}
