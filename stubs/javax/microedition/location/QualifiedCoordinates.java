// Stands in for the phone's GPS (JSR-179), which no registry serves: a fix in WGS84 degrees.
package javax.microedition.location;

public class QualifiedCoordinates
{
	private double latitude;
	private double longitude;

	/**
	 * JSR-179 also takes altitude and accuracies here, and rejects out-of-range degrees.
	 */
	public QualifiedCoordinates(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
}
