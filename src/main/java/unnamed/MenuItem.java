package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A choice of a ChoiceMenu: the Action that runs when it is chosen, with the thing chosen as its value.
 */
public abstract class MenuItem extends Action
{
	public String label;
	public Image icon;

	public MenuItem(String label, Object value)
	{
		super(value);
		this.label = label;
	}

	/**
	 * Runs the item's action at once, on the caller's thread.
	 */
	public final void execute() { run(); }
}
