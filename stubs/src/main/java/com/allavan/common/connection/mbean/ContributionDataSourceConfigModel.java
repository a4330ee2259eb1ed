/* Stand-in for the hosting application platform: the model of the data source settings of a contribution; the engine reads none of its values. */
package com.allavan.common.connection.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class ContributionDataSourceConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
