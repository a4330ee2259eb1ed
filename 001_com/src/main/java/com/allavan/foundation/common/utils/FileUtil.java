/*
 * Static helpers that rename, list, copy, move, delete, read and write files and directories, and
 * report failures as EOSRuntimeException with an error code and the affected path or message.
 * Public methods reject blank path arguments through checkStringParams. They then validate the
 * source with checkFile or checkDir and prepare the target with createFile or mkDirs before
 * calling Commons IO. Each move is a copy followed by a delete, so the source is removed only
 * after the copy returns normally. Listing, copying and deleting by suffix share createFileFilter,
 * so they select the same top-level, non-directory entries.
 */
package com.allavan.foundation.common.utils;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.exception.EOSRuntimeException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;
import org.apache.commons.io.filefilter.OrFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;

@Bizlet("文件操作工具类,该工具类不会强制创建或删除文件.")
public class FileUtil {

	@Bizlet("重命名文件")
	public static void renameFile(String filePath, String newFileName) {
		checkStringParams(new String[] { "filePath", "newFileName" }, new String[] { filePath, newFileName });

		File file = new File(filePath);
		checkFile(file);

		// The new name is resolved against the original file's parent, so the file stays in its
		// directory; with no parent, java.io.File resolves the name on its own.
		File destFile = new File(file.getParent(), newFileName);
		if (!file.renameTo(destFile)) {
			throw new EOSRuntimeException("24000006", new String[] { file.getAbsolutePath() });
		}
	}

	@Bizlet("列出目录中满足条件的文件名称")
	public static String[] listFilesByFilter(String dirPath, String ignoreFileSuffixes) {
		checkStringParams(new String[] { "dirPath" }, new String[] { dirPath });

		File dir = new File(dirPath);
		checkDir(dir);

		// Returns bare names, not full paths, of top-level entries only; subdirectories are always
		// excluded by the filter.
		return dir.list(createFileFilter(ignoreFileSuffixes));
	}

	@Bizlet("复制文件到指定路径,指定路径可以是文件或目录")
	public static void smartCopyFile(String srcFilePath, String destPath) {
		checkStringParams(new String[] { "srcFilePath", "destPath" }, new String[] { srcFilePath, destPath });

		boolean destIsFile = false;

		File destFile = new File(destPath);
		// A destination that exists as a regular file is overwritten; a missing path or a
		// directory makes checkFile throw. That case copies into the directory, so "/tmp/out" that
		// does not exist becomes a directory holding the source file.
		try {
			checkFile(destFile);
			destIsFile = true;
		} catch (EOSRuntimeException e) {
			// not an existing file: treat the destination as a directory
		}

		if (destIsFile) {
			copyFile(srcFilePath, destPath);
		} else {
			copyFileToDir(srcFilePath, destPath);
		}
	}

	@Bizlet("复制文件到指定文件路径")
	public static void copyFile(String srcFilePath, String destFilePath) {
		checkStringParams(new String[] { "srcFilePath", "destFilePath" }, new String[] { srcFilePath, destFilePath });

		File srcFile = new File(srcFilePath);
		checkFile(srcFile);

		File destFile = new File(destFilePath);
		// Creates missing parent directories and an empty target first, and fails if the
		// destination exists but is not a regular file, such as a directory.
		createFile(destFile);

		try {
			FileUtils.copyFile(srcFile, destFile);
		} catch (IOException e) {
			throw new EOSRuntimeException("24000006", new String[] { e.getMessage() }, e);
		}
	}

	@Bizlet("复制文件到指定目录路径")
	public static void copyFileToDir(String srcFilePath, String destDirPath) {
		checkStringParams(new String[] { "srcFilePath", "destDirPath" }, new String[] { srcFilePath, destDirPath });

		File srcFile = new File(srcFilePath);
		checkFile(srcFile);

		File destDir = new File(destDirPath);
		// The copied file keeps its own name inside destDir.
		mkDirs(destDir);

		try {
			FileUtils.copyFileToDirectory(srcFile, destDir);
		} catch (IOException e) {
			throw new EOSRuntimeException("24000006", new String[] { e.getMessage() }, e);
		}
	}

