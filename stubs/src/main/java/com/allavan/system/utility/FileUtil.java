/* Stand-in for the hosting application platform: file helpers, handing on to commons-io. */
package com.allavan.system.utility;

import org.apache.commons.io.FileUtils;

import java.io.File;

public class FileUtil {

	/** Deletes the file, or the directory with all it holds; returns whether it is gone. */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		return FileUtils.deleteQuietly(file);
	}
}
