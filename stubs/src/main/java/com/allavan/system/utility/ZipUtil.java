/* Stand-in for the hosting application platform: unpacks entries of a zip (jar) file and writes files back into one, over java.util.zip. */
package com.allavan.system.utility;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/** Whether the entry name matches the include pattern (all when blank) and not the exclude pattern. */
	private static boolean selected(String name, String include, String exclude) {
		boolean in = include == null || include.trim().length() == 0 || FilenameUtils.wildcardMatch(name, include)
				|| FilenameUtils.wildcardMatch(FilenameUtils.getName(name), include);
		boolean out = exclude != null && exclude.trim().length() > 0
				&& (FilenameUtils.wildcardMatch(name, exclude) || FilenameUtils.wildcardMatch(FilenameUtils.getName(name), exclude));
		return in && !out;
	}

	/**
	 * Unpacks the selected entries of the zip file into destDir, keeping their paths. Existing files
	 * are replaced only when overwrite is set; with cleanDestDir the directory is emptied first.
	 */
	public static void unzip2Dir(String zipFile, String destDir, String include, String exclude, boolean overwrite, boolean cleanDestDir) {
		try {
			unzip(zipFile, destDir, include, exclude, overwrite, cleanDestDir);
		} catch (IOException e) {
			throw new IllegalStateException("cannot unpack " + zipFile + " to " + destDir, e);
		}
	}

	private static void unzip(String zipFile, String destDir, String include, String exclude, boolean overwrite, boolean cleanDestDir)
			throws IOException {
		File dest = new File(destDir);
		if (cleanDestDir && dest.exists()) {
			FileUtils.cleanDirectory(dest);
		}
		dest.mkdirs();
		ZipFile zip = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
				ZipEntry e = en.nextElement();
				if (!selected(e.getName(), include, exclude)) {
					continue;
				}
				File target = new File(dest, e.getName());
				if (e.isDirectory()) {
					target.mkdirs();
					continue;
				}
				if (target.exists() && !overwrite) {
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(e);
				OutputStream out = new FileOutputStream(target);
				try {
					IOUtils.copy(in, out);
				} finally {
					IOUtils.closeQuietly(in);
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	public static void unzip2Dir(String zipFile, String destDir, String include, String exclude) {
		unzip2Dir(zipFile, destDir, include, exclude, true, false);
	}

	/**
	 * Writes the selected files under baseDir into the zip file, under their paths relative to
	 * baseDir; entries of the same names are replaced, all others kept.
	 */
	public static void addFilesToZip(String zipFile, String baseDir, String include, String exclude) {
		try {
			addFiles(zipFile, baseDir, include, exclude);
		} catch (IOException e) {
			throw new IllegalStateException("cannot write into " + zipFile, e);
		}
	}

	private static void addFiles(String zipFile, String baseDir, String include, String exclude) throws IOException {
		File base = new File(baseDir);
		List<String> names = new ArrayList<String>();
		List<File> files = new ArrayList<File>();
		for (File f : FileUtils.listFiles(base, null, true)) {
			String rel = base.toURI().relativize(f.toURI()).getPath();
			if (selected(rel, include, exclude)) {
				names.add(rel);
				files.add(f);
			}
		}
		File zip = new File(zipFile);
		File tmp = new File(zip.getParentFile(), zip.getName() + ".tmp");
		Set<String> replaced = new HashSet<String>(names);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp));
		try {
			if (zip.exists()) {
				ZipFile old = new ZipFile(zip);
				try {
					for (Enumeration<? extends ZipEntry> en = old.entries(); en.hasMoreElements();) {
						ZipEntry e = en.nextElement();
						if (replaced.contains(e.getName())) {
							continue;
						}
						out.putNextEntry(new ZipEntry(e.getName()));
						InputStream in = old.getInputStream(e);
						try {
							IOUtils.copy(in, out);
						} finally {
							in.close();
						}
						out.closeEntry();
					}
				} finally {
					old.close();
				}
			}
			for (int i = 0; i < names.size(); i++) {
				out.putNextEntry(new ZipEntry(names.get(i)));
				InputStream in = new FileInputStream(files.get(i));
				try {
					IOUtils.copy(in, out);
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
		if (zip.exists() && !zip.delete()) {
			throw new IOException("cannot replace " + zipFile);
		}
		if (!tmp.renameTo(zip)) {
			throw new IOException("cannot write " + zipFile);
		}
	}
}
