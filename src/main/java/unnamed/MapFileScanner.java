package unnamed;

import ch.swisstopo.swissmap.mobile.SwissMap;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

// Singleton that finds the map layers in the app data directory

public final class MapFileScanner {
	private static MapFileScanner instance = new MapFileScanner();
	private static String fileUrlPrefix = "file:///";
	private static String dataPath = "app/smm/data";
	private String dataRoot;
	private Vector mapFiles; // previously found map files

	public static MapFileScanner getInstance() {
		return instance;
	}
	
	private MapFileScanner() {
		super();
	}
	
	/**
	 * Scans only once and caches the result, so later calls return the same Vector even if the
	 * directory changes. Layers come back sorted by ascending scale. A missing data directory
	 * becomes an AppException.
	 */
	public final Vector loadMapFiles() {
		try {
			if (mapFiles == null) {
				// getDataDir runs before mapFiles is assigned, so if it fails mapFiles stays null
				// and the next call retries.
				String dataDirectory = this.getDataDir();
				mapFiles = new Vector();
				Enumeration files = listSubdirectories(dataDirectory).elements();
				while (files.hasMoreElements()) {
					String filename = (String)files.nextElement();
					// Names look like "m" plus four two-character fields: scale in thousands,
					// denominator, tile width and tile height, each read by SwissMap.decode. A
					// field that fails to parse or decodes to zero drops the entry.
					if (filename.length() >= 9 && filename.substring(0, 1).equals("m")) {
						String scaleString = filename.substring(1, 3);
						String denominatorString = filename.substring(3, 5);
						String widthString = filename.substring(5, 7);
						String heightString = filename.substring(7, 9);
						boolean valid = true;
						int scale = 0;
						int denominator = 0;
						int width = 0;
						int height = 0;
						try {
							scale = 1000 * SwissMap.decode(scaleString);
							valid &= (scale != 0);
						}
						catch(NumberFormatException e) {
							// invalid scale
							valid = false;
						}
						try {
							denominator = SwissMap.decode(denominatorString);
							valid &= (denominator != 0);
						}
						catch(NumberFormatException e) {
							// invalid denominator
							valid = false;
						}
						try {
							width = SwissMap.decode(widthString);
							height = SwissMap.decode(heightString);
							valid &= (width != 0) && (height != 0);
						}
						catch(NumberFormatException e) {
							// invalid tile size
							valid = false;
						}
						if (valid) {
							// create map layer
							String pathname = dataDirectory + "/" + filename;
							MapLayer mapFile = new MapLayer(scale, denominator, width, height, pathname);
							// sort map layers
							boolean inserted = false;
							// Insert before the first layer with a larger scale. Equal scales keep
							// discovery order, so this is a stable insertion sort.
							for (int i = 0; !inserted && i < mapFiles.size(); i++) {
								if (mapFile.getScale() < ((MapLayer)mapFiles.elementAt(i)).getScale()) {
									mapFiles.insertElementAt(mapFile, i);
									inserted = true;
								}
							}
							if (!inserted) {
								mapFiles.addElement(mapFile);
							}
						}
					}
				}
			}
		} catch(StorageException e) {
			throw new AppException();
		}
		return mapFiles;
	}
	
	private String getDataDir() throws StorageException {
		if (dataRoot == null) {
			// find app data directory
			dataRoot = findDataRoot();
		}
		// ensure directory is set
		if (dataRoot == null) {
			// not found
	    	throw new StorageException();
		}
		// application data home directory
		return dataRoot;
	}
	
	/**
	 * Returns the file URL of the first root that has the data path, or null when none has it or
	 * access is denied.
	 */
	private static String findDataRoot() {
		// find application data directory
		String dataRoot = null;
		try {
			Enumeration fileSystems = FileSystemRegistry.listRoots();
			// loop over all file systems (could be more than one SD card)
			while (dataRoot == null && fileSystems.hasMoreElements()) {
				String path = fileUrlPrefix + fileSystems.nextElement() + dataPath;
				try {
					FileConnection dataConnection = (FileConnection)Connector.open(path);
					if (dataConnection.exists()) {
						// found directory
						dataRoot = path;
					}
					// remember to close connection
					if (dataConnection != null) {
						dataConnection.close();
					}
				} catch(IOException error) {
					// file system not available
				} catch(SecurityException error) {
					// not permitted
				}
			}
		} catch(SecurityException error) {
			// this shouldn't happen, but should be handled
		}
		return dataRoot;
	}
	
	/**
	 * Returns bare names, not full paths, of direct subdirectories. Unreadable entries are
	 * skipped, and a failure on the directory itself returns whatever was collected, possibly
	 * nothing.
	 */
	private static Vector listSubdirectories(String path) {
		// inspect the data directory
		Vector directories = new Vector();
		try {
			// the data directory
			FileConnection directoryConnection = (FileConnection)Connector.open(path);
			// loop over all items in this directory
			Enumeration files = directoryConnection.list();
			while (files.hasMoreElements()) {
				// this item
				String name = (String)files.nextElement();
				String filepath = path + "/" + name;
				// verify for directory
				try {
					FileConnection fileConnection = (FileConnection)Connector.open(filepath);
					if (fileConnection.isDirectory()) {
						// found directory
						directories.addElement(name);
					}
					fileConnection.close();
				} catch(IOException error) {
					// item not accessible
				} catch(SecurityException error) {
					// not permitted
				}
			}
			directoryConnection.close();
		} catch(SecurityException error) {
			// this shouldn't happen, but should be handled
		} catch(IOException error) {
			// file system not available
		}
		return directories;
	}
}
