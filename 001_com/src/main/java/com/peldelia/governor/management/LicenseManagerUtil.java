/*
 * Pushes a license to a server: the uploaded file is read into bytes locally, then sent through
 * the server deployer bean found by IP and admin port. A read failure becomes CommonException. The
 * admin port is passed as a String here, unlike the int ports used elsewhere.
 */
package com.peldelia.governor.management;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.exception.CommonException;
import com.allavan.system.server.mbean.ServerDeployerMBean;
import com.peldelia.ext.system.helper.FileHelper;
import com.peldelia.governor.mbean.MbeanFactory;

@Bizlet("updateLicense")
public class LicenseManagerUtil {
	@Bizlet("更新license文件")
	public static void updateLicense(String ip,String adminPort,String uploadFilepath){
		// The deployer bean is fetched before the file is read, so the lookup happens even if the
		// read then fails.
		ServerDeployerMBean serverDeployer = MbeanFactory.getServerDeployerMbean(ip, adminPort);
		byte[] licenseData = null;
		try {
			licenseData = FileHelper.readFileToBytes(uploadFilepath);
		} catch (Exception e) {
			throw new CommonException(e);
		}
		serverDeployer.updateLicense(licenseData);
	}
}
