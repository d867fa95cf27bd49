/*
 * Lazily creates one shared Location API provider and reads a single fix from it on demand,
 * wrapping the result in a Position. If creating the provider or obtaining a fix fails, the result
 * is an empty Position that reports itself invalid, so callers must test isValid.
 */
package unnamed;

import ch.swisstopo.swissmap.mobile.SwissMap;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

public final class LocationService
{
	// Singleton pattern
		private static LocationService instance = new LocationService();
        public static LocationService getInstance() { return instance; }
        
        /**
         * Blocks until a fix arrives or the 60-second timeout passes.
         */
        public static Position getLocation() { return getInstance().readLocation(); }
        /**
         * Goes through getProvider, so it creates the provider if none exists yet and then resets
         * it.
         */
        public static void resetProvider() { LocationProvider provider = getInstance().getProvider(); if (provider != null) provider.reset(); }
    // Singleton [end]
    
    private LocationProvider provider;

    private LocationService() {}
    
    private Position readLocation()
    {
        return queryLocation(0, 0);
    }
    
    private Position queryLocation(int hACC, int vACC)
    {
    	Position location = new Position();
        LocationProvider provider = createProvider(hACC, vACC);
		
        if (provider != null)
		{
			try
            {
				// The timeout is in seconds; a timeout or interrupt leaves location as the empty
				// Position.
				Location loc = provider.getLocation(60);
                location = new Position(loc);
            }
            catch(LocationException e) { }
            catch(InterruptedException e) { }
		}
		
        return location;
    }
    
    private LocationProvider getProvider() { return createProvider(0, 0); }
    
    /**
     * Builds the provider only on the first successful call; later calls return the cached one and
     * ignore their accuracy arguments. A failed creation leaves the field null, so the next call
     * tries again.
     */
    private LocationProvider createProvider(int horizontalAccuracy, int verticalAccuracy)
    {
    	if (provider == null)
        {
		    try
		    {
		        Criteria cr = SwissMap.getDefaultLocationCriteria();
		        cr.setHorizontalAccuracy(horizontalAccuracy);
		        cr.setVerticalAccuracy(verticalAccuracy);
		        provider = LocationProvider.getInstance(cr);
		    }
		    catch (LocationException e) { }
        }
        
     	return provider; 
    }
}
