package fr.sd.prog;

import java.io.File;

/** File helpers of the tests. */
final class TestFiles {

	static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}
}
