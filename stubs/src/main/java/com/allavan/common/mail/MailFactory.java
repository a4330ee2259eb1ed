/* Stand-in for the hosting application platform: new mails of commons-email, plain text or HTML. */
package com.allavan.common.mail;

import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.SimpleEmail;

public class MailFactory {

	public static HtmlEmail getHtmlEmailInstance() {
		return new HtmlEmail();
	}

	public static SimpleEmail getSimpleEmailInstance() {
		return new SimpleEmail();
	}
}
