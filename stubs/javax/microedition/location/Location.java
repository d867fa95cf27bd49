// Stands in for the phone's GPS (JSR-179), which no registry serves: valid when it holds coordinates.
package javax.microedition.location;

public class Location
{
	private QualifiedCoordinates coordinates;

	/**
	 * Public here; JSR-179's Location has only a protected constructor.
	 */
	public Location(QualifiedCoordinates coordinates) { this.coordinates = coordinates; }

	public boolean isValid() { return coordinates != null; }
	public QualifiedCoordinates getQualifiedCoordinates() { return coordinates; }
}
