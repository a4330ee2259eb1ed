/* Stand-in for the hosting application platform: a file uploaded over HTTP, kept by the platform in a file on disk. */
package com.peldelia.ext.access.http;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadFile {

	private final String fileName;

	private final String filePath;

	/** fileName: the name the client gave; filePath: where the upload was stored. */
	public UploadFile(String fileName, String filePath) {
		this.fileName = fileName;
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(filePath);
	}
}
