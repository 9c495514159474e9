/*
 * Reads and writes the program's settings as a properties file in the working directory. load
 * creates that file with defaults when it is missing and then reads it. store reloads the file,
 * changes one key and rewrites the whole file, so each call works from what is on disk. split and
 * join turn the four-slot list settings into one comma-separated value and back.
 */
package fr.sd.prog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/*
 * Propriétés de l'interface
 */
public class Property {
	
	/**
	 * Opened as ./ plus this name, so the file lives in the directory the program was started
	 * from.
	 */
	private static final String PROP_FILE = "YadisGet.properties";
	public final static String LANG = "lang_selected";
	public final static String LAST_FOLDER = "lastFolder";
	public final static String LAST_FOLDER_DUNE = "lastfolderDune";
	public final static String LAST_FOLDER_EXPORT = "lastFolderExport";
	public final static String DATA_NAME = "dataName";
	public final static String DATA_FOLDER = "dataFolder";
	public final static String DATA_FOLDER_YADIS = "dataFolderYadis";
	public final static String OPTION_EXPORT = "Option_export";
	public final static String OPTION_QUALITE = "Option_qualite";
	public final static String OPTION_STATUS = "Option_status";
	public final static String WALL_QUALITE = "wallQuality";
	public final static String INTERFACE_YADIS_BOX = "interfaceYadisBox";
	public final static String FANART_YADIS = "fanart_yadis";
	public final static String LAST_FOLDER_BACKGROUND = "lastFolderBackground";
	public final static String LAST_FOLDER_ICON = "lastFolderIcon";
	public final static String LAST_FOLDER_MOVIE = "lastfolderMovie";
	public final static String LAST_FOLDER_SERIE = "lastfolderSerie";
	public final static String DUNE_INTERFACE_LOCATION = "duneInterfaceLocation";
	public final static String TEMPLATE_NAME = "template_name";
	public final static String SCAN_AUTO_TMDB = "scan_auto_tmdb";
	private static final String headProp = "---YadisGet config---";
	
	/**
	 * Chargement du fichier properties
	 * @return Properties
	 */
	public static Properties load () {
		Properties prop = new Properties();
		InputStream in = null;
		String pathFile = "./"+PROP_FILE;
		File f = new File(pathFile);
		// Only some keys get a default here, so callers pass their own default to getProperty for
		// the rest; the list keys start as four "null" slots, the count join writes.
		if(!f.exists()){
			OutputStream out = null;
			try {
				out = new FileOutputStream(pathFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return null;
			}
			prop.setProperty(LANG, "fr");
			prop.setProperty(LAST_FOLDER, ".");
			prop.setProperty(LAST_FOLDER_DUNE, ".");
			prop.setProperty(LAST_FOLDER_EXPORT, "");
			prop.setProperty(DATA_NAME, "null,null,null,null");
			prop.setProperty(DATA_FOLDER, "null,null,null,null");
			prop.setProperty(DATA_FOLDER_YADIS, "null,null,null,null");
			prop.setProperty(OPTION_EXPORT, "2");
			prop.setProperty(OPTION_QUALITE, "1");
			prop.setProperty(OPTION_STATUS, "0");
			prop.setProperty(WALL_QUALITE, "0");
			prop.setProperty(INTERFACE_YADIS_BOX, "true");
			prop.setProperty(FANART_YADIS, "0");
			prop.setProperty(LAST_FOLDER_BACKGROUND, ".");
			try {
				prop.store(out, headProp);
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The file is read back even right after it was written, and any failure to open or read
		// it returns null.
		try {
			in = new FileInputStream(pathFile);
			prop.load(in);
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} 
		catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally{
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return prop;
	}
	/**
	 * Sauvegarde en store
	 */
	public static Properties store(String prop, String newset) {
		Properties property = new Properties();
		OutputStream out = null;
		String pathFile = "./"+PROP_FILE;
		try {
			// The read finishes and the input closes before the output is opened, because opening
			// the output truncates this same path; a missing file returns null, so load must have
			// created it first.
			try (FileInputStream in = new FileInputStream(pathFile)) {
				property.load(in);
			}
			property.setProperty(prop, newset);
			out = new FileOutputStream(pathFile);
			property.store(out, headProp);

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return null;
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					
					out.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return property;

	}

	/**
	 * The slots of a list setting (dataName, dataFolder, dataFolderYadis), stored comma-separated;
	 * join writes a comma inside a slot as %2C and a % as %25, so a name or a folder may hold them.
	 */
	public static String[] split(String list) {
		// String.split drops trailing empty strings, so "a,b,," yields only two slots.
		String[] slots = list.split(",");
		for (int i = 0; i < slots.length; i++)
			slots[i] = slots[i].replace("%2C", ",").replace("%25", "%");
		return slots;
	}

	/**
	 * The four slots, as split reads them back.
	 */
	public static String join(String[] slots) {
		String list = "";
		for (int i = 0; i < 4; i++)
			list += (i > 0 ? "," : "") + slots[i].replace("%", "%25").replace(",", "%2C");
		return list;
	}
}
