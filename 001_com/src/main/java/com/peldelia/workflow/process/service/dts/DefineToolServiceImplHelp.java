/*
 * Holds the process-wide login state for the definition tool. Credentials are checked against the
 * configured user settings, successful logins receive a random token, and tokens live in a static
 * set that later calls test for membership. Access to the set is synchronised on the set itself.
 * The set is emptied once it grows beyond MAX_SESSION_SIZE, so older tokens can stop working when
 * new clients connect.
 */
package com.peldelia.workflow.process.service.dts;

import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.process.service.dts.usrcfg.UserConfig;
import com.peldelia.workflow.process.service.dts.usrcfg.UserConfigService;
import com.peldelia.workflow.util.StringUtil;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

public class DefineToolServiceImplHelp {
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(DefineToolServiceImplHelp.class);
    public static final int MAX_SESSION_SIZE = 2;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Draws 16 random bytes and writes each as two lowercase hex digits, high nibble first, giving
     * a 32-character token; a byte of 0xA3 becomes "a3".
     */
    private static String randomToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * True only when the identifier is in the session set; the action argument is not used in the
     * decision.
     */
    public static boolean isSessionValid(String identifier, String action) {
        synchronized (sessionSet) {
            logger.log(10000, "Calling isSessionValid:session size=" + sessionSet.size());
            if (sessionSet.contains(identifier)) {
                return true;
            }
            return false;
        }
    }

    /**
     * A blank user name is only logged and is still passed to the user config; without any user
     * configuration every login fails.
     */
    public static boolean validateUser(String userName, String password) {
        logger.log(20000, "Now validate user:username=" + userName);
        UserConfig uc = UserConfigService.getUserConfig();
        if(StringUtil.isNull(userName)){
        	logger.log(30000, "UserName IS null");
        }
        if (uc == null) {
            return false;
        }
        if (uc.validateUser(userName, password)) {
            logger.log(20000, "validate user true:username=" + userName);
            return true;
        }
        logger.log(20000, "validate user false:username=" + userName);
        return false;
    }

    /**
     * Shared by every caller; code touching it should hold its monitor, as the methods here do.
     */
    public static Set<String> sessionSet = new HashSet<String>();

    public static String newSessionID() {
        String sess = randomToken();
        synchronized (sessionSet) {
            logger.log(20000, "Create new Session");
            // The size check runs before adding, so the set can hold MAX_SESSION_SIZE + 1 tokens.
            // With 3 stored, the next login clears all of them and leaves only the new token.
            if (sessionSet.size() > MAX_SESSION_SIZE) {
                logger.log(30000, "Session is more than " + MAX_SESSION_SIZE + "  Now to clear it!");
                sessionSet.clear();
            }
            // A token already in the set is not reissued; the collision is logged and null is
            // returned instead.
            if (!sessionSet.contains(sess)) {
                logger.log(20000, "return new Session");
                sessionSet.add(sess);
            } else {
                Exception e = new Exception("Guid ERROR:" + sess);
                logger.log(50000, e.getMessage(), e);
                sess = null;
            }
            return sess;
        }
    }
}
