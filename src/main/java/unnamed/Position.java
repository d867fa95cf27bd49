/*
 * Wraps an optional Location API reading. A Position built without a reading, or holding an
 * invalid one, reports isValid as false, and its getCoordinates returns null. A valid reading
 * converts to a WGS84-based Coordinate.
 */
package unnamed;

import javax.microedition.location.Location;

public final class Position
{
	private Location location = null;

	public Position() {}
	public Position(Location location) { setLocation(location); }

	public final boolean isValid()
	{
		boolean valid = false;
		if (location != null)
			valid = location.isValid();
			
		return valid;
	}

	public final Coordinate getCoordinates()
	{
		Coordinate coords = null;
		if (isValid())
			coords = Coordinate.fromCoordinates(location.getQualifiedCoordinates());

		return coords;
	}

	private Position setLocation(Location location) { this.location = location; return this; }
}