	@Bizlet("复制满足条件的文件到指定目录路径")
	public static void copyFilesByFilter(String srcDirPath, String destDirPath, String ignoreFileSuffixes) {
		checkStringParams(new String[] { "srcDirPath", "destDirPath" }, new String[] { srcDirPath, destDirPath });

		File srcDir = new File(srcDirPath);
		checkDir(srcDir);

		File destDir = new File(destDirPath);
		mkDirs(destDir);

		String[] fileNames = srcDir.list(createFileFilter(ignoreFileSuffixes));
		// Copies stop at the first IOException, leaving files already copied in place.
		for (String fileName : fileNames) {
			try {
				FileUtils.copyFileToDirectory(new File(srcDir, fileName), destDir);
			} catch (IOException e) {
				throw new EOSRuntimeException("24000006", new String[] { e.getMessage() }, e);
			}
		}
	}

	@Bizlet("复制目录下的内容到指定目录路径")
	public static void copyDir(String srcDirPath, String destDirPath) {
		checkStringParams(new String[] { "srcDirPath", "destDirPath" }, new String[] { srcDirPath, destDirPath });

		File srcDir = new File(srcDirPath);
		checkDir(srcDir);

		File destDir = new File(destDirPath);
		mkDirs(destDir);

		try {
			// Copies the contents of srcDir, so "/a/x" copied to "/b" puts x's children directly
			// in "/b".
			FileUtils.copyDirectory(srcDir, destDir);
		} catch (IOException e) {
			throw new EOSRuntimeException("24000006", new String[] { e.getMessage() }, e);
		}
	}

	@Bizlet("复制整个目录到指定目录路径下作为子目录")
	public static void copyDirToDir(String srcDirPath, String destDirPath) {
		checkStringParams(new String[] { "srcDirPath", "destDirPath" }, new String[] { srcDirPath, destDirPath });

		File srcDir = new File(srcDirPath);
		checkDir(srcDir);

		File destDir = new File(destDirPath);
		mkDirs(destDir);

		try {
			// Unlike copyDir, "/a/x" copied to "/b" ends up as "/b/x".
			FileUtils.copyDirectoryToDirectory(srcDir, destDir);
		} catch (IOException e) {
			throw new EOSRuntimeException("24000006", new String[] { e.getMessage() }, e);
		}
	}

	@Bizlet("复制大文件(超过2G)至指定目录路径")
	public static void copyLargeFileToDir(String srcFilePath, String destDirPath) {
		checkStringParams(new String[] { "srcFilePath", "destDirPath" }, new String[] { srcFilePath, destDirPath });

		File srcFile = new File(srcFilePath);

		File destDir = new File(destDirPath);
		mkDirs(destDir);

		// The target keeps the source file's name; checkFile on the source runs inside
		// copyLargeFile.
		copyLargeFile(srcFilePath, new File(destDir, srcFile.getName()).getAbsolutePath());
	}

	@Bizlet("复制大文件(超过2G)至指定文件路径")
	public static void copyLargeFile(String srcFilePath, String destFilePath) {
		checkStringParams(new String[] { "srcFilePath", "destFilePath" }, new String[] { srcFilePath, destFilePath });

		File srcFile = new File(srcFilePath);
		checkFile(srcFile);

		File destFile = new File(destFilePath);
		createFile(destFile);

		InputStream in = null;
		// Plain streams plus IOUtils.copyLarge count bytes as a long, so sizes above the int range
		// are copied.
		try {
			in = new FileInputStream(srcFile);
		} catch (FileNotFoundException e1) {
			throw new EOSRuntimeException("24000003", new String[] { srcFile.getAbsolutePath() }, e1);
		}

		OutputStream out = null;
		try {
			out = new FileOutputStream(destFile);
		} catch (FileNotFoundException e1) {
			// The input stream is already open here and must be closed before throwing, because
			// the finally block below is not reached.
			closeCloseable(in);
			throw new EOSRuntimeException("24000003", new String[] { destFile.getAbsolutePath() }, e1);
		}

		try {
			IOUtils.copyLarge(in, out);
		} catch (IOException e) {
			throw new EOSRuntimeException("24000006", new String[] { e.getMessage() }, e);
		} finally {
			closeCloseable(in);
			closeCloseable(out);
		}
	}

