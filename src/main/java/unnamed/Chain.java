/*
 * Singly linked list whose nodes each hold a value and a link. append adds values toward the tail,
 * and ListCursor walks the list.
 */
package unnamed;

public class Chain
{
	public Object value;
	public Chain next;
	
	public Chain() {}
	public Chain(Object item) { this.value = item; }

    /**
     * Recurses down the links and ignores null. If a later node's value equals the new one, a new
     * node replaces that node in place, keeping the rest of the chain; otherwise the value lands
     * at the tail. The receiver's own value is never compared.
     */
    public final Chain append(Object o)
	{
        if (o != null)
        {
            Chain newItem = new Chain(o);

            if (next != null)
            {
                if (!next.value.equals(o))
                {
                    next.append(o);
                    return this;
                }
                newItem.next = next.next;
            }
			next = newItem;
        }
		
		return this;
    }

	public final ListCursor iterator() { return new ListCursor(this); }
	
    public String toString()
	{
		if (value != null)
			return value.toString() + (next != null ? " " + next : "");
		else
			return (next != null ? next.toString() : "");
	}
}
