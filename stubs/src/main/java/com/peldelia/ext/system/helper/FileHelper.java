/* Stand-in for the hosting application platform: file utilities. */
package com.peldelia.ext.system.helper;

import java.io.File;
import java.io.IOException;

public class FileHelper {

	public static byte[] readFileToBytes(String path) throws IOException {
		return java.nio.file.Files.readAllBytes(new File(path).toPath());
	}
}
