/*
 * Represents a point either as LV03 east/north metres or as WGS84 longitude/latitude degrees. When
 * a getter needs the other form, it converts lazily through polynomial approximations and caches
 * the result. Factories build a coordinate from LV03 integers or from a Location API reading.
 * move, equals, hashCode and toString all work on the LV03 values, so a coordinate built from
 * WGS84 is converted on first use.
 */
package unnamed;

import javax.microedition.location.QualifiedCoordinates;

public final class Coordinate
{
    /**
     * Set while only longitude/latitude are known; toLv03 clears it once it has filled east/north.
     */
    private boolean hasFloatCoords = false;
    private int east;
    private int north;

    /**
     * Set while only east/north are known; toWgs84 clears it once it has filled
     * longitude/latitude.
     */
    private boolean hasIntCoords = false;
    private float longitude;
    private float latitude;


    /**
     * LV03 values of the projection origin; Settings also uses them as the default stored
     * location.
     */
    public final static int N_BERN = 200000;
    public final static int E_BERN = 600000;

    public static Coordinate fromLV03(int east, int north)
    {
        return new Coordinate(east, north);
    }

    private static Coordinate fromLonLat(float longitude, float latitude)
    {
        return new Coordinate(longitude, latitude);
    }

    public static Coordinate fromCoordinates(QualifiedCoordinates coords)
    {
        return fromLonLat((float)coords.getLongitude(), (float)coords.getLatitude());
    }

    /**
     * Shifts the input to the origin and scales it to units of 1000 km, evaluates the polynomials,
     * then converts from units of 10000 arc-seconds to degrees. Example: east 600000, north 200000
     * gives y = x = 0, so lon = 2.6779094 × 100/36 ≈ 7.4386 and lat = 16.9023892 × 100/36 ≈
     * 46.9511.
     */
    private static float[] lv03ToWgs(int east, int north)
    {
        float[] lonLat = new float[2];
        double y = (east - (double) E_BERN) / 1000000d;
        double x = (north - (double) N_BERN) / 1000000d;

        double lon = 2.6779094 + 4.728982 *y + 0.791484 *y*x + 0.1306 *y*x*x - 0.0436 *y*y*y;
        double lat = 16.9023892 + 3.238272 *x - 0.270978 *y*y - 0.002528 *x*x - 0.0447 *y*y*x - 0.0140 *x*x*x;

        // convert from 10000" units to degrees
        lat = lat * 100/36d;
        lon = lon * 100/36d;

        lonLat[0] = (float) lon;
        lonLat[1] = (float) lat;

        return lonLat;
    }
    
    private static int[] wgsToLv03(float longitude, float latitude)
    {
        int[] eastnorth = new int[2];
        // Converts degrees to arc-seconds, shifts by the origin's arc-second values and scales by
        // 10000 before applying the polynomials.
        double lon = (longitude*3600d - 26782.5) /10000;
        double lat = (latitude*3600d - 169028.66) /10000;

        double y = 600072.37 + 211455.93 *lon - 10938.51*lon*lat
            - 0.36*lon*lat*lat - 44.54*lon*lon*lon;
        double x = 200147.07 + 308807.95 *lat + 3745.25*lon*lon + 76.63*lat*lat
            - 194.56*lon*lon*lat + 119.79*lat*lat*lat;

        // The casts truncate toward zero, so positive results are rounded down to whole metres.
        eastnorth[0] = (int) y;
        eastnorth[1] = (int) x;
        return eastnorth;
    }

    private Coordinate(int newEast, int newNorth)
    {
        east = newEast;
        north = newNorth;
        hasIntCoords = true;
    }

    private Coordinate(float longitude, float latitude)
    {
        this.longitude = longitude;
        this.latitude = latitude;
        hasFloatCoords = true;
    }
    
    /**
     * Returns a new coordinate moved by distance metres, and the receiver's position never
     * changes. Direction is a single bit: 1 west, 2 east, 4 north, 8 south. Any other value,
     * including a combination such as 5, yields an unmoved LV03 copy.
     */
    public final Coordinate move(byte direction, int distance)
	{
    	Coordinate coordinate = copy();
    	
    	switch (direction)
        {
            case 1: // west
            	coordinate = moveWest(distance);
            	break;
            case 2: // east
            	coordinate = moveEast(distance);
            	break;
            case 4: // north
            	coordinate = moveNorth(distance);
            	break;
            case 8: // south
            	coordinate = moveSouth(distance);
            	break;
		}
    	
    	return coordinate;
	}

    private Coordinate moveEast(int delta)
	{
		return Coordinate.fromLV03(this.getEast() + delta, this.getNorth());
	}
    
    private Coordinate moveWest(int delta)
	{
		return moveEast(-delta);
	}
    
    private Coordinate moveNorth(int delta)
	{
		return Coordinate.fromLV03(this.getEast(), this.getNorth() + delta);
	}
    
    private Coordinate moveSouth(int delta)
	{
		return moveNorth(-delta);
	}
		
    /**
     * A coordinate built from WGS84 is converted once here, after which the cached integers are
     * returned.
     */
    public final int getEast()
    {
        if (hasFloatCoords)
            toLv03();
        return east;
    }

    public final int getNorth()
    {
        if (hasFloatCoords)
            toLv03();
        return north;
    }

    private float getLongitude()
    {
        if (hasIntCoords)
            toWgs84();
        return longitude;
    }

    private float getLatitude()
    {
        if (hasIntCoords)
            toWgs84();
        return latitude;
    }
    
    public final String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append(getEast()).append("/").append(getNorth());
		return s.toString();
	}

    /**
     * Drops the last digit of each axis and packs the result as east/10 × 10000 + north/10. For
     * example, 600000/200000 hashes to 600020000. Coordinates that are equal under equals have
     * identical LV03 values, so they hash alike.
     */
    public final int hashCode()
	{
		return (getEast() / 10 * 10000) + (getNorth() / 10);
	}
    
    /**
     * Compares LV03 values only, converting either side from WGS84 first if needed.
     */
    public final boolean equals(Object other)
	{
		boolean equal = false;
		if (other instanceof Coordinate)
			equal = (getEast() == ((Coordinate)other).getEast()
					 && getNorth() == ((Coordinate)other).getNorth());
		return equal;
	}
    
    /**
     * Clearing the flag afterwards makes later getEast/getNorth calls read the cached integers
     * instead of converting again.
     */
    private Coordinate toLv03()
    {
        int[] eastNorth = wgsToLv03(getLongitude(), getLatitude());
        if (eastNorth.length > 1)
        {
            east = eastNorth[0];
            north = eastNorth[1];
            hasFloatCoords = false;
        }
        return this;
    }
    
    private Coordinate toWgs84()
    {
        float[] lonLat = lv03ToWgs(getEast(), getNorth());
        if (lonLat.length > 1)
        {
            longitude = lonLat[0];
            latitude = lonLat[1];
            hasIntCoords = false;
        }
        return this;
    }

    /**
     * Copies through LV03, so a point built from WGS84 comes back as an integer-based one.
     */
    private Coordinate copy()
    {
        return Coordinate.fromLV03(getEast(), getNorth());
    }
}
