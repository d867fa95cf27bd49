/*
 * Unchecked exception with no message, thrown when no data directory is found.
 */
package unnamed;

public final class StorageException extends RuntimeException {
}
