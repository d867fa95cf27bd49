// Stands in for the phone's GPS (JSR-179), which no registry serves.
package javax.microedition.location;

public class LocationException extends Exception
{
	/**
	 * Unlike JSR-179's, this stub has no constructor taking a message.
	 */
	public LocationException() {}
}
