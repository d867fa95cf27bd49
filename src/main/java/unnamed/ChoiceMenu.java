package unnamed;

import ch.swisstopo.swissmap.mobile.Application;
import ch.swisstopo.swissmap.mobile.SwissMap;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class ChoiceMenu extends List implements CommandListener {
	private static final Command okCommand = new Command(Application.getText("ok"), Command.ITEM, 1);
	private static final Command cancelCommand = new Command(Application.getText("cancel"), Command.ITEM, 0);
	public Vector items = new Vector(); // the menu items
	public Display display = Display.getDisplay(SwissMap.getInstance());
	public Displayable previousDisplayable;

	public ChoiceMenu(String title) {
		// initialize list of items
		super(title, IMPLICIT);
	}
	
	// generate menu

	public final ChoiceMenu addItem(MenuItem item) {
		// The list rows and the items vector must stay in step, because commandAction looks the
		// item up by the selected row's index.
		this.append(item.label, item.icon);
	    items.addElement(item);	
	    // chain
	    return this;
	}
	
	/**
	 * Both OK and Cancel arrive here. Only OK runs the selected item, and either one restores the
	 * screen saved by show().
	 */
	public final void commandAction(Command command, Displayable displayable) {
	    if (command == okCommand) {
			// Perform action
	        ((MenuItem)items.elementAt(this.getSelectedIndex())).execute();
		}
		// Return to the previous display
		this.display.setCurrent(previousDisplayable);
	}
	
	// display menu
	
	public final ChoiceMenu show() {
		// Make a list that closes with either an "OK" or "Cancel".
		this.setSelectCommand(ChoiceMenu.okCommand);
	    this.addCommand(ChoiceMenu.cancelCommand);
	    // Add command listener
	    this.setCommandListener(this);
	    // Save current display item
	    this.previousDisplayable = this.display.getCurrent();
		// Display this menu
		this.display.setCurrent(this);
	    // chain
	    return this;
	}
}
