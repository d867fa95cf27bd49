/*
 * Keeps a current value and a chain of Action listeners. setValue stores a new value and runs the
 * listeners in chain order, but only when the new value differs from the old one by equals.
 * Setting an equal value does nothing.
 */
package unnamed;

/**
 * Implements the observer pattern.
 */
public final class Observable
{
     public Object value;
     private Chain listeners = new Chain();

     public final Observable setByteValue(byte newValue)
     {
	     return setValue(new Byte(newValue));
     }
     
    public final Observable setValue(Object value)
    {
        if (!value.equals(this.value))
        {
			this.value = value;
			ListCursor cursor = listeners.iterator();
			
			while (cursor.hasNext())
				((Action)cursor.next()).run();
        }
		
		return this;
    }
    
    public final Observable addListener(Action action)
    {
		listeners.append(action);
		return this;
    }
}
