/* Stand-in for the hosting application platform: finds a resource file of the application by its path inside a contribution ("a/b/x.wsdl"), looking in each contribution folder of the settings folder, then in the work folder. */
package com.peldelia.ext.runtime.resource;

import java.io.File;

import com.allavan.runtime.core.ApplicationContext;

public class ResourceHelper {

	/** The file, or null when no contribution holds it. */
	public static File getResource(String path) {
		ApplicationContext app = ApplicationContext.getInstance();
		if (app.getApplicationConfigPath() != null) {
			File[] folders = new File(app.getApplicationConfigPath()).listFiles();
			if (folders != null) {
				for (File folder : folders) {
					File f = new File(folder, path);
					if (folder.isDirectory() && f.isFile()) {
						return f;
					}
				}
			}
		}
		if (app.getApplicationWorkPath() != null) {
			File f = new File(app.getApplicationWorkPath(), path);
			if (f.isFile()) {
				return f;
			}
		}
		return null;
	}
}
