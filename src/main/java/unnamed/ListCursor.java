package unnamed;

/**
 * Walks the values of a Chain, after its head.
 */
public final class ListCursor
{
	private Chain current;

	public ListCursor(Chain head) { this.current = head; }

	/**
	 * The head's own value is never returned; the head must not be null.
	 */
	public final boolean hasNext() { return current.next != null; }

	public final Object next()
	{
		current = current.next;
		return current.value;
	}
}
