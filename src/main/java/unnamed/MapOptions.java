package unnamed;

public final class MapOptions
{
	public Observable tracking = new Observable(); // a Boolean
	public Observable language = new Observable(); // a Byte, the index in Strings

	/**
	 * Stays false while tracking holds null, before any choice is made.
	 */
	public final boolean autoPanEnabled() { return Boolean.TRUE.equals(tracking.value); }
}