	@Bizlet("删除指定路径的内容,指定路径可以是文件或目录")
	public static void delete(String path) {
		checkStringParams(new String[] { "path" }, new String[] { path });

		boolean pathIsFile = false;

		File file = new File(path);
		// A path that does not exist fails checkFile and goes to deleteDir, which returns early,
		// so deleting a missing path does nothing.
		try {
			checkFile(file);
			pathIsFile = true;
		} catch (EOSRuntimeException e) {
			// not an existing file: treat the path as a directory
		}

		if (pathIsFile) {
			deleteFile(path);
		} else {
			deleteDir(path);
		}
	}

	@Bizlet("删除指定目录")
	public static void deleteDir(String dirPath) {
		checkStringParams(new String[] { "dirPath" }, new String[] { dirPath });

		File dir = new File(dirPath);
		// A missing directory is treated as already deleted rather than as an error.
		if (!dir.exists()) {
			return;
		}
		// An existing path that is a regular file is rejected, not deleted.
		checkDir(dir);

		try {
			// Deletes recursively, including the directory itself.
			FileUtils.deleteDirectory(dir);
		} catch (IOException e) {
			throw new EOSRuntimeException("24000006", new String[] { e.getMessage() }, e);
		}
	}

	@Bizlet("删除指定文件")
	public static void deleteFile(String filePath) {
		checkStringParams(new String[] { "filePath" }, new String[] { filePath });

		File file = new File(filePath);
		// A missing file counts as already deleted.
		if (!file.exists()) {
			return;
		}
		checkFile(file);

		if (!file.delete()) {
			throw new EOSRuntimeException("24000006", new String[] { file.getAbsolutePath() });
		}
	}

	@Bizlet("删除满足条件的文件")
	public static void deleteFilesByFilter(String dirPath, String ignoreFileSuffixes) {
		checkStringParams(new String[] { "dirPath" }, new String[] { dirPath });

		File dir = new File(dirPath);
		checkDir(dir);

		String[] fileNames = dir.list(createFileFilter(ignoreFileSuffixes));
		// The filter excludes directories, so only top-level files are removed; the first failed
		// delete throws and leaves later files in place.
		for (String fileName : fileNames) {
			File file = new File(dir, fileName);
			if (!file.delete()) {
				throw new EOSRuntimeException("24000006", new String[] { file.getAbsolutePath() });
			}
		}
	}

	@Bizlet("移动目录内容到指定目录")
	public static void moveDir(String srcDirPath, String destDirPath) {
		// If the copy throws, deleteDir is never reached and the source stays intact. On success
		// the source directory itself is deleted, not only its contents.
		copyDir(srcDirPath, destDirPath);
		deleteDir(srcDirPath);
	}

	@Bizlet("移动目录到指定目录下作为子目录")
	public static void moveDirToDir(String srcDirPath, String destDirPath) {
		copyDirToDir(srcDirPath, destDirPath);
		deleteDir(srcDirPath);
	}

	@Bizlet("移动文件")
	public static void moveFileToDir(String srcFilePath, String destDirPath) {
		copyFileToDir(srcFilePath, destDirPath);
		deleteFile(srcFilePath);
	}

	@Bizlet("移动满足条件的文件")
	public static void moveFilesByFilter(String srcDirPath, String destDirPath, String ignoreFileSuffixes) {
		// The same suffix string drives both steps, so the delete uses the same filter as the
		// copy.
		copyFilesByFilter(srcDirPath, destDirPath, ignoreFileSuffixes);
		deleteFilesByFilter(srcDirPath, ignoreFileSuffixes);
	}

	@Bizlet("把文件读成字符串")
	public static String readFile(String filePath, String encoding) {
		checkStringParams(new String[] { "filePath" }, new String[] { filePath });

		File file = new File(filePath);
		checkFile(file);

		// A blank encoding falls back to the JVM's default file.encoding property.
		if (StringUtil.isBlank(encoding)) {
			encoding = System.getProperty("file.encoding");
		}

		try {
			return FileUtils.readFileToString(file, encoding);
		} catch (IOException e) {
			throw new EOSRuntimeException("24000006", new String[] { e.getMessage() }, e);
		}
	}

