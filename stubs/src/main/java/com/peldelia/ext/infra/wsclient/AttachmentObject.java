/* Stand-in for the hosting application platform: a file sent as an attachment of a web-service call, with its category (content type). */
package com.peldelia.ext.infra.wsclient;

import java.io.File;

public class AttachmentObject {

	private final String category;

	private final File file;

	public AttachmentObject(String category, File file) {
		this.category = category;
		this.file = file;
	}

	public String getCategory() {
		return category;
	}

	public File getFile() {
		return file;
	}
}
