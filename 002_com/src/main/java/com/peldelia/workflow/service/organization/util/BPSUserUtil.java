/*
 * Loads the workflow engine's built-in system users and system roles into a BPSPermissionInfo from
 * the bps-users.xml file inside the engine contribution's directory. The public loader finds the
 * file and the protected overload parses it: each sysrole name becomes a permission, and each user
 * element becomes a SystemUser with a readable password and its pipe-separated roles. Passwords
 * stored in plaintext are encrypted in the DOM under the {3DES} prefix, and the file is written
 * back once after all users are read, so later loads find only encrypted values.
 */
package com.peldelia.workflow.service.organization.util;

import com.allavan.runtime.resource.ContributionMetaData;
import com.allavan.system.utility.CryptoUtil;
import com.allavan.system.utility.XmlUtil;
import com.peldelia.ext.runtime.resource.ContributionMetaDataManager;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.organization.impl.BPSPermissionInfo;
import com.peldelia.workflow.service.organization.impl.SystemUser;

import java.io.File;
import java.io.FileNotFoundException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BPSUserUtil {

    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(BPSUserUtil.class);

    private static final String BPS_USERS_CONFIG_FILE_NAME = "META-INF/bps-users.xml"; //$NON-NLS-1$
    private static final String BPS_ENGINE_CONTRIBUTION_NAME = "com.peldelia.workflow.core"; //$NON-NLS-1$

    /**
     * 获取工作流引擎里bps-users.xml 的密码加密的标识。
     */
    private static final String PASSWORD_PREFIX = '{' + "3DES" + '}';

    /**
     * 读取配置文件META-INF/bps-users.xml
     */
    public static BPSPermissionInfo loadBpsUsersConfig() throws FileNotFoundException {
        BPSPermissionInfo info = new BPSPermissionInfo();

        ContributionMetaData contibution = ContributionMetaDataManager.getContributionMeta(BPS_ENGINE_CONTRIBUTION_NAME);
        // A missing engine contribution is a setup error, so it raises IllegalStateException
        // rather than returning an empty result.
        if (contibution == null) {
            throw new IllegalStateException(BPS_ENGINE_CONTRIBUTION_NAME + " is not loaded!"); //$NON-NLS-1$
        }

        // The file path is resolved against the contribution's directory, not the working
        // directory.
        File bpsUsersFile = new File(contibution.getContributionLocation(), BPS_USERS_CONFIG_FILE_NAME);

        String bpsUsersPath = bpsUsersFile.getAbsolutePath();
        // The exception message carries the absolute path, so the failing location is visible in
        // the log.
        if (!bpsUsersFile.exists()) {
            throw new FileNotFoundException(bpsUsersPath);
        }
        loadBpsUsersConfig(info,bpsUsersPath);
        return info;
    }

    protected static void loadBpsUsersConfig(BPSPermissionInfo info,String bpsUsersFilePath) {
        try {
            // Set when any user still has a plaintext password; it decides whether the document is
            // saved at the end.
            boolean isNeedReSavePassword = false;

            Document usersDom = XmlUtil.parseFileThrowsException(bpsUsersFilePath, "UTF-8"); //$NON-NLS-1$
            NodeList roleNodeList = XmlUtil.findNodes(usersDom, "/sysrole"); //$NON-NLS-1$

            for (int i = 0; i < roleNodeList.getLength(); i++) {
                String permission = XmlUtil.getAttributeValue(roleNodeList.item(i), "name"); //$NON-NLS-1$
                info.addPermission(permission);
            }

            NodeList userNodeList = XmlUtil.findNodes(usersDom, "/user"); //$NON-NLS-1$
            for (int i = 0; i < userNodeList.getLength(); i++) {
                Element roleElem = (Element) userNodeList.item(i);
                String userID = roleElem.getAttribute("id"); //$NON-NLS-1$
                String password = roleElem.getAttribute("password"); //$NON-NLS-1$

                // A blank or whitespace-only password becomes the empty string and does not mark
                // the file for saving.
                if (password == null || password.trim().length() == 0) {
                    password = ""; //$NON-NLS-1$
                } else {
                    // For a plaintext value the SystemUser keeps the password as written, while
                    // the attribute is replaced with its encrypted, trimmed form.
                    if (isPlaintext(password)) {
                        isNeedReSavePassword = true;
                        roleElem.setAttribute("password", encryptText(password)); //$NON-NLS-1$
                    } else {
                        // The stored value is turned back into plaintext, so every SystemUser
                        // holds a readable password whichever form was on disk.
                        password = getPlaintext(password);
                    }
                }

                String sysroles = roleElem.getAttribute("sysroles"); //$NON-NLS-1$

                SystemUser user = new SystemUser();
                user.setId(userID);
                user.setPassword(password);

                if (sysroles == null) { //do nothing
                } else {
                    sysroles = sysroles.trim();
                    // Roles are split on a literal pipe: "admin|audit" gives the two roles "admin"
                    // and "audit".
                    String[] roles = sysroles.split("\\|"); //$NON-NLS-1$
                    for (String role: roles) {
                        user.addUserRole(role);
                    }
                }

                info.addSystemUser(user);
            }

            // resave bps-users.xml if any user password was stored as plaintext.
            if (isNeedReSavePassword) {
                // The save happens once, after all users are read, and only when at least one
                // password was encrypted.
                XmlUtil.saveDocument(usersDom, bpsUsersFilePath, true);
            }
        } catch (Exception e) {
            // Errors are logged, not rethrown: the caller receives whatever permissions and users
            // were added before the failure, and a failure before the save leaves the file
            // unchanged.
            logger.log(30000, e);
        }
    }

    /*
     * Returns <code>true</code> if text is plaintext.
     */
    private static boolean isPlaintext(String text) {
        // Only values that begin with the {3DES} marker after trimming count as encrypted.
        return !text.trim().startsWith(PASSWORD_PREFIX);
    }

    /*
     * Returns plaintext.
     */
    private static String getPlaintext(String ciphertext) {
        ciphertext = ciphertext.substring(PASSWORD_PREFIX.length());
        return CryptoUtil.decrypt(ciphertext);
    }

    /*
     * Encrypts text.
     */
    private static String encryptText(String plaintext) {
        if (plaintext == null || plaintext.trim().length() == 0) {
            return ""; //$NON-NLS-1$
        } else {
            // The result is the marker followed by the encrypted trimmed text, which is the form
            // isPlaintext and getPlaintext expect.
            return PASSWORD_PREFIX + CryptoUtil.encrypt(plaintext.trim());
        }
    }
}
