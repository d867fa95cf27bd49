package unnamed;

/**
 * Background thread that polls LocationService and recenters the listening MapCanvas on each valid
 * fix. With an interval of zero or less it reads once. Otherwise it repeats every intervalSeconds
 * for as long as the canvas options keep auto-pan enabled, then resets the provider.
 */
public final class LocationUpdater extends Thread
{
    private MapCanvas listener;
    private int intervalSeconds = 0;

    private LocationUpdater(MapCanvas listener) { this.listener = listener; }

    public LocationUpdater(MapCanvas listener, int intervalSeconds)
    {
        this(listener);
        this.intervalSeconds = intervalSeconds;
    }

    public final void run()
    {
        do
        {
            Position position = LocationService.getLocation();
            if (position.isValid())
                listener.centerOn(position.getCoordinates());

            if (intervalSeconds > 0)
            {
                // An interrupt only cuts the pause short; the loop condition decides whether to
                // stop.
                try { Thread.sleep(intervalSeconds * 1000); }
                catch (InterruptedException e) { }
            }
        }
        while (listener.mapOptions.autoPanEnabled() && intervalSeconds > 0);
		LocationService.resetProvider();
    }
}
