/*
 * Sets, updates or removes the ticker on whatever screen the MIDlet's display currently shows, and
 * remembers the last text. A null or empty text removes the ticker. Otherwise an existing Ticker
 * is reused, and one is created only when the screen has none.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public final class TickerText
{
	private MIDlet midlet;
	private String text = "";

	public TickerText(MIDlet midlet)
	{
		this.midlet = midlet;
	}
	
	private TickerText applyTicker(String tickerText)
	{
		text = tickerText;
		if (text == null)
			text = "";
				
		Displayable disp = Display.getDisplay(midlet).getCurrent();
		Ticker tick = disp.getTicker();
		if (text.length() > 0)
		{
			if (tick == null)
			{
				tick = new Ticker(text);
				disp.setTicker(tick);
			}
			else
				tick.setString(text);
		}
		else
			disp.setTicker(null);
				
		return this;
	}
	
	/**
	 * Accepts any object and shows its toString; a null argument is not handled here.
	 */
	public final TickerText setTicker(Object text)
	{
		applyTicker(text.toString());
		return this;
	}
}
