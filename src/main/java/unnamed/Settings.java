/*
 * Persists user settings as text entries in the record store "smm", where each record is one
 * UTF-encoded string "key:value". Typed getters read through lookupRecord and parse the text,
 * falling back to a default when the key is absent. Setters format the value with toString and
 * write it through putRecord, which overwrites the first record whose text starts with the key or
 * else adds a new one. Each access opens and closes the store, and store errors are swallowed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Settings
{
    private final static Settings INSTANCE = new Settings();
    public static Settings getInstance() { return INSTANCE; }
    
    /**
     * A stored value wins. When the lookup fails, the device locale picks the index in the order
     * of the languages array in Strings (en 0, de 1, fr 2, it 3); any other locale stays 0.
     */
    public final byte getLanguage()
    {
        byte language = 0;
        try
        {
            language = getByte("Language");
        }
        catch (TileException e)
        {
            String jmeLocale = System.getProperty("microedition.locale");
            if (jmeLocale.startsWith("en"))
				{ language = 0; }
            else if (jmeLocale.startsWith("de"))
                { language = 1; }
            else if (jmeLocale.startsWith("fr"))
				{ language = 2; }
            else if (jmeLocale.startsWith("it"))
				{ language = 3; }
        }
        return language;
    }
    
    public final Settings setLanguage(byte newValue)
	{
        return putRecord("Language", new Byte(newValue));
    }
    
    public final String getSelectedMap()
	{
        return getString("SelectedMap", null);
	}
    
    public final Settings setSelectedMap(String newValue)
	{
        return putRecord("SelectedMap", newValue);
    }
    
    /**
     * Each axis falls back to the origin separately, so a store holding only one of the two keys
     * mixes a stored value with a default.
     */
    public final Coordinate getLocation()
    {
        return Coordinate.fromLV03(
            getInt("LocationEast", Coordinate.E_BERN),
            getInt("LocationNorth", Coordinate.N_BERN));
    }
    
    /**
     * Writes two separate records; each putRecord opens and closes the store.
     */
    public final Settings setLocation(Coordinate newValue)
    {
        putRecord("LocationEast", new Integer(newValue.getEast()));
        putRecord("LocationNorth", new Integer(newValue.getNorth()));
        return this;
    }
    

    public final boolean isBacklightOn()
	{
        return getBoolean("BacklightOn", false);
	}
    
    public final Settings setBacklightOn(boolean newValue)
	{
        return putRecord("BacklightOn", new Boolean(newValue));
    }
        
    
    /**
     * Any text other than exactly "true", which Boolean.toString writes, reads as false.
     */
    private boolean getBoolean(String key, boolean defaultValue)
	{
        String asString = readRecord(key, true);
        if (asString != null)
            return asString.equals("true");
        else
            return defaultValue;
    }
    
    private byte getByte(String key) throws TileException
	{
        return Byte.parseByte(lookupRecord(key));
	}

    private int getInt(String key, int defaultValue)
	{
        String asString = readRecord(key, true);
        if (asString != null)
            return Integer.parseInt(asString);
        else
            return defaultValue;
    }
    
    private String getString(String key, String defaultValue)
	{
        String asString = readRecord(key, true);
        if (asString != null)
            return asString;
        else
            return defaultValue;
	}
	
    /**
     * With optional set, a missing key returns null; otherwise the TileException from the lookup
     * propagates.
     */
    private String readRecord(String key, boolean optional)
	{
		String foundRecord = null;
        try
		{
            foundRecord = lookupRecord(key);
        }
        catch (TileException e)
		{
            if (! optional)
                throw e;
        }
        return foundRecord;
    }
    
    /**
     * Scans records in enumeration order and stops at the first whose string starts with key,
     * returning the text after the first colon. For example, key "Language" with record
     * "Language:2" gives "2". Because matching is by prefix, no key may begin with another key's
     * name. A missing key or a store error ends with TileException.
     */
    private static String lookupRecord(String key)
	{
    	String result = null;
		RecordStore store = null;
        RecordEnumeration enumer = null;
        boolean found = false;
        try
		{
            store = RecordStore.openRecordStore("smm", true);
            enumer = store.enumerateRecords(null, null, false);
            String name = "";
            while (! found && enumer.hasNextElement())
			{
				byte[] raw = enumer.nextRecord();
                try
				{
                    ByteArrayInputStream byteIn = new ByteArrayInputStream(raw);
                    DataInputStream dataIn = new DataInputStream(byteIn);
                    name = dataIn.readUTF();
                    dataIn.close();
                }
                catch (IOException e) { }

                found = name.startsWith(key);
            }
            if (found)
				result = name.substring(name.indexOf(':') + 1);
        }
        catch (RecordStoreException e) { }
        finally
        {
            // Releasing the enumeration and the store in finally frees them even when the scan
            // fails.
            if (enumer != null) enumer.destroy();
            try { if (store != null) store.closeRecordStore(); } catch (RecordStoreException e) { }
        }
        if (! found)
        	throw new TileException();
		return result;
    }

    /**
     * Walks record IDs 1 to getNumRecords, matching by the same prefix rule, then writes
     * "key:value" over the match or appends it as a new record. A null key does nothing, and
     * failures are dropped without notice.
     */
    private Settings putRecord(String key, Object dataObject)
    {
        if (key != null)
		{
            RecordStore store = null;
            try
			{
                store = RecordStore.openRecordStore("smm", true);
                int numRecords = store.getNumRecords();
                String name = "";
                int index = 1;
                boolean found = false;
                while (!found && index <= numRecords)
				{
					byte[] raw = store.getRecord(index);
                    try
					{
                        ByteArrayInputStream byteIn = new ByteArrayInputStream(raw);
                        DataInputStream dataIn = new DataInputStream(byteIn);
                        name = dataIn.readUTF();
                        dataIn.close();
                    }
                    catch (IOException e) { }

                    if (name.startsWith(key)) found = true;
					else index++;
                }
                // For example, key "BacklightOn" with Boolean true becomes "BacklightOn:true".
                StringBuffer sb = new StringBuffer().append(key).append(":");
                sb.append(dataObject.toString());
                String nameValPair = sb.toString();
                try {
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    DataOutputStream dataOut = new DataOutputStream(byteOut);
                    dataOut.writeUTF(nameValPair);
                    dataOut.close();
                    byte[] raw = byteOut.toByteArray();
                    if (found) store.setRecord(index, raw, 0, raw.length);
                    else store.addRecord(raw, 0, raw.length);
                }
                catch (IOException e) { }
            }
            catch (RecordStoreException e) { }
            finally
            {
                try { if (store != null) store.closeRecordStore(); } catch (RecordStoreException e) { }
            }
        }
        
        return this;
    }
}
