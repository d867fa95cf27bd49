/*
 * Looks up UI texts by key in a static table of four-entry arrays, ordered English, German,
 * French, Italian and indexed by the language byte from Application. getText returns the entry for
 * the current language, and getTextArray returns the whole array for a key.
 */
package unnamed;

import ch.swisstopo.swissmap.mobile.Application;

import java.util.Hashtable;

/**
 * Provides text labels and messages localized to
 * the language selected in the Settings.
 */
public final class Strings
{
	/** Returned when no text is found for a key. */
	private static String fallback = "???";
	/** Marks a text taken from another language. */
	private static String prefix = "?";
	/**
	 * Maps each key to its array of texts, one per language index.
	 */
	private static Hashtable translations = new Hashtable();
	static
	{
		translations.put("languages", new String[]{ "English", "Deutsch", "Français", "Italiano" });
		translations.put("exit", new String[]{ "Exit", "Exit", "Quitter", "Uscire" });
		translations.put("tracking", new String[]{ "Tracking", "Tracking", "Tracking", "Tracking" });
		translations.put("about", new String[]{ "About...", "Über...", "A propos...", "A proposito di..." });
		translations.put("backlight", new String[]{ "Backlight", "Hintergrundbeleuchtung", "Eclairage de fond", "Luce di fondo" });
		translations.put("keepBacklightOn", new String[]{ "Backlight while tracking", "Licht während Tracking",
            "Eclairage durant tracking", "Luce durante tracking" });
		translations.put("on", new String[]{ "On", "Ein", "Activer", "Attivare" });
		translations.put("off", new String[]{ "Off", "Aus", "Arrêter", "Disattivare" });
		translations.put("yes", new String[]{ "Yes", "Ja", "Oui", "Sì" });
		translations.put("no", new String[]{ "No", "Nein", "Non", "No" });
		translations.put("selectMap", new String[]{ "Select Map", "Kartenauswahl", "Sélection de cartes", "Selezione di carte" });
		translations.put("noMapsAvailable", new String[]{ "No maps available!", "Keine Karten verfügbar!",
            "Cartes pas disponibles!", "Carte non disponibili!" });
		translations.put("selectLanguage", new String[]{ "Select Language", "Sprachauswahl", "Sélection de langue", "Selezionare lingua" });
		translations.put("ok", new String[]{ "OK", "OK", "OK", "OK" });
		translations.put("cancel", new String[]{ "Cancel", "Abbrechen", "Annuler", "Annulla" });
		translations.put("help", new String[]{ "Help...", "Hilfe...", "Aide...", "Aiuto..." });
	}
	
	/**
	 * A missing key yields the fallback "???"; for example, "exit" with language 2 returns
	 * "Quitter". If the entry for the language is null, the first non-null entry in the order
	 * given by ByteTable is used instead, with the "?" prefix. If no entry is found, the fallback
	 * is returned.
	 */
	public static String getText(String key)
	{
		String value = fallback;
        byte lang = Application.getLanguage();
		String[] versions = (String[])translations.get(key);
        if (versions != null && versions.length >= lang)
        {
            value = versions[lang];
            if (value == null)
            {
				int i = 0;
	            while (value == null && i < ByteTable.getLength())
	            	value = versions[ByteTable.bytes[i++]];
	            	
		        if (value != null)
                 value = new StringBuffer().append(prefix).append(value).toString();
                else
                 value = fallback;
            }
        }
            
    	return value;
	}
    
    /**
     * Returns the stored array itself, or null for an unknown key; changing its elements changes
     * later lookups.
     */
    public static String[] getTextArray(String key) { return (String[])translations.get(key); }
}
