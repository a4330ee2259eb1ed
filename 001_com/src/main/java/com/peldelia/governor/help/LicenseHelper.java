/*
 * Reads a whole license file from local disk and returns its contents as text, turning a missing
 * file or an I/O error into CommonException.
 */
package com.peldelia.governor.help;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.exception.CommonException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@Bizlet("许可证辅助类")
public class LicenseHelper {
	@Bizlet("查看license文件内容")
	public static String viewLicense(String filepath) {
		
		
		File srcFile=new File(filepath);
		// Checking first gives an error message that names the absolute path.
		if (!srcFile.exists()){
			throw new CommonException(srcFile.getAbsolutePath()+" not found");
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(srcFile);
			// The buffer is sized from available() and filled by one read. The bytes are decoded
			// with the platform default charset.
			byte[] buf = new byte[in.available()];
			in.read(buf);
			return new String(buf);
		} catch (FileNotFoundException e) {
			throw new CommonException(e);
		} catch (IOException e) {
			throw new CommonException(e);
		} finally{
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		
		
	}
}
