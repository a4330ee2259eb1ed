/*
 * Copies, moves, deletes and lists files and directories by path string; an empty or missing
 * source only logs a warning and returns, with no exception. Each public operation first checks
 * its source with checkExist. Where a destination does not exist, getPathType guesses from the
 * text after the last separator whether it names a file or a directory. That choice decides
 * whether to copy straight to a file, create the directory and copy into it, or refuse. Name
 * filters are comma-separated wildcard lists turned into regular expressions, and each move is a
 * copy followed by a delete of the source.
 */
package com.allavan.foundation.common.io;

import com.allavan.foundation.eoscommon.LogUtil;
import com.allavan.system.exception.EOSRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 系统管理/基础功能部件
 * 文件IO方法集
 * 说明：在该工具集中对于只有两个参数的方法，都约定为原始路径，目标路径。目标路径可以是文件路径或目录路径。
 * 如果是文件路径，则为相应操作后的文件的存在路径。
 * 比如拷贝操作，目标路径是文件路径，则是将原始文件拷贝至该指定目标路径。
 * 在拷贝操作中，如果目标文件是一个文件路径，则这个路径中的目录必须已经存在，如果目标路径在操作之前
 * 不是一个存在的目录，则需要调用mkDir方法进行创建。
 *
 */

public class FileUtil {

	/**
	 * Return codes of getPathType; several switches below use the literals 1, 2 and 3 for the same
	 * values.
	 */
	static final int FILE_PATH = 1;
	static final int DIR_PATH = 2;
	static final int ERROR_PATH = 3;

	/**
	 * 拷贝文件至指定目标路径
	 * @param scrFilePath 原始文件路径
	 * @param destPath 目标路径
	 * @throws IOException
	 */
	public static void copyFile(String scrFilePath , String destPath) throws IOException{

		if(!checkExist( scrFilePath )) return;
		File orgFile = new File( scrFilePath );
		File file =new File(destPath);
		if(!file.exists()){
			// A missing destination is classified from its text: "/out/b.txt" is treated as a file
			// and written directly, "/out/sub" as a directory that is created first, and a path
			// with no separator past index 0 is refused.
			int t_Type = getPathType( destPath );
			switch(t_Type){
			case 1:

				//同目录改名作用
				FileUtils.copyFile(orgFile, new File(destPath));
				break;
			case 2:
				//拷贝到其他目录作用
				mkDir( destPath );
				FileUtils.copyFileToDirectory(orgFile, file);
				break;
			case 3:

				// Nothing is copied and nothing is thrown, so moveFile finds out by checking
				// whether the destination now exists.
				LogUtil.logI18NWarn("foundation_fileutil0004", null, destPath);
				return;

			}
		}else{
			// An existing plain file is overwritten; an existing directory receives the file under
			// its own name.
			if(!file.isDirectory()){

				FileUtils.copyFile(orgFile,new File(destPath));
			}else{
				FileUtils.copyFileToDirectory(orgFile, file);
			}
		}
	}

