package com.allevan.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileHelper {

	/** Copies the folder with all it holds into dest, which is created as needed. */
	public static void copyDirectory(File src, File dest) throws IOException {
		if (src.isDirectory()) {
			if (!dest.isDirectory() && !dest.mkdirs())
				throw new IOException("cannot create " + dest);
			String[] names = src.list();
			if (names == null)
				throw new IOException("cannot list " + src);
			for (String name : names)
				copyDirectory(new File(src, name), new File(dest, name));
		} else {
			Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
