// A small replacement of the document library's FileDirUtils, written for this app.
package com.foobnix.pdf.info.io;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Locale;

public class FileDirUtils {

	// Folders are entered only if folders (when not null) accepts them.
	public static void search(List<File> found, File root, String[] extensions, FileFilter folders) {
		File[] files = root.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (folders == null || folders.accept(file)) {
					search(found, file, extensions, folders);
				}
			} else if (endsWith(file, extensions)) {
				found.add(file);
			}
		}
	}

	public static boolean endsWith(File file, String[] extensions) {
		String name = file.getName().toLowerCase(Locale.US);
		for (String extension : extensions) {
			if (name.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
}
