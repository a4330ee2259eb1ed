package com.peldelia.workflow.commons.scriptshell;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * Loads the compiled script classes from the given output directories (or jar files), asking the
 * parent class loader first.
 */
public class ScriptClassLoader extends URLClassLoader {

	/**
	 * Lookups go to the parent first, so a class the parent can load is never taken from these
	 * entries.
	 */
	public ScriptClassLoader(ClassLoader parent, List files) {
		super(toURLs(files), parent);
	}

	/**
	 * Static because it runs inside the super call, before the instance exists. Every element must
	 * be a File; anything else fails with ClassCastException.
	 */
	private static URL[] toURLs(List files) {
		URL[] urls = new URL[files.size()];
		for (int i = 0; i < urls.length; i++) {
			try {
				// toURI ends the URL with a slash only for a directory that exists now.
				// URLClassLoader reads a URL without that slash as a jar file.
				urls[i] = ((File) files.get(i)).toURI().toURL();
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException("bad class path entry " + files.get(i), e);
			}
		}
		return urls;
	}
}
