/*
 * Loads the user access configuration from an XML document into a UserConfig. getUserConfig
 * returns the static userConfig when it is set. Otherwise it parses the DOM supplied by
 * WFConfiguration through getUserCfgFromElement, which reads the allow and validate flags and
 * creates one User for each user element under users.
 */
package com.peldelia.workflow.process.service.dts.usrcfg;

import com.peldelia.workflow.commons.config.WFConfiguration;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.util.XML;
import com.peldelia.workflow.util.XMLException;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class UserConfigService {
    private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(UserConfigService.class);
    
    public static UserConfig userConfig = null;

	/**
	 * Synchronized, so the null check and the load run under one class lock. Any failure while
	 * loading or parsing is logged and printed, and the caller receives null instead of an
	 * exception.
	 */
	public static synchronized UserConfig getUserConfig() {
		if (userConfig != null) {
			return userConfig;
		}

		try {
			Document dom = WFConfiguration.loadWFUserConfigDom();
			return getUserCfgFromElement(dom.getDocumentElement());
		} catch (Exception e) {
			logger.log(50000, e.getMessage(), e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Manual check that parses a fixed file path, then prints the parsed configuration and three
	 * validateUser results.
	 */
	public static void main(String[] arg) throws XMLException {
		String file = "D:/cvs/EOS5/develop/src/workflow/config/wf_user_cfg.xml";
		Document dom = XML.parseFile(file);
		UserConfig uc = UserConfigService.getUserCfgFromElement(dom
				.getDocumentElement());
		System.out.println("uc = " + uc);
		System.out.println("a,c =" + uc.validateUser("a", "s"));
		System.out.println("internal,password= "
				+ uc.validateUser("internal", "password"));
		System.out.println("internal,aa= "
				+ uc.validateUser("internal", "aa"));
	}

	private static UserConfig getUserCfgFromElement(Element e)
			throws XMLException {
		// Boolean.valueOf gives true only for the text "true" in any case. Any other value,
		// including a missing one, gives false, so an absent flag disables that switch.
		boolean allow = (Boolean.valueOf(XML.getNodeValue(e, "allow")))
				.booleanValue();
		boolean validate = (Boolean.valueOf(XML.getNodeValue(e, "validate")))
				.booleanValue();
		UserConfig uc = new UserConfig(allow, validate);
		Element usersE = XML.getElement(e, "users");
		List userListE = XML.getChildElements(usersE, "user");
		Iterator it = userListE.iterator();
		while (it.hasNext()) {
			Element userE = (Element) it.next();
			String name = XML.getNodeValue(userE, "name");
			String password = XML.getNodeValue(userE, "password");
			String desc = XML.getNodeValue(userE, "desc");
			User usr = new User(name, password, desc);
			// Users are appended in document order, so findUser returns the earliest entry when
			// names repeat.
			uc.getUserList().add(usr);
		}

		return uc;
	}

}
