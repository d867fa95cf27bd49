// Stands in for the phone's GPS (JSR-179), which no registry serves. Its fixes come from the
// text file that the system property gps.track names, one "latitude longitude" a line in WGS84
// degrees: each getLocation answers the next line and the last one repeats. With no property,
// no file, or a line that does not read as two numbers, the Location is not valid.
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class LocationProvider
{
	private int next = 0;

	public static LocationProvider getInstance(Criteria criteria) throws LocationException
	{
		// The criteria are ignored and a new provider comes each call, starting at the first line.
		// JSR-179 may return null when no provider meets the criteria.
		return new LocationProvider();
	}

	/**
	 * The timeout is ignored and the answer comes at once. JSR-179 rejects 0 or values below -1,
	 * and waits up to the timeout.
	 */
	public Location getLocation(int timeout) throws LocationException, InterruptedException
	{
		QualifiedCoordinates coordinates = null;
		// The file is read again for every fix.
		Vector lines = readTrack();
		if (lines.size() > 0)
		{
			String line = (String)lines.elementAt(Math.min(next++, lines.size() - 1));
			StringTokenizer fields = new StringTokenizer(line);
			try
			{
				if (fields.countTokens() == 2)
					coordinates = new QualifiedCoordinates(Double.parseDouble(fields.nextToken()),
						Double.parseDouble(fields.nextToken()));
			}
			catch (NumberFormatException e) { }
		}
		return new Location(coordinates);
	}

	// Requests are answered at once, so there is none pending to abort.
	public void reset() {}

	private static Vector readTrack()
	{
		Vector lines = new Vector();
		String path = System.getProperty("gps.track");
		if (path != null)
		{
			try
			{
				BufferedReader reader = new BufferedReader(new FileReader(path));
				String line;
				while ((line = reader.readLine()) != null)
					lines.addElement(line);
				reader.close();
			}
			catch (IOException e) { }
		}
		return lines;
	}
}