	@Bizlet("把字符串写入文件")
	public static void writeFile(String filePath, String data, String encoding) {
		checkStringParams(new String[] { "filePath" }, new String[] { filePath });

		File file = new File(filePath);
		// Ensures parent directories and the file exist, and fails if the path is an existing
		// directory.
		createFile(file);

		if (StringUtil.isBlank(encoding)) {
			encoding = System.getProperty("file.encoding");
		}

		// Null data is written as an empty string, so the file ends up empty instead of the write
		// failing.
		if (data == null) {
			data = "";
		}

		try {
			// Replaces any existing content instead of appending.
			FileUtils.writeStringToFile(file, data, encoding);
		} catch (IOException e) {
			throw new EOSRuntimeException("24000006", new String[] { e.getMessage() }, e);
		}
	}

	/**
	 * Returns true only when it created the directory, and false when it already existed as a
	 * directory. An existing non-directory at that path throws instead. Callers ignore the result.
	 */
	private static boolean mkDirs(File dir) throws EOSRuntimeException {
		if (!dir.exists()) {
			return dir.mkdirs();
		} else if (!dir.isDirectory()) {
			throw new EOSRuntimeException("24000002", new String[] { dir.getAbsolutePath() });
		}

		return false;
	}

	/**
	 * Missing paths and paths that are not directories are reported with different error codes.
	 */
	private static void checkDir(File file) throws EOSRuntimeException {
		if (!file.exists()) {
			throw new EOSRuntimeException("24000003", new String[] { file.getAbsolutePath() });
		}

		if (!file.isDirectory()) {
			throw new EOSRuntimeException("24000002", new String[] { file.getAbsolutePath() });
		}
	}

	/**
	 * Returns true only when a new empty file was created. The result of creating parent
	 * directories is not checked here, so any problem shows up when createNewFile or the later
	 * copy fails.
	 */
	private static boolean createFile(File file) throws EOSRuntimeException {
		if (!file.exists()) {
			File parentDir = file.getParentFile();
			if (parentDir != null) {
				parentDir.mkdirs();
			}
			try {
				return file.createNewFile();
			} catch (IOException e) {
				throw new EOSRuntimeException("24000006", new String[] { e.getMessage() }, e);
			}
		} else if (!file.isFile()) {
			throw new EOSRuntimeException("24000005", new String[] { file.getAbsolutePath() });
		}

		return false;
	}

	private static void checkFile(File file) throws EOSRuntimeException {
		if (!file.exists()) {
			throw new EOSRuntimeException("24000003", new String[] { file.getAbsolutePath() });
		} else if (!file.isFile()) {
			throw new EOSRuntimeException("24000005", new String[] { file.getAbsolutePath() });
		}
	}

	/**
	 * Names and values are parallel arrays; the first blank value found is reported under the name
	 * at the same index.
	 */
	private static void checkStringParams(String paramNames[], String[] paramValues) {
		for (int i = 0; i < paramValues.length; i++) {
			if (StringUtil.isBlank(paramValues[i])) {
				throw new EOSRuntimeException("24000001", new String[] { paramNames[i] });
			}
		}
	}

	/**
	 * Builds NOT(directory OR name ends with a listed suffix). With "txt,log", "a.csv" is
	 * accepted, while "a.txt", "b.log" and any subdirectory are rejected. A blank suffix string
	 * rejects only directories.
	 */
	private static IOFileFilter createFileFilter(String ignoreFileSuffixes) {
		List<IOFileFilter> filters = new ArrayList<IOFileFilter>();

		filters.add(DirectoryFileFilter.INSTANCE);

		if (!StringUtil.isBlank(ignoreFileSuffixes)) {
			// Suffixes are taken exactly as split, without trimming, so "txt, log" matches names
			// ending in " log" with the leading space.
			String[] ignoreFileSuffixArray = ignoreFileSuffixes.split(",");
			if (ignoreFileSuffixArray.length > 0) {
				filters.add(new SuffixFileFilter(ignoreFileSuffixArray));
			}
		}

		return new NotFileFilter(new OrFileFilter(filters));
	}

	/**
	 * Accepts null so callers can pass a stream that was never opened.
	 */
	private static void closeCloseable(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignored: closing is best effort
			}
		}
	}
}
