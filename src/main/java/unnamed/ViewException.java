/*
 * Unchecked exception type that carries no message or fields of its own.
 */
package unnamed;

public final class ViewException extends RuntimeException {
}