	/**
	 * 拷贝文件至指定目标文件
	 * @param scrFilePath 原始文件路径
	 * @param destPath 目标文件路径
	 */
	public static void copyLarge(String scrFilePath , String destPath){
		if(!checkExist( scrFilePath )) return;
		File orgFile = new File( scrFilePath );
		File file =new File(destPath);
		FileInputStream is =null;
		FileOutputStream os = null;
		try {
			is = new FileInputStream(orgFile);
			if(!file.exists()){
				int t_Type = getPathType( destPath );
				switch(t_Type){
				case 1:
					file.createNewFile();
					os = new FileOutputStream(file);
					IOUtils.copyLarge( is, os);
					break;
				case 2:
					//拷贝到其他目录作用
					mkDir( destPath );
					// getFileName keeps its leading separator, so source "/tmp/a.txt" with
					// destination "/out" gives "/out" + separator + "/a.txt".
					destPath = destPath+File.separator+ getFileName(scrFilePath);
					file =new File(destPath);
					file.createNewFile();
					os = new FileOutputStream(file);
					IOUtils.copyLarge( is, os);
					break;
				case 3:

					LogUtil.logI18NWarn("foundation_fileutil0004", null, destPath);
					return;

				}
			}else{
				if(!file.isDirectory()){
					os=new FileOutputStream( file );
					IOUtils.copyLarge( is, os);

				}
				else{
					destPath = destPath+File.separator+ getFileName(scrFilePath);
					file =new File(destPath);
					file.createNewFile();
					os = new FileOutputStream( file );
					IOUtils.copyLarge( is, os);
				}
			}
		} catch (FileNotFoundException e) {
			// Checked I/O failures are rethrown unchecked, so unlike copyFile this method declares
			// no IOException.
			throw new EOSRuntimeException("foundation_fileutil0005",e);
		} catch (IOException e) {
			throw new EOSRuntimeException("foundation_fileutil0006",e);
		}finally{
			try {

				// os is still null if opening the input failed or the refusal branch returned.
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {
				throw new EOSRuntimeException("foundation_fileutil0006",e);
			}
		}
	}


	/**
	 * 拷贝整个目录树至指定路径
	 * @param scrDirPath
	 * @param destDirPath
	 * @throws IOException
	 */
	public static void copyDirectoryTree(String scrDirPath , String destDirPath) throws IOException {
		if(!checkExist( scrDirPath ))return;

		// Commons IO copies the whole tree recursively, creating the destination directory when it
		// is absent.
		FileUtils.copyDirectory(new File(scrDirPath), new File(destDirPath));
	}


	/**
	 * 判断文件是否满足文件筛选表达式
	 * @param fileName
	 * @param fileNamesFilter
	 * @return
	 */
	private static boolean checkFileNamesFilter(String fileName,String fileNamesFilter){

		// A null or empty filter accepts every name. Otherwise a name passes when it fully matches
		// any comma-separated entry: "a.log" fails "*.txt" and matches "*.log" in "*.txt,*.log".
		// Entries are not trimmed, so a space after a comma becomes part of the pattern.
		if("".equals(fileNamesFilter)||null==fileNamesFilter) return true;
		String[] filters = fileNamesFilter.split( "," );
		for(String tempFilter : filters){
			if(transFilterToPatten(tempFilter).matcher( fileName ).matches()){
				return true;
			}
		}
		return false;

	}


	/**
	 * 根据文件名称筛选表达式拷贝目录中的文件至指定目录
	 * @param scrDirPath 原始目录路径
	 * @param destDirPath 目标目录路径
	 * @param fileNamesFilter 文件名过滤器
	 * @throws IOException
	 */
	public static void copyFilesByFilter(String scrDirPath , String destDirPath,String fileNamesFilter ) throws IOException {
		if(!checkExist( scrDirPath )) return;

		File sourceDirectory = new File(scrDirPath);
		File targetDirectory = new File(destDirPath);

		// Only a missing target that looks like a directory is created; one that looks like a
		// file, or has no separator, is refused with a warning.
		int t_Type = getPathType( destDirPath );
		if(!targetDirectory.exists()){
			switch(t_Type){
			case 1:
			case 3:
				LogUtil.logI18NWarn("foundation_fileutil0007", null, destDirPath);

				return;
			case 2:
				mkDir( destDirPath );
			}
		}

		// This also refuses an existing plain file given as the target.
		if(!targetDirectory.isDirectory()){

			LogUtil.logI18NWarn("foundation_fileutil0007", null, destDirPath);
			return;
		}

		File[] t_Files = sourceDirectory.listFiles();

		for (int i=0;i<t_Files.length;i++){
			// Only the top level is scanned; subdirectories are skipped, not entered.
			if (t_Files[i].isDirectory()) continue;

			if(checkFileNamesFilter( t_Files[i].getName() , fileNamesFilter))
				FileUtils.copyFileToDirectory(t_Files[i], targetDirectory);

		}
	}


	/**
	 * 删除某一个文件
	 * @param scrFilePath 文件路径
	 */
	public static void deleteFile(String scrFilePath) {
		// A missing or empty path only logs a warning, so deleting an absent file is not an error.
		if(!checkExist( scrFilePath )) return;
		File file = new File(scrFilePath);
		file.delete();
	}

	/**
	 * 删除指定目录中符合筛选条件的文件
	 * @param scrDirPath 目录路径
	 * @param fileNamesFilter 文件名过滤器
	 * @throws IOException
	 */
	public static void deleteFilesByFilter(String scrDirPath, String fileNamesFilter) throws IOException {

		if(!checkExist( scrDirPath )) return;

		File[] t_Files = new File(scrDirPath).listFiles();

		// As in copyFilesByFilter, subdirectories are neither matched nor entered, so only files
		// directly inside the directory are removed.
		for (int i=0;i<t_Files.length;i++){
			if (t_Files[i].isDirectory()) continue;

			if(checkFileNamesFilter( t_Files[i].getName() , fileNamesFilter))
				t_Files[i].delete();
		}
	}


	/**
	 * 删除目录树
	 * @param treeDirPath 目录路径
	 * @throws IOException
	 */
	public static void deleteDirectoryTree(String treeDirPath) throws IOException {
		if(!checkExist( treeDirPath )) return;
		// Commons IO removes the directory with all its contents.
		FileUtils.deleteDirectory(new File(treeDirPath));

	}

	/**
	 * 创建目录
	 * @param dirPath 目录路径
	 * @throws IOException
	 */
	public static void mkDir(String dirPath) throws IOException{
		if("".equals(dirPath)||null==dirPath) {
			LogUtil.logI18NWarn("foundation_fileutil0001", null);
			return;
		}
		// File-like and directory-like paths both become directories, so mkDir("/out/a.txt")
		// creates a directory named a.txt; forceMkdir also creates missing parents.
		int t_Type = getPathType( dirPath );
		switch(t_Type){
		case FILE_PATH:
		case DIR_PATH:
			FileUtils.forceMkdir(new File(dirPath));
			break;
		case ERROR_PATH:

			LogUtil.logI18NWarn("foundation_fileutil0004", null, dirPath);
			break;
		}
	}


	/**
	 * 移动文件
	 * @param srcFilePath 原始文件路径
	 * @param destPath  目标路径
	 * @throws IOException
	 */
	public static void moveFile( String srcFilePath,
			String destPath) throws IOException{
		if(!checkExist( srcFilePath )) return;
		// The source is kept if copyFile only logged a warning and created no destination.
		copyFile(srcFilePath,destPath);
		if(!new File(destPath).exists()) return;
		deleteFile(srcFilePath);
	}



	/**
	 * 移动目录树至目标路径
	 * @param srcDirPath
	 * @param destDirPath
	 * @throws IOException
	 */
	public static void moveDirectoryTree(String srcDirPath , String destDirPath) throws IOException {
		if(!checkExist( srcDirPath )) return;
		// The source tree is deleted once the copy returns; a copy failure throws before the
		// delete is reached.
		copyDirectoryTree(srcDirPath, destDirPath);
		deleteDirectoryTree(srcDirPath);
	}



	/**
	 * 移动指定目录下符合过滤条件的文件至目标目录
	 * @param srcDirPath
	 * @param destDirPath
	 * @param fileNamesFilter
	 * @throws IOException
	 */
	public static void moveFilesByFilter(String srcDirPath , String destDirPath ,String fileNamesFilter) throws IOException {
		if(!checkExist( srcDirPath )) return;
		copyFilesByFilter(srcDirPath, destDirPath , fileNamesFilter);
		// The same filter is applied again to delete the source files, unless the target was
		// refused and no target directory exists.
		if(!new File(destDirPath).isDirectory()) return;
		deleteFilesByFilter(srcDirPath, fileNamesFilter);
	}



	/**
	 * 获取指定目录下满足过滤条件的文件列表
	 * @param srcDirPath 目录路径
	 * @param fileNamesFilter 过滤条件
	 * @return
	 */
	public static String[] listFilesByFilter(String srcDirPath,String fileNamesFilter){
		if(!checkExist( srcDirPath )) return new String[0];

		File dir = new File(srcDirPath);
		ArrayList<String> al = new ArrayList<String>();
		// Unlike the copy and delete variants, directories are not skipped here, so matching
		// subdirectory names are returned too.
		for(File f:dir.listFiles()){
			String fName = f.getName();
            if(checkFileNamesFilter(fName,fileNamesFilter)) al.add(fName);
		}
		return al.toArray(new String[al.size()]);
	}




	//将目录筛选表达式转换为正则表达
	private static Pattern transFilterToPatten(String filter){

		// The dot is escaped before '*' becomes ".*", because escaping after would also escape the
		// dots just inserted; e.g. "*.txt" becomes ".*\.txt". '?' becomes ".", so it matches
		// exactly one character.
		return Pattern.compile(
				filter
				.replaceAll("\\.","\\\\.")
				.replaceAll("\\*", ".*")
				.replaceAll("\\?", ".")
				);
	}

	/**
	 * 检查路径是否存在
	 * @param paths 待检查路径
	 * @return
	 */
	private static boolean checkExist(String... paths) throws EOSRuntimeException{
		// Stops at the first empty, null or missing path, with the warning key for a missing path
		// chosen by getPathType; true comes back only when every given path exists.
		for(String path : paths){
            if("".equals(path)||null==path) {
                LogUtil.logI18NWarn("foundation_fileutil0001", null);
                return false;
            }
            if(!new File(path).exists()){
                int t_Type = getPathType( path );
                switch(t_Type){
                    case 1:

                        LogUtil.logI18NWarn("foundation_fileutil0002", null, path);
                        return false;
                    case 2:

                        LogUtil.logI18NWarn("foundation_fileutil0008", null, path);
                        return false;
                    case 3:

                        LogUtil.logI18NWarn("foundation_fileutil0004", null, path);
                        return false;
                }
            }

		}
		return true;
	}


	/**
	 * 依次按File.pathSeparatorChar、最后一个/、最后一个\查找分隔位置,如果其后还有. 则认为最后一节为文件名,否则为路径;
	 * 如果都匹配不到（或位于开头）就认为是个不合法的路径字符串;
	 * @param path 待查找路径
	 * @return
	 */
	private static int getPathType(String path){
        int index = -1;
        // File.pathSeparatorChar separates entries of a path list (':' or ';'); its first
        // occurrence takes precedence, then the last '/', then the last '\'.
        index = path.indexOf(File.pathSeparatorChar);
        if (index < 0) {
            index = path.lastIndexOf('/');
        }
        if (index < 0) {
            index = path.lastIndexOf('\\');
        }
        // Index 0 is rejected as well as -1, so "/a.txt" and "a.txt" are both ERROR_PATH. The tail
        // keeps its separator and is tested for any dot: "/tmp/a.txt" gives "/a.txt", FILE_PATH;
        // "/tmp/out" gives DIR_PATH.
        if (index > 0) {
            String lastPath = path.substring(index);
            if (lastPath.indexOf('.') > -1) {
                return FILE_PATH;
            }
            return DIR_PATH;
        }
        return ERROR_PATH;

	}
	/**
	 * Uses the same separator search as getPathType and returns the tail with its separator, e.g.
	 * "/a.txt" for "/tmp/a.txt", or "" when no separator lies past index 0.
	 */
	private static String getFileName(String path){
        int index = -1;
        index = path.indexOf(File.pathSeparatorChar);
        if (index < 0) {
            index = path.lastIndexOf('/');
        }
        if (index < 0) {
            index = path.lastIndexOf('\\');
        }
        if (index > 0) {
        	return path.substring(index);
        }
        return "";
	}

}
