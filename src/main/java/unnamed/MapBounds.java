/*
 * Holds a map's top-left and bottom-right corners as LV03 coordinates, built by fromCorners from
 * four integers. toString prints them as "e/n - e/n", for example "600000/200000 - 610000/190000".
 */
package unnamed;

public final class MapBounds
{
    public Coordinate topLeft;
    public Coordinate bottomRight;

    /**
     * The parameters are east then north of the top-left corner, followed by east then north of
     * the bottom-right corner.
     */
    public static MapBounds fromCorners(int tx, int ty, int bx, int by)
	{
        MapBounds bounds = new MapBounds();
        bounds.setTopLeft(Coordinate.fromLV03(tx, ty));
        bounds.setBottomRight(Coordinate.fromLV03(bx, by));

        return bounds;
    }
    
    public final String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append(topLeft).append(" - ").append(bottomRight);
    	return sb.toString();
    }

    private MapBounds setTopLeft(Coordinate newTopLeft)
    {
        topLeft = newTopLeft;
        return this;
    }

    private MapBounds setBottomRight(Coordinate newBottomRight)
    {
        bottomRight = newBottomRight;
        return this;
    }
}
