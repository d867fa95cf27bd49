/*
 * Checks that an Observable notifies a listener added twice only once for each changed value, and
 * that a Chain keeps each value once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ObservableTest
{
	private int calls = 0;

	@Test
	public void listenersAreCalledOnceForANewValueAndNotForAnEqualOne()
	{
		Observable observable = new Observable();
		Action listener = new Action(observable)
		{
			public void run() { calls++; }
		};
		// The same listener added twice must still give one call per change.
		observable.addListener(listener).addListener(listener);
		observable.setByteValue((byte) 1);
		observable.setByteValue((byte) 1);
		assertEquals(1, calls);
		observable.setValue(new Byte((byte) 2));
		assertEquals(2, calls);
	}

	@Test
	public void chainKeepsAValueOnce()
	{
		Chain chain = new Chain().append("a").append("b").append("a").append("b");
		// The head holds no value, so the kept values print from its next link.
		assertEquals("a b", chain.next.toString());
	}
}
