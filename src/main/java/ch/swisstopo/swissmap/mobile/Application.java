package ch.swisstopo.swissmap.mobile;

import unnamed.Settings;
import unnamed.Strings;

public final class Application
{
	public static String _text(String key) { return Strings.getText(key); }

	public static byte _language() { return Settings.getInstance().getLanguage(); }
}
