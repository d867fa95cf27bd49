package unnamed;

public final class MapOptions
{
	public Observable tracking = new Observable(); // a Boolean

	public final boolean autoPanEnabled() { return Boolean.TRUE.equals(tracking.value); }
}
