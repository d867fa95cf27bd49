/*
 * Final unchecked exception that adds no fields, message or behaviour.
 */
package unnamed;

public final class AppException extends RuntimeException { }
