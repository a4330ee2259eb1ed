/*
 * Builds a SamplePermissionInfo from a users XML file: sysrole nodes give permission names, and
 * user nodes give users with an ID, a password and pipe-separated roles. Passwords without the
 * {3DES} prefix are encrypted in the DOM, and the whole file is saved back once after all users
 * are read. Prefixed passwords are decrypted, so each SampleSystemUser carries plaintext. Any
 * failure during parsing or saving is logged and swallowed, which leaves info holding whatever was
 * added before it.
 */
package com.peldelia.workflow.service.multiom.sample;

import com.allavan.system.utility.CryptoUtil;
import com.allavan.system.utility.XmlUtil;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;

import java.io.File;
import java.io.FileNotFoundException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 用于加载配置的用户权限信息.
 */
public class SampleUserUtil {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(SampleUserUtil.class);

	/**
	 * 加密文本前缀.
	 */
	private static final String PASSWORD_PREFIX = '{' + "3DES" + '}';

	/**
	 * 创建权限信息对象.
	 * 
	 * @param bpsUsersFile 用户配置文件
	 * @return 权限信息
	 * @throws FileNotFoundException 配置文件不存在
	 */
	public static SamplePermissionInfo loadBpsUsersConfig(File bpsUsersFile) throws FileNotFoundException {
		SamplePermissionInfo info = new SamplePermissionInfo();
		String bpsUsersPath = bpsUsersFile.getAbsolutePath();
		if (!bpsUsersFile.exists()) {
			// The existence check is done here so that a missing file surfaces as a
			// FileNotFoundException instead of being logged and swallowed by the loader.
			throw new FileNotFoundException(bpsUsersPath);
		}
		loadBpsUsersConfig(info, bpsUsersPath);
		return info;
	}

	/**
	 * 从指定文件加载用户权限信息, 明文密码会被加密后写回文件.
	 * 
	 * @param info 权限信息
	 * @param bpsUsersFilePath 文件路径
	 */
	protected static void loadBpsUsersConfig(SamplePermissionInfo info, String bpsUsersFilePath) {

		try {
			boolean isNeedReSavePassword = false;

			Document usersDom = XmlUtil.parseFileThrowsException(bpsUsersFilePath, "UTF-8");
			// 解析权限信息
			NodeList roleNodeList = XmlUtil.findNodes(usersDom, "/sysrole");
			for (int i = 0; i < roleNodeList.getLength(); i++) {
				String permission = XmlUtil.getAttributeValue(roleNodeList.item(i), "name");
				info.addPermission(permission);
			}

			// 解析用户信息
			NodeList userNodeList = XmlUtil.findNodes(usersDom, "/user");
			for (int i = 0; i < userNodeList.getLength(); i++) {
				Element roleElem = (Element) userNodeList.item(i);
				String userID = roleElem.getAttribute("id");

				String password = roleElem.getAttribute("password");
				if (password == null || password.trim().length() == 0) {
					// A missing or blank password attribute is stored as an empty string and is
					// never encrypted or written back.
					password = "";
				} else {
					if (isPlaintext(password)) {
						// The user keeps the plaintext while the element gets the prefixed
						// ciphertext, so the next load of this file takes the decrypt branch.
						isNeedReSavePassword = true;
						roleElem.setAttribute("password", encryptText(password));
					} else {
						password = getPlaintext(password);
					}
				}

				String sysroles = roleElem.getAttribute("sysroles");
				SampleSystemUser user = new SampleSystemUser();
				user.setId(userID);
				user.setPassword(password);
				if (sysroles != null) {
					sysroles = sysroles.trim();
					// Example: sysroles "admin|ops" gives the roles "admin" and "ops"; the pipe is
					// escaped because split takes a regular expression.
					for (String role : sysroles.split("\\|")) {
						user.addUserRole(role);
					}
				}
				info.addSystemUser(user);
			}

			if (isNeedReSavePassword) {
				// The file is written only when at least one plaintext password was found, so a
				// file that holds only encrypted or empty passwords is left untouched.
				XmlUtil.saveDocument(usersDom, bpsUsersFilePath, true);
			}
		} catch (Exception e) {
			logger.log(30000, e);
		}
	}

	private static boolean isPlaintext(String text) {
		return !text.trim().startsWith(PASSWORD_PREFIX);
	}

	private static String getPlaintext(String ciphertext) {
		ciphertext = ciphertext.substring(PASSWORD_PREFIX.length());
		return CryptoUtil.decrypt(ciphertext);
	}

	private static String encryptText(String plaintext) {
		if (plaintext == null || plaintext.trim().length() == 0) {
			return "";
		}
		return PASSWORD_PREFIX + CryptoUtil.encrypt(plaintext.trim());
	}
}
