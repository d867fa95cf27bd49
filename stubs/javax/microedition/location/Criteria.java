// Stands in for the phone's GPS (JSR-179), which no registry serves: the accuracy is kept and not used.
package javax.microedition.location;

public class Criteria
{
	private int horizontalAccuracy;
	private int verticalAccuracy;

	public Criteria() {}

	/**
	 * Kept only; unlike JSR-179's Criteria, this stub has no getter for it.
	 */
	public void setHorizontalAccuracy(int accuracy) { horizontalAccuracy = accuracy; }
	public void setVerticalAccuracy(int accuracy) { verticalAccuracy = accuracy; }
}
