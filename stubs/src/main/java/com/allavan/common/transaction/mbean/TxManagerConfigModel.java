/* Stand-in for the hosting application platform: the model of the transaction manager settings; the engine reads none of its values. */
package com.allavan.common.transaction.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class TxManagerConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
