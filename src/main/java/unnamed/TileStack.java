/*
 * Most-recently-used cache of Tiles for one MapLayer, kept as a singly linked list with the newest
 * tile at the head. get unlinks a matching node and pushes it to the front, or creates a new Tile
 * and pushes that. Each push trims the list to maxSize and cancels the tiles that fall off the
 * end.
 */
package unnamed;

public final class TileStack
{
	private MapLayer source;
	private int maxSize;
	private TileNode head;

    public TileStack(MapLayer source, int maxSize)
	{
        this.source = source;
		setMaxSize(maxSize);
    }
    
    public final Tile get(int tx, int ty)
    {
        Tile tile = null;
        TileNode existingNode = find(tx, ty);
        if (existingNode != null)
		{
            tile = existingNode.tile;
			pushNode(existingNode);
		} 
        else
		{
            tile = new Tile(source, tx, ty);
            addTile(tile);
        }
        return tile;
    }
    
    /**
     * Unlinks and returns the node for tx/ty, or returns null. The caller must push the node back,
     * or its tile drops out of the stack.
     */
    private TileNode find(int tx, int ty)
    {
        TileNode foundItem = null;
        
        if (head != null)
        {
            Tile firstTile = head.tile;
            
            if (firstTile != null && firstTile.matches(tx, ty))
            {
                foundItem = head;
                head = head.next;
                foundItem.next = null;
            }
            else
                foundItem = head.find(tx, ty);
        }
        return foundItem;
    }
    
    final TileStack addTile(Tile tile)
    {
        pushNode(new TileNode(tile));
        return this;
    }

    private TileStack pushNode(TileNode node)
    {
        node.next = head;
        head = node;
        trim();
        return this;
    }
    
    /**
     * Tests only the head, that is, whether tile is the most recently used one; the Tile loader
     * uses this to skip waiting.
     */
    public final boolean contains(Tile tile)
    {
        boolean found = false;
        if (head != null)
            found = (head.tile == tile);
            
        return found;
    }
    
    private TileStack trim()
    {
	    if (head != null)
        {
            head.trim(maxSize);
	    }

	    // A size of zero or less empties the stack; head.trim has already cancelled the head's
	    // tile.
	    if (maxSize <= 0)
	    	head = null;
	    
        return this;
    }
    
    /**
     * Trims only when the size shrinks; a larger size takes effect as later pushes add tiles.
     */
    public final TileStack setMaxSize(int newMax)
	{
		boolean needsTrim = newMax < maxSize;
		maxSize = newMax;
		if (needsTrim)
			trim();
		return this;
	}
    
    public final String toString()
    {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("TileStack: ").append(head);
    	return buffer.toString();
    }
    
	private static final class TileNode
    {
        public Tile tile;
        public TileNode next;

        TileNode(Tile tile)
        {
            this.tile = tile;
        }
        TileNode find(int tx, int ty)
        {
            TileNode foundItem = null;
            
            if (next != null)
            {
                Tile nextTile = next.tile;
                if (nextTile != null && nextTile.matches(tx, ty))
                {
                    foundItem = next;
                    next = next.next;
                    foundItem.next = null;
                }
                else
                    foundItem = next.find(tx, ty);
            }
            return foundItem;
        }

		/**
		 * Recurses to the tail first, passing remainingSize minus one to each next node, then
		 * clears any node whose budget is zero or less. With maxSize 2, the head gets 2, the
		 * second node 1 and the third 0. The third and later tiles are cancelled, and the chain is
		 * cut after the now empty third node.
		 */
		TileNode trim(int remainingSize)
		{
			if (next != null)
			{
				next.trim(remainingSize - 1);
			}
  		  	
			if (remainingSize <= 0)
			{
				if (tile != null)
					tile.cancel();
				tile = null;
				next = null;
			}
			return this;
		}
		
		public String toString()
		{
			StringBuffer s = new StringBuffer().append(" > ").append(tile).append(" ").append(next);
			return s.toString();
		}
	}
}
