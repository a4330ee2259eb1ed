/* Stand-in for the hosting application platform: a model of one block of settings, as the management console edits it. */
package com.allavan.common.config.mbean;

import java.io.Serializable;

public interface IConfigModel extends Serializable {
}
