/* Stand-in for the hosting application platform: the settings behind one settings management bean. */
package com.allavan.internal.governor;

import com.allavan.common.config.mbean.IConfigModel;

public interface IConfiguration<M extends IConfigModel> {
}
