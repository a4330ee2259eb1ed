/* Stand-in for the hosting application platform: the model of the mail settings; the engine reads none of its values. */
package com.allavan.common.mail.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class MailConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
