package fr.sd.prog.util;

import java.io.File;

/**
 * Static helpers on files and folders
 */
public class UtilFile {

	/**
	 * Lower-case extension without the dot, e.g. "Poster.JPG" gives "jpg"; "" when the name has
	 * none.
	 */
	public static String getExtension(File file) {
		String name = file.getName();
		int i = name.lastIndexOf('.');
		// "a." gives ""; ".hidden" gives "hidden", since the dot at index 0 counts.
		if (i < 0 || i == name.length() - 1)
			return "";
		return name.substring(i + 1).toLowerCase();
	}

	/**
	 * Creates the folder and its missing parents; true when it exists afterwards.
	 */
	public static boolean createFolder(String path) {
		File folder = new File(path);
		// false when a file, not a folder, already has that name, or the folders cannot be made.
		return folder.isDirectory() || folder.mkdirs();
	}
}
