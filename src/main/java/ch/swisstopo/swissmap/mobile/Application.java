/*
 * Forwards text lookups to Strings and reads the saved language from the Settings singleton.
 */
package ch.swisstopo.swissmap.mobile;

import unnamed.Settings;
import unnamed.Strings;

public final class Application
{
	public static String getText(String key) { return Strings.getText(key); }

	public static byte getLanguage() { return Settings.getInstance().getLanguage(); }
}
